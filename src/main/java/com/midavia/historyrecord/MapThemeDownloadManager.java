/*
 * Manages map themes: it lists the built-in themes plus those the database records as loaded,
 * pages through a server theme list, and downloads theme packages. loadMore sends a page request,
 * and onSuccess, onOther and onError answer through onLoadMore. download records states 1, 0 or 4
 * in ThemeDao and on the MapThemeInfo, then reports each through onDownLoad. Local folder names
 * come from the theme name, converted to pinyin when it is Chinese, and isInsideThemeDir rejects
 * any that would resolve outside PATH_DOWNLOAD_MAPTHEME.
 */
package com.midavia.historyrecord;

import android.content.Context;
import android.util.Log;

import com.midavia.R;
import com.midavia.bean.MapThemeInfo;
import com.midavia.net.BaseRequest;
import com.midavia.net.BaseResponse;
import com.midavia.net.Callback;
import com.midavia.net.DownloadUtil;
import com.midavia.net.NetUtil;
import com.midavia.net.ThemeDao;
import com.midavia.net.request.MapThemeLoadMoreRequest;
import com.midavia.net.response.MapThemeLoadMoreResponse;
import com.midavia.util.CommonUtil;
import com.midavia.util.ConstantUtil;
import com.midavia.util.PinYinUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.ThemeSQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图皮肤逻辑业务层类
 */
public class MapThemeDownloadManager implements Callback
{
	/**
	 * The page size: each loadMore asks for this many themes.
	 */
	private static final int PAGENUM = 10;

	public interface MapThemeDownloadListener
	{
		/**
		 * 下载的状态更新
		 * @param state 0 完成 1 进行中 4 失败
		 */
		public void onDownLoad(int state, MapThemeInfo info, int pos);
		
		/**
		 * 加载更多
		 * @param code 状态码
		 * @param list 获取的列表，失败时为null
		 */
		public void onLoadMore(int code, List<MapThemeInfo> list);
	}
	
	private Context mContext;

	private MapThemeDownloadListener mListener;
	
	private ThemeDao mThemeDao;
	
	private ThemeSQLiteOpenHelper mThemeSQLiteOpenHelper;

	private MapThemeLoadMoreRequest mRequest;
	
	public MapThemeDownloadManager(Context context, MapThemeDownloadListener listener)
	{
		mContext = context;
		mListener = listener;
		mThemeDao = new ThemeDao(mContext);
	}
	

	
	/**
	 * Paired by index with mThemeIds, so both arrays must keep the same length; the loop counts by
	 * this one.
	 */
	private static String [] mTypeStrs = {"原色经典","黑夜模式","川测1","川测2"};
	private static int [] mThemeIds = {R.drawable.theme_1,R.drawable.theme_4,R.drawable.theme_chuance_1,R.drawable.theme_chuance_2};
	
	/**
	 * 获取本地安装包的地图皮肤
	 * @return
	 */
	public List<MapThemeInfo> getMapThemeFromApk()
	{
		List<MapThemeInfo> list = new ArrayList<MapThemeInfo>();
		for(int i=0;i<mTypeStrs.length;i++){
			// Built-in themes get state 0 and are flagged as local so they can be told apart from
			// downloaded ones.
			list.add(new MapThemeInfo(mTypeStrs[i],0,mThemeIds[i],R.drawable.more_default));
			list.get(list.size()-1).setbFromLocal(true);
		}
		List<MapThemeInfo> loadedList = mThemeDao.getLoadedTheme();
		list.addAll(loadedList);
		return list;
	}
	
	/**
	 * 获取数据库当中的内容
	 * @return
	 */
	public List<MapThemeInfo> getMapThemeFromDataBase()
	{
		ArrayList<MapThemeInfo> list = mThemeDao.dbQueryAll();
		return list;
	}
	
	/**
	 * A 1-based page number: loadTime 3 asks for offset (3-1)*10 = 20, with count 10. It advances
	 * only when a response yields at least one theme.
	 */
	int loadTime = 1;
	
	/**
	 * 加载更多信息, 分页加载 每次加载十条 有返回结果时下次从下一批进行加载
	 */
	public void loadMore()
	{
		// The URL comes from shared preferences under themeLoadMore, with the built-in address as
		// the default.
		String url = SharePreferencesUtil.readString(mContext, "themeLoadMore", "http://203.0.113.10:8893/mvttheme/info");
		if(loadTime < 1)
		{
			loadTime = 1;
		}
		// Stored so that cancelLoadMore can cancel the request that is still pending.
		mRequest = new MapThemeLoadMoreRequest(url,(loadTime -1) * PAGENUM, PAGENUM);
		NetUtil.sendRequest(mRequest, MapThemeLoadMoreResponse.class, this);
	}
	
	@Override
	public void onSuccess(BaseRequest request, BaseResponse reponse)
	{
		if(request instanceof MapThemeLoadMoreRequest)
		{
			MapThemeLoadMoreResponse res = (MapThemeLoadMoreResponse)reponse;
			List<MapThemeInfo> list = res.mList;
			List<MapThemeInfo> infos = new ArrayList<MapThemeInfo>();
			for(int i=0;i<list.size();i++)
			{
				MapThemeInfo mapThemeInfo = list.get(i);
				String name = mapThemeInfo.name;

				String packageUrl = mapThemeInfo.packageUrl;
				int index = packageUrl.lastIndexOf("/");
				String secondaryName = "";
				if(index != -1)
				{
					// This is the last URL segment minus its final four characters, for example a
					// package ending in /night.zip gives night.
					secondaryName = packageUrl.subSequence(index+1, packageUrl.length()-4).toString();
				}
				
				// Themes already in the database are reported from the stored record, with its
				// saved state, instead of the server entry.
				MapThemeInfo info = isContainInBataBase(mapThemeInfo.themeId);
				if(info != null)
				{
					//数据库中包含则从数据库中取数据，本地列表的信息来自于数据库
					infos.add(info);
				}
				else
				{
					String pathName;
					if(CommonUtil.isCNChar(name))
					{
						pathName = PinYinUtil.getPinyinString(name);
					}
					else
					{
						pathName = name;
					}
					// A server entry whose derived path would leave the theme folder is neither
					// inserted nor reported.
					if(!isInsideThemeDir(pathName+File.separator+secondaryName))
					{
						continue;
					}
					//数据库中不包含则加入数据库
					mThemeDao.dbInsert(mapThemeInfo.themeId,name,ConstantUtil.PATH_DOWNLOAD_MAPTHEME
							+File.separator+pathName+File.separator+secondaryName,mapThemeInfo.imgUrl,
							mapThemeInfo.packageUrl, 2);
					// New entries are reported with state 2, the same value just written to the
					// database.
					mapThemeInfo.loadState = 2;
					infos.add(mapThemeInfo);
				}
			}
			if(!infos.isEmpty())
			{
				loadTime ++;
			}
			
			if(mListener != null)
			{
				// Code 0 is passed on success and on failure alike; callers tell failure apart
				// only by a null list.
				mListener.onLoadMore(0, infos);
			}
		}
	}

	@Override
	public void onOther(BaseRequest request, BaseResponse reponse)
	{
		if(request instanceof MapThemeLoadMoreRequest)
		{
			if(mListener != null)
			{
				mListener.onLoadMore(0, null);
			}
		}
	}

	@Override
	public void onError(BaseRequest request, Exception e)
	{
		if(request instanceof MapThemeLoadMoreRequest)
		{
			if(mListener != null)
			{
				mListener.onLoadMore(0, null);
			}
		}
	}
	
	/**
	 * 查询数据库中是否包含该主题
	 * @param themeId
	 * @return
	 */
	private MapThemeInfo isContainInBataBase(int themeId)
	{
		//查看数据库当中是否包含了对当前主题的表述
		return mThemeDao.dbQueryOneByThemeId(themeId);
	}

	/**
	 * 下载 并且会进行状态处理
	 * @param info
	 */
	public void download(final MapThemeInfo info, final int position)
	{
		String name = info.getName();
		name.subSequence(0, name.length()-1).toString();
		String pathName;
		if(CommonUtil.isCNChar(name))
		{
			pathName = PinYinUtil.getPinyinString(name);
		}
		else
		{
			pathName = name;
		}
		// A name that resolves outside the theme folder is marked failed (4) without starting a
		// download.
		if(!isInsideThemeDir(pathName))
		{
			mThemeDao.dbUpdateStatus(info.themeId, 4);
			info.setLoadState(4);
			if (mListener != null) 
			{
				mListener.onDownLoad(4, info, position);
			}
			return;
		}
		// The package is saved under PATH_DOWNLOAD_MAPTHEME/<pathName>, and the callbacks below
		// run whenever DownloadUtil calls them.
		DownloadUtil.getInstance().download(info.packageUrl,
				ConstantUtil.PATH_DOWNLOAD_MAPTHEME+File.separator+pathName, new DownloadUtil.OnDownloadListener()
				{
					@Override
					public void onDownloadSuccess(String path) {
						Log.i("poi", "path: " + path);
						mThemeDao.dbUpdateStatus(info.themeId, 0);
						// 此处三处代码有功能耦合
						info.setLoadState(0);
						if (mListener != null) 
						{
							mListener.onDownLoad(0, info, position);
						}
					};

					@Override
					public void onDownloading(int progress) 
					{
						// 避免多次调用刷新
						if (info.getLoadState() != 1) 
						{
							mThemeDao.dbUpdateStatus(info.themeId, 1);
							info.setLoadState(1);
							if (mListener != null) 
							{
								mListener.onDownLoad(1, info, position);
							}
						}
					};

					@Override
					public void onDownloadFailed() {
						mThemeDao.dbUpdateStatus(info.themeId, 4);
						info.setLoadState(4);
						if (mListener != null) 
						{
							mListener.onDownLoad(4, info, position);
						}
					};
				});
	}
	
	/**
	 * 从列表中删除
	 * @param info
	 */
	public void remove(MapThemeInfo info)
	{
		// Only the database row for this themeId is deleted here.
		mThemeDao.dbDeleteUser(info.themeId);
	}
	
	public void cancelAll()
	{
		// Also cancels the pending page request, so a cancelled page never reaches onLoadMore
		// through this manager.
		DownloadUtil.getInstance().cancelAll();
		cancelLoadMore();
	}
	
	public void cancelLoadMore()
	{
		NetUtil.cancelRequest(mRequest);
	}
	
	private static boolean isInsideThemeDir(String relativePath)
	{
		try
		{
			// Canonical paths resolve ".." and links, so a name such as "../x" that lands outside
			// the base returns false.
			File base = new File(ConstantUtil.PATH_DOWNLOAD_MAPTHEME).getCanonicalFile();
			File target = new File(base, relativePath).getCanonicalFile();
			// The added separator stops a sibling folder such as themes2 from passing as a prefix
			// of themes; an IOException counts as outside.
			return target.equals(base) || target.getPath().startsWith(base.getPath() + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
}
