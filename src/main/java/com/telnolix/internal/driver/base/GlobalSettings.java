/*
 * Holds one shared set of app-wide settings: the context, display density and size, a message
 * Handler and a fixed pool of 20 worker threads. init must run with a non-null context before the
 * getters return anything but null or zero. The Handler relays three message codes: a refresh
 * sends empty message 3003 to MapGestureManager.s_handler, and network messages carrying a
 * KHttpData are passed to KMapInitializer's post or stop.
 */
package com.telnolix.internal.driver.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telnolix.internal.driver.gesture.MapGestureManager;
import com.telnolix.internal.mapcore.KHttpData;
import com.telnolix.internal.maps.KMapInitializer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局设置类
 */
public class GlobalSettings
{
	private static final String					TAG									= "GlobalSettings";
	private Context								context;
	private Context								applicationContext;
	private Handler								mainThreadHandler;
	private ExecutorService						threadPool;
	private float								density;
    private float								densityDpi;
    private int									screenWidth;
    private int									screenHeight;

	private static final GlobalSettings			INSTANCE							= new GlobalSettings();
	
	public static final int						MESSAGE_REFRESH						= 30001;
	public static final int						MESSAGE_NETWORK						= 30002;
	public static final int						MESSAGE_NETWORK_CLOSE				= 30003;

	public static GlobalSettings getInstance()
	{
		return INSTANCE;
	}

	/**
	 * A null context leaves every field unchanged; each non-null call replaces the context,
	 * metrics, handler and thread pool.
	 */
	public void init(Context context)
	{
		if (context == null)
		{
			return;
		}

		this.context = context;
		this.applicationContext = context.getApplicationContext();

		DisplayMetrics metric = context.getResources().getDisplayMetrics();
        density = metric.density;
        // Average of the horizontal and vertical dpi, e.g. 400 and 404 give 402.
        densityDpi = (metric.xdpi + metric.ydpi) / 2;

		// The no-argument Handler binds to the Looper of the thread calling init, so init must run
		// on a thread that has one, and messages are handled there.
		mainThreadHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				switch (msg.what)
				{
				case MESSAGE_REFRESH:
					// The refresh is dropped when the gesture handler has not been set.
					if (null != MapGestureManager.s_handler)
					{
						MapGestureManager.s_handler.sendEmptyMessage(3003);
					}
					break;
				case MESSAGE_NETWORK:
					// Messages whose obj is missing or not a KHttpData are ignored in both network
					// cases.
					if (msg.obj != null && msg.obj instanceof KHttpData)
					{
						KHttpData data = (KHttpData) msg.obj;
						Log.i("download", "type=" + data.m_data_type + "GlobalSettings .MESSAGE_NETWORK=" + data.m_str_url);
						KMapInitializer.getInstance().post((KHttpData) msg.obj);
					}
					break;
				case MESSAGE_NETWORK_CLOSE:
					if (msg.obj != null && msg.obj instanceof KHttpData)
					{
						KHttpData data = (KHttpData) msg.obj;
						Log.e("download", "GlobalSettings mainThreadHandler.MESSAGE_NETWORK_CLOSE=" + data.m_str_url);
						KMapInitializer.getInstance().stop((KHttpData) msg.obj);
					}
					break;
				default:
					break;
				}
			}
		};

		// Fixed at 20 threads; extra submitted tasks wait in the executor's queue.
		threadPool = Executors.newFixedThreadPool(20);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Returns 2 for landscape, 1 for anything else. */
	public int getScreenOrientation()
	{
		// Needs init to have run first, since it reads the stored context.
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			return 2;
		}

		return 1;
	}

	public Handler getMainThreadHandler()
	{
		return mainThreadHandler;
	}

	public ExecutorService getWorkThreadPool()
	{
		return threadPool;
	}

	public Context getContext()
	{
		if (context == null)
		{
			return null;
		}

		return context;
	}
	
	public Context getApplicationContext()
	{
		return applicationContext;
	}

	public float getDensity() 
	{
        return density;
    }
	
	public float getDensityDpi() 
	{
        return densityDpi;
    }
	
	public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
