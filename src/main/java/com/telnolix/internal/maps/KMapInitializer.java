/*
 * Brings up the map engine once per process and routes the engine's HTTP download requests. init
 * sends app key and signing-certificate auth, sets DPI, starts and binds HttpService, initializes
 * MapCore with data paths, pushes the current network state, loads offline config and starts the
 * shared RTIC thread. post and stop send a request to the bound service once connected. Before the
 * service connects, or when a remote call fails, they fall back to an in-process DownloadInvoke.
 * Auth values, DPI, the RTIC thread and version strings are kept in static fields for other
 * classes to read.
 */
package com.telnolix.internal.maps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telnolix.api.maps.MapException;
import com.telnolix.internal.driver.base.DataOperator;
import com.telnolix.internal.driver.base.GlobalSettings;
import com.telnolix.internal.driver.base.HttpTool;
import com.telnolix.internal.driver.base.Tools;
import com.telnolix.internal.driver.broadcastReceiver.NetWorkMonitorReceiver;
import com.telnolix.internal.driver.service.DownloadInvoke;
import com.telnolix.internal.driver.service.HttpService;
import com.telnolix.internal.driver.service.IHttpService;
import com.telnolix.internal.mapcore.KHttpData;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.MapJni;
import com.telnolix.internal.services.rtic.RTICThread;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class KMapInitializer {
    private static final String               TAG                  = "KMapInitalizer";

    public static final int CITYLISTDAT = 100;

    private static final KMapInitializer      INSTANCE             = new KMapInitializer();

    public static float m_dpi;

    /**
     * Requests waiting in this queue are resent through post() when the service connects.
     */
    private static final BlockingQueue<KHttpData> post = new LinkedBlockingQueue<KHttpData>();

    /**
     * Close requests waiting in this queue are resent through stop() when the service connects.
     */
    private static final BlockingQueue<KHttpData> close = new LinkedBlockingQueue<KHttpData>();

    public static final String CONFIG_FLODER = "/tminavi/config";

    public static final int DOWNLOAD_BUFFER = 1024 * 1024;

    public static RTICThread rticThread;

    private DownloadInvoke downloadInvoke;

    public static String strSDKVersion;

    public static String STR_KEY;
    public static String STR_SHA1;
    public static String STR_PACKAGE_NAME;
    public static String strURL;

    public float getDPI()
    {
        return m_dpi;
    }

    /**
     * 地图资源初始化
     * 引擎初始化
     * 
     * @param context
     *            应用context
     * @throws MapException
     */
    static void initialize(Context context, int timeout) throws MapException {
        // Forwards to the single shared instance, so repeated calls after a successful init return
        // without doing anything.
        INSTANCE.init(context, timeout);
    }
    /**
     * Builds the JSON auth string from the manifest meta-data key, package name and
     * signing-certificate SHA-1 and hands it to the engine. Any exception leaves strAuth null, so
     * no auth info is sent.
     */
    void initAuth(Activity content) {
        String strAuth = null;
        try {
            ApplicationInfo appInfo = content.getPackageManager()
                    .getApplicationInfo(content.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            if (bundle != null) {
                STR_KEY = bundle.getString("com.cmmap.api.apikey");
            } else {
                // Without any manifest meta-data, this placeholder text is sent as the key.
                STR_KEY = "com.cmmap.api.apikey not found";
            }
            PackageInfo packageInfo = content.getPackageManager().getPackageInfo(
                    content.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // Only the first signing certificate is hashed.
            byte[] publicKey = md.digest(packageInfo.signatures[0].toByteArray());
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns the signed byte into 0–255 before it becomes hex; single
                // digits get a leading zero, so bytes 0x0A and 0xFF become "0A:FF".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);

                if (appendString.length() == 1) {
                    hexString.append("0");
                }

                hexString.append(appendString);

                if (i < publicKey.length - 1) {
                    hexString.append(":");
                }
            }

            STR_SHA1 = hexString.toString();

            STR_PACKAGE_NAME = packageInfo.packageName;


            strAuth = String.format("{\"key\":\"%s\",\"service\":\"1\",\"user\":{\"type\":\"android\",\"android\":{\"package_name\":\"%s\",\"signature_sha1\":\"%s\"}},\"flow\":0}",STR_KEY,STR_PACKAGE_NAME,STR_SHA1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if( strAuth != null)
        {
            MapCore.setAuthInfo(strAuth);
        }
    }


    /**
     * Engine status codes are 0 for no network, 1 for wifi and 2 for mobile.
     */
    private void setNetworkStatus(Context context)
    {
        ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // devices without a mobile or wifi radio report no NetworkInfo for it
        boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
        boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();

        if (!mobConnected && !wifiConnected) {
            NetWorkMonitorReceiver.NetType = NetWorkMonitorReceiver.NET_TYPE.no_net;
            MapCore.setNetworkStatus(0);
        } else
        {
            if(wifiConnected)
            {
                NetWorkMonitorReceiver.NetType = NetWorkMonitorReceiver.NET_TYPE.wifi;
                Log.i("NetWorkMonitorService", "yes net is wifi ");

                MapCore.setNetworkStatus(1);
            }

            // This runs after the wifi branch, so when both radios are connected the final state
            // is mobile and the engine ends with status 2.
            if(mobConnected)
            {
                NetWorkMonitorReceiver.NetType = NetWorkMonitorReceiver.NET_TYPE.mobile;
                Log.i("NetWorkMonitorService", "yes net is mobile ");

                MapCore.setNetworkStatus(2);
            }
        }

    }
    private long endTime;
    /**
     * Precondition: context must be an Activity, because the cast below throws ClassCastException
     * for any other Context. isInitialized is set only at the very end, so an exception part way
     * through leaves it false and a later call runs everything again.
     */
    private void init(Context context, int timeout) throws MapException {
        if (isInitialized || null == context) {
            return;
        }
        DisplayMetrics metric = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

        // Auth is set on the engine before MapCore.initialize is called.
        initAuth(activity);

        m_dpi = metric.densityDpi;

        MapCore.SetDPI((int)metric.densityDpi);

        GlobalSettings globalSetting = GlobalSettings.getInstance();

        globalSetting.init(context);
        
        // The timeout is in seconds and is turned into an absolute deadline in milliseconds.
        endTime= System.currentTimeMillis() + (timeout *1000);

        Tools tool = new Tools(context);

        String path = tool.getAppDataPath();
        if (null == path) {
            Log.e(TAG, "Data path unavailable");
            throw new MapException("不可写入异常");
        }
        Log.i("MapInitializer", "MapInitializer()" + " path = " + path);

        Log.i("MapInitializer", "MapInitializer()" + " MapCore.initialize before");

        // The service is started as well as bound, so it stays running after the binding goes
        // away; the binding result arrives later through con.
        Intent intent = new Intent(context, HttpService.class);
        context.getApplicationContext().startService(intent);

        Intent intent_bind = new Intent(context, HttpService.class);
        context.getApplicationContext().bindService(intent_bind, con, Context.BIND_AUTO_CREATE);
        // Created before MapCore.initialize, so fallback downloads have a handler as soon as the
        // engine may request data.
        downloadInvoke = new DownloadInvoke();

        // DataOperator must be initialized before getFileDir supplies the engine's first path.
        DataOperator.initialize(context);
        int ret = MapCore.initialize(DataOperator.getFileDir(), path + "map",
                path);
        if (0 != ret) {
            Log.e(TAG, "MapEngine initialize failure!");
            throw new MapException("未知的错误");
        }

        // Done after a successful engine initialize, because it calls into MapCore.
        setNetworkStatus(context);

        String str = context.getFilesDir().getAbsolutePath();
        MapCore.initOffline(str + CONFIG_FLODER);
        strSDKVersion = MapCore.getSDKVersion();
        strURL = MapJni.getOfflineURL();


        StartRTIC(true);
        HttpTool.isHttpsInitialized();
        isInitialized = true;

        Log.i(TAG, "MapEngine initialize success!");
    }

    /**
     * Thread.start throws if the thread is already running, so the shared thread is started only
     * when it is not alive; the RTIC flag is set either way.
     */
    private void StartRTIC(boolean bUse)
    {
        rticThread = RTICThread.GetInstance();
        rticThread.SetRTICUse(bUse);
        if (!rticThread.isAlive())
        {
            rticThread.start();
        }

    }
    private IHttpService i_service;
    private final String Tag   = "MapInitializer";

    private boolean isInitialized = false;

    public KMapInitializer() {
        super();
    }

    public static KMapInitializer getInstance() {
        return INSTANCE;
    }

    public static boolean isIntialized() {
        return INSTANCE.isInitialized;
    }

    /**
     * Goes to the bound service when there is one; if there is no service or the remote call
     * throws, the request goes to the local DownloadInvoke. Before init has created that, the
     * request is not sent anywhere.
     */
    public void post(KHttpData data) {
        if (i_service != null) {
            try {
                i_service.post(data);
            } catch (RemoteException e) {
                Log.e("download", "i_service.post error");
                if (downloadInvoke != null) {
                    downloadInvoke.invoke(data);
                }
                e.printStackTrace();

            }
        } else {
            if (downloadInvoke != null) {
                downloadInvoke.invoke(data);
            }
        }
    }

    /**
     * Mirrors post: closes through the service, else through DownloadInvoke's colseTask, and does
     * nothing if neither exists.
     */
    public void stop(KHttpData data) {
        if (i_service != null) {
            try {
                i_service.close(data);
            } catch (RemoteException e) {
                Log.e("download", "i_service.close error");
                if (downloadInvoke != null) {
                    downloadInvoke.colseTask(data);
                }
                e.printStackTrace();
            }
        } else {
            if (downloadInvoke != null) {
                downloadInvoke.colseTask(data);
            }
        }
    }

    /**
     * Sets i_service as the binding comes and goes, which switches post and stop between the
     * remote service and the local fallback.
     */
    private ServiceConnection con = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            i_service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            i_service = IHttpService.Stub.asInterface(service);
            Log.i("HttpService", "onServiceConnected i_service" + i_service);

            // i_service is already set at this point, so each queued item goes to the service
            // through post() and stop().
            while (!post.isEmpty()) {
                KHttpData data = post.poll();
                post(data);
            }

            while (!close.isEmpty()) {
                KHttpData data = close.poll();
                stop(data);
            }
        }
    };


}
