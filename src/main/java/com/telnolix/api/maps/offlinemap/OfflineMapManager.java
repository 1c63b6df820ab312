/*
 * Public entry point for offline map data. It loads a province, city and district tree from a
 * backend manager into a static cache shared by every instance, and answers lookups and
 * state-filtered lists from that cache. It forwards download, pause, update and remove requests,
 * each by item name, to DownloadInstance. Status callbacks from DownloadInstance are wrapped into
 * Messages and posted to OmmHandler, which writes progress into the cached entities and then calls
 * the user's OfflineMapDownloadListener. The constructor sets all of this up in order: status
 * listener, DownloadInstance, backend chosen by MapCore's data source, handler, then the cache.
 */
package com.telnolix.api.maps.offlinemap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telnolix.api.maps.MapException;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.internal.mapcore.MAP_DATA_SOURCE;
import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.offlinemap.DownloadInstance;
import com.telnolix.internal.mapcore.offlinemap.WebServiceUtil;
import com.telnolix.internal.mapcore.offlinemap.entity.ObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图工具类，提供地图下载过程中的更新、暂停、删除等功能。
 * <P>
 * 提供离线地图的下载，更新，暂停，删除功能，使用OfflineMapManager需要先新建manager。
 * 
 * <pre>
 * {@link OfflineMapCity}       当前城市信息实体类，包含当前城市的简要信息，由此用户可以获知当前城市的城市名称，城市数据大小，以及下载情况。
 * {@link OfflineMapDownloadListener}   用来监听当前地图下载成功与否，更新情况，以及删除。
 * </pre>
 */
public class OfflineMapManager {
	private static final String TAG = OfflineMapManager.class.getName();
	/**
	 * 省份列表
	 */
	private static List<OfflineMapProvince> mProvinces;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 离线地图下载文件管理类
	 */
	private DownloadInstance dInstance;
	/**
	 * 离线下载监听器，提供下载过程中的数据更新等情况。
	 */
	DownloadInstance.OnDownloadStatusChangedListener mDownloadStatusChangedListener = null;

	/**
	 * 获取离线信息类，可以获取全国概要图、省级、市级以及城市内区县级的离线信息，相当于一个信息化的离线城市列表，本身包含有数据的文件大小、版本、下载状态、下载进度等信息。
	 */
	private KOfflineManagerInner mkOfflineManager;
	
	private OfflineMapDownloadListener mListener;
	
	/**
	 * Time in milliseconds of the last progress message posted for state 1. It throttles those
	 * messages to at most one per second.
	 */
	private long downTime = 0l;
	/**
	 * 在主线程中分发下载、删除、检查更新的回调
	 */
	private OmmHandler mHandler;

	/** 更新下载，显示百分比 */
	private final static int ON_DOWNLOAD = 11;
	/** 删除下载信息 */
	private final static int ON_REMOVE = 12;
	/** 检查更新 */
	private final static int ON_UPDATE = 13;

	/**
	 * 构造函数。
	 * <p>
	 * context：上下文对象。
	 * <p>
	 * listener：OfflineMapDownloadListener接口的实体类。
	 */
	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		// init must run first because it creates mDownloadStatusChangedListener, which is passed
		// to DownloadInstance on the next line.
		init(context, listener);
		dInstance = DownloadInstance.getInstance(
				context.getApplicationContext(), mDownloadStatusChangedListener);

		// The backend is chosen once per manager: MVT when MapCore's data source is MVT, Kiwi for
		// any other source.
		if (MapCore.s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT) {
			mkOfflineManager = new KOfflineManagerMVT();
		} else {
			mkOfflineManager = new KOfflineManagerKiwi();
		}
		// A Handler built with no Looper argument binds to the Looper of the constructing thread,
		// so OmmHandler runs listener callbacks on that thread.
		mHandler = new OmmHandler();
		// Fills the static province cache if it is empty, so later lookups usually find data.
		getProvinceList();
	}

	/**
	 * 初始化实例，取得context，并且实时刷新下载进度和状态等信息。
	 */
	private void init(Context context, OfflineMapDownloadListener listener) {
		if (mListener == null)
			mListener = listener;
		if (mContext == null)
			mContext = context.getApplicationContext();

		// Each callback copies the ObjectInfo into a pooled Message under the key "info" and posts
		// it to mHandler, moving the work off the calling thread.
		mDownloadStatusChangedListener = new DownloadInstance.OnDownloadStatusChangedListener() {
			@Override
			public void onUpdate(ObjectInfo info) {
				Message msg = Message.obtain();
				msg.what = ON_UPDATE;

				Bundle bundle = msg.getData();
				bundle.putParcelable("info", info);

				mHandler.sendMessage(msg);
			}

			@Override
			public void onDownload(ObjectInfo info) {
				Message msg = Message.obtain();
				msg.what = ON_DOWNLOAD;

				Bundle bundle = msg.getData();
				bundle.putParcelable("info", info);
				
				// 下载中的进度最多每秒回调一次
				if(info.getState() == 1)
				{
					// Worked example: state-1 events at 0, 400 and 1100 ms post only the first and
					// the third. Events in any other state are always posted, so a final state
					// change is never throttled away.
					if(System.currentTimeMillis()-downTime >= 1000)
					{
						mHandler.sendMessage(msg);
						downTime = System.currentTimeMillis();
					}
				}
				else
				{
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onRemove(ObjectInfo info) {
				Message msg = Message.obtain();
				msg.what = ON_REMOVE;

				Bundle bundle = msg.getData();
				bundle.putParcelable("info", info);

				mHandler.sendMessage(msg);
			}

			@Override
			public void onVersionUpdate() {
				// Runs directly on the calling thread, not through the handler, and refreshes the
				// cached entities in place.
				updateProvinceList();
			}

			@Override
			public void onError(MapException e) {
				
			}
		};
	}

	/**
	 * 通过区域名字获取到区域列表中的区域实体，实体类中包含有具体内容。
	 * @param name
	 *            行政区域的名字。
	 * @return 区域实体，参见{@link OfflineMapDistrict}。
	 */
	public OfflineMapDistrict getDistrict(String name) {
		// Unlike getCity and getProvince, this does not load the cache first, so it returns null
		// until the cache has been filled. It searches every city's districts and returns the
		// first exact name match.
		if (mProvinces == null || mProvinces.isEmpty()) {
			return null;
		}
		for (int i = 0; i < mProvinces.size(); i++) {
			List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
			for (int j = 0; j < cityList.size(); j++) {
				List<OfflineMapDistrict> districtList = cityList.get(j).getDistrictList();
				for (int k = 0; k < districtList.size(); k++) {
					if (districtList.get(k).getName().equals(name)) {
						return districtList.get(k);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 根据城市名获取某个城市的实体类。
	 * @param cityName
	 *            要获取的城市的名字。
	 * @return 城市实体类。
	 */
	public OfflineMapCity getCity(String cityName) {
		// Loads the cache if empty, then returns the first city whose name equals cityName
		// exactly, or null.
		getProvinceList();
		if (mProvinces == null || mProvinces.isEmpty()) {
			return null;
		}
		OfflineMapCity city;
		List<OfflineMapCity> tempList;
		for (int i = 0; i < mProvinces.size(); i++) {
			tempList = mProvinces.get(i).getCityList();
			for (int j = 0; j < tempList.size(); j++) {
				if (tempList.get(j).getName().equals(cityName)) {
					city = tempList.get(j);
					return city;
				}
			}
		}
		return null;
	}

	/**
	 * 获取某个省份的实体类。
	 * @param provinceName
	 *            想要获取的省份的名字。
	 * @return 省级实体类。
	 */
	public OfflineMapProvince getProvince(String provinceName) {
		getProvinceList();
		if (mProvinces == null || mProvinces.isEmpty()) {
			return null;
		}
		for (int i = 0; i < mProvinces.size(); i++) {
			if (mProvinces.get(i).getName().equals(provinceName)) {
				return mProvinces.get(i);
			}
		}
		return null;
	}

	/**
	 * 根据区域名下载离线地图数据文件。
	 * @param name
	 *            区域的名称。
	 */
	public void download(String name) {
		dInstance.downloadByName(name);
	}
	
	/**
	 * 解析"经度1,纬度1,经度2,纬度2"格式的范围字符串
	 */
	private static LatLngBounds parseCoordRect(String coordRect) {
		// Parts are read in the order left, bottom, right, top. For "116.0,39.5,117.0,40.5" the
		// first point is built from top 40.5 and right 117.0, and the second from bottom 39.5 and
		// left 116.0. A null string or a part count other than four returns null; a part that is
		// not a number makes parseDouble throw.
		if(null != coordRect) {
			String contents[] = coordRect.split(",");
			
			if((null == contents) || (4 != contents.length)) {
				return null;
			}
			
			double left = Double.parseDouble(contents[0]);
			double bottom = Double.parseDouble(contents[1]);
			double right = Double.parseDouble(contents[2]);
			double top = Double.parseDouble(contents[3]);
			
			return new LatLngBounds(new LatLng(top, right), new LatLng(bottom, left));
		}
		return null;
	}
	
	/**
	 * 根据傳入的地圖邊界參數下載對應的離線地圖
	 * @param mapBound
	 *            地圖邊界。
	 */
	public void download(LatLngBounds mapBound) {
		getProvinceList();
		if (mProvinces == null || mProvinces.isEmpty()) {
			return;
		}
		// MapCore widens the bound to whole tiles at level 10. A null result means nothing is
		// requested, not even the overview item.
		mapBound = MapCore.expandBoundToLevelTile(mapBound, 10);
		if(null != mapBound) {
			// Whenever the widened bound is usable, the fixed overview item is requested first,
			// before any district.
			download("全国概要图");
			for (OfflineMapProvince province : mProvinces) {
				List<OfflineMapCity> cityList = province.getCityList();
				for(OfflineMapCity city:cityList) {
					// A city with no parseable rectangle, or one that does not intersect the
					// bound, is skipped along with all its districts. Inside an intersecting city,
					// each district is tested on its own rectangle, and only intersecting
					// districts are downloaded by name.
					LatLngBounds cityBound = parseCoordRect(city.getStrCoordRect());
					if(null != cityBound) {
						if(!cityBound.intersects(mapBound)) {
							continue;
						}
					}
					else {
						continue;
					}
					ArrayList<OfflineMapDistrict> districtList = city.getDistrictList();
					for(OfflineMapDistrict district:districtList) {
						LatLngBounds districtBound = parseCoordRect(district.getStrCoordRect());
						if(null != districtBound) {
							if(!districtBound.intersects(mapBound)) {
								continue;
							}
						}
						else {
							continue;
						}
						
						download(district.getName());
					}
				}
			}
		}
	}

	/**
	 * 获取下载中的区域信息实体类列表。实体类中含有区域的详细信息。
	 * @return 下载中的区域实体类列表。
	 */
	public List<OfflineMapDistrict> getDownloadingDistrictList() {
		// Does not load the cache. It returns null when the cache is empty, and an empty list when
		// no district matches.
		if (mProvinces == null || mProvinces.isEmpty()) {
			return null;
		}
		List<OfflineMapDistrict> retList = new ArrayList<OfflineMapDistrict>();
		for (int i = 0; i < mProvinces.size(); i++) {
			List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
			for (int j = 0; j < cityList.size(); j++) {
				List<OfflineMapDistrict> districtList = cityList.get(j).getDistrictList();
				for (int k = 0; k < districtList.size(); k++) {
					// States 1, 2, 3, 5 and 7 count as in progress. The city and province variants
					// test the same set, so change all three together.
					if (districtList.get(k).getState() == 1
							|| districtList.get(k).getState() == 3
							|| districtList.get(k).getState() == 5
							|| districtList.get(k).getState() == 2
							|| districtList.get(k).getState() == 7){
						retList.add(districtList.get(k));
					}
				}
			}
		}
		return retList;
	}

	/**
	 * 获取市级实体类的下载中列表，实体包含有下载的城市是哪些。
	 * @return 包含下载中城市信息的列表。
	 */
	public List<OfflineMapCity> getDownloadingCityList() {
		if (mProvinces == null || mProvinces.isEmpty()) {
			return null;
		}
		List<OfflineMapCity> retList = new ArrayList<OfflineMapCity>();
		List<OfflineMapCity> tempList;
		for (int i = 0; i < mProvinces.size(); i++) {
			tempList = mProvinces.get(i).getCityList();
			for (int j = 0; j < tempList.size(); j++) {
				if(tempList.get(j).getState() == 1 || 
						tempList.get(j).getState() == 3 || 
						tempList.get(j).getState() == 5 || 
						tempList.get(j).getState() == 2 || 
						tempList.get(j).getState() == 7){
					retList.add(tempList.get(j));
				}
			}
		}
		return retList;
	}

	/**
	 * 获取省级实体类的下载中列表，实体包含有下载的省份是哪些。 
	 * @return 包含下载中省份信息的列表。
	 */
	public List<OfflineMapProvince> getDownloadingProvinceList() {
		if (mProvinces == null || mProvinces.isEmpty()) {
			return null;
		}
		List<OfflineMapProvince> retList = new ArrayList<OfflineMapProvince>();
		for (int i = 0; i < mProvinces.size(); i++) {
			if (mProvinces.get(i).getState() == 1
					|| mProvinces.get(i).getState() == 3
					|| mProvinces.get(i).getState() == 5
					|| mProvinces.get(i).getState() == 2
					|| mProvinces.get(i).getState() == 7) {
				retList.add(mProvinces.get(i));
			}
		}
		return retList;
	}

	/**
	 * 获取县级实体类的下载完成列表，实体包含有下载的县级区域是哪些。
	 * @return 下载完成的县级区域列表。
	 */
	public List<OfflineMapDistrict> getDownloadedDistrictList() {
		if (mProvinces == null || mProvinces.isEmpty()) {
			return null;
		}
		List<OfflineMapDistrict> retList = new ArrayList<OfflineMapDistrict>();
		for (int i = 0; i < mProvinces.size(); i++) {
			List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
			for (int j = 0; j < cityList.size(); j++) {
				List<OfflineMapDistrict> districtList = cityList.get(j).getDistrictList();
				for (int k = 0; k < districtList.size(); k++) {
					// Only state 6 counts as downloaded here; the city and province variants use
					// the same test.
					if (districtList.get(k).getState() == 6) {
						retList.add(districtList.get(k));
					}
				}
			}
		}return retList;
	}

	/**
	 * 返回市级实体类的下载完成列表，实体包含有下载的市级区域是哪些。 
	 * @return 下载完成的市级信息实体类列表。
	 */
	public List<OfflineMapCity> getDownloadedCityList() {
		if (mProvinces == null || mProvinces.isEmpty()) {
			return null;
		}
		List<OfflineMapCity> retList = new ArrayList<OfflineMapCity>();
		List<OfflineMapCity> tempList;
		for (int i = 0; i < mProvinces.size(); i++) {
			tempList = mProvinces.get(i).getCityList();
			for (int j = 0; j < tempList.size(); j++) {
				if(tempList.get(j).getState() == 6){
					retList.add(tempList.get(j));
				}
			}
		}
		return retList;
	}

	/**
	 * 返回省级实体类的下载完成列表，实体包含有下载的省级区域是哪些。
	 * @return 下载完成的省级区域的列表。
	 */
	public List<OfflineMapProvince> getDownloadedProvinceList() {
		if (mProvinces == null || mProvinces.isEmpty()) {
			return null;
		}
		List<OfflineMapProvince> retList = new ArrayList<OfflineMapProvince>();
		for (int i = 0; i < mProvinces.size(); i++) {
			if (mProvinces.get(i).getState() == 6) {
				retList.add(mProvinces.get(i));
			}
		}
		return retList;
	}

	/**
	 * 返回所有县级区域的总列表
	 * @return 返回县级区域的总表。
	 */
	public List<OfflineMapDistrict> getDistrictList() {
		// Builds a new list on each call, but its elements are the cached district objects
		// themselves, so later refreshes show through them.
		getProvinceList();
		if (mProvinces == null || mProvinces.isEmpty()) {
			return null;
		}
		List<OfflineMapDistrict> retList = new ArrayList<OfflineMapDistrict>();
		for (int i = 0; i < mProvinces.size(); i++) {
			List<OfflineMapCity> cityList = mProvinces.get(i).getCityList();
			for (int j = 0; j < cityList.size(); j++) {
				List<OfflineMapDistrict> districtList = cityList.get(j).getDistrictList();
				for (int k = 0; k < districtList.size(); k++) {
					retList.add(districtList.get(k));
				}
			}
		}return retList;
	}

	/**
	 * 返回所有城市的总列表
	 * @return 返回所有城市的总列表。
	 */
	public List<OfflineMapCity> getCityList() {
		getProvinceList();
		if (mProvinces == null || mProvinces.isEmpty()) {
			return null;
		}
		List<OfflineMapCity> retList = new ArrayList<OfflineMapCity>();
		List<OfflineMapCity> tempList;
		for (int i = 0; i < mProvinces.size(); i++) {
			tempList = mProvinces.get(i).getCityList();
			for (int j = 0; j < tempList.size(); j++) {
				retList.add(tempList.get(j));
			}
		}
		return retList;
	}

	/**
	 * 返回省级区域的总列表，列表为空时从底层重新加载
	 * @return 返回全国所有省级区域总列表。
	 */
	public List<OfflineMapProvince> getProvinceList() {
		// The cache is static and shared by every manager in the process. It is reloaded only when
		// null or empty, and the cached list itself is returned, so a caller that changes it
		// changes it for everyone.
		if (mProvinces != null && !mProvinces.isEmpty()) {
			return mProvinces;
		}
		List<OfflineMapProvince> lstProvinces = getProvinceListFromJni();
		// A fresh ArrayList receives the backend's entries, so the cache does not share the
		// backend's list object.
		mProvinces = new ArrayList<OfflineMapProvince>();
		mProvinces.addAll(lstProvinces);
		return mProvinces;
	}

	/**
	 * 用底层的新数据更新已有省份及城市的状态、版本、进度和大小
	 */
	protected void updateProvinceList() {
		// Assumes the cache is already filled, which the constructor does. Fresh data is copied
		// into the existing objects rather than replacing the list, so references held by callers
		// stay valid.
		List<OfflineMapProvince> newProvinceList = getProvinceListFromJni();
		for (int i = 0; i < mProvinces.size(); i++) {
			OfflineMapProvince province = mProvinces.get(i);
			for (int j = 0; j < newProvinceList.size(); j++) {
				OfflineMapProvince newProvince = newProvinceList.get(j);

				// Provinces are matched by code and cities by adcode; only the first match is used
				// in each case. Cached entries with no match keep their old values. Districts and
				// coordinate rectangles are not touched here.
				if (province.mCode != newProvince.mCode) {
					continue;
				}

				province.mState = newProvince.mState;
				province.mVersion = newProvince.mVersion;
				province.mComplete = newProvince.mComplete;
				province.mSize = newProvince.mSize;

				List<OfflineMapCity> citylist = province.getCityList();
				List<OfflineMapCity> newCitylist = newProvince.getCityList();

				for (int x = 0; x < citylist.size(); x++) {
					OfflineMapCity city = citylist.get(x);
					for (int y = 0; y < newCitylist.size(); y++) {
						OfflineMapCity newCity = newCitylist.get(y);

						if (city.mAdcode != newCity.mAdcode) {
							continue;
						}

						city.mState = newCity.mState;
						city.mComplete = newCity.mComplete;
						city.mVersion = newCity.mVersion;
						city.mFilesize = newCity.mFilesize;
						city.mUri = newCity.mUri;
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * 从底层获取省份列表，并暂停底层返回的需要暂停的任务
	 */
	List<OfflineMapProvince> getProvinceListFromJni() {
		if (mkOfflineManager != null) {
			ArrayList<ObjectInfo> pauseInfos = new ArrayList<ObjectInfo>();
			List<OfflineMapProvince> provinceListFromJni = null;
			// Every item that the backend puts into pauseInfos is paused by name while
			// DownloadInstance.OfflineDataLock is still held, so loading and pausing form one step
			// under that lock. The method returns null when no backend manager exists.
			synchronized (DownloadInstance.OfflineDataLock) {
				provinceListFromJni = mkOfflineManager.getProvinceListFromJni(pauseInfos);
				for (int i = 0; i < pauseInfos.size(); i++) {
					pause(pauseInfos.get(i).getName());
				}
			}
			return provinceListFromJni;
		}
		return null;
	}

	/**
	 * 暂停下载任务。
	 * @param name
	 *            区域名称。
	 */
	public void pause(String name) {
		dInstance.pause(name);
	}

	/**
	 * 删除离线地图数据文件。
	 * @param name
	 *            区域名称。
	 */
	public void remove(String name) {
		// Measures how long DownloadInstance takes to remove the item and logs that duration.
		long startTime = System.currentTimeMillis();
		dInstance.remove(name);
		long endTime = System.currentTimeMillis();
		Log.i(TAG, " timeMillis:" + (endTime - startTime));
	}

	/**
	 * 更新离线地图数据。
	 * @param name
	 *            区域名称。
	 */
	public void update(String name) {
		dInstance.update(name);
	}

	/**
	 * 销毁离线地图下载实例。
	 */
	public void destroy() {
		dInstance.onDestroy();
	}

	/**
	 * For download and remove messages, the cached entities are updated from the info before the
	 * listener is called, so a listener reading the entities sees the new values. Update-check
	 * messages go to the listener without touching the cache.
	 */
	class OmmHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle == null)
				return;

			// Every message posted by the status listener carries its ObjectInfo under the key
			// "info".
			ObjectInfo info = (ObjectInfo) bundle.get("info");
			switch (msg.what) {
			case ON_UPDATE:
				onUpdate(info);
				break;
			case ON_DOWNLOAD:
				mkOfflineManager.updateInfoByAdCode(info, mProvinces);
				OnDownload(info);
				break;
			case ON_REMOVE:
				mkOfflineManager.updateInfoByAdCode(info, mProvinces);
				onRemove(info);
				break;
			}
		}
		
		private void onUpdate(ObjectInfo info) {
			if (null != mListener) {
				int state = info.getState();
				String name = info.getName();
				// Only state 7 reports that an update is available; any other state reports none.
				if(state == 7){
					mListener.onCheckUpdate(true, name);
				} else {
					mListener.onCheckUpdate(false, name);
				}
			}
		}

		private void OnDownload(ObjectInfo info) {
			if (null != mListener) {
				int state = info.getState();
				// The percentage passed to the listener is computed by WebServiceUtil from
				// downloaded size and file size, not read from the cached entity's progress field.
				int completeCode = WebServiceUtil.getProportion(
						info.getDownloadsize(), info.getFilesize());
				String name = info.getName();
				mListener.onDownload(state, completeCode, name);
			}
		}

		private void onRemove(ObjectInfo info) {
			if (null != mListener) {
				boolean removedSuccess = false;

				// State 0 after removal means success. Any other state reports failure, with the
				// message that no local data exists to delete.
				removedSuccess = info.getState() == 0;

				if (removedSuccess) {
					mListener.onRemove(true, info.getName(), "删除成功");
				} else {
					mListener.onRemove(false, info.getName(), "本地无数据无法执行删除");
				}
			}
		}
	}


	/**
	 * 下载监听器。
	 * <pre>
	 *     onDownload(int , int , String)
	 * 	参数：
	 * 	status:	下载状态
	 * 	completecode:	下载百分比
	 * 	name:	正在下载的项目名称
	 * </pre>
	 */
	public interface OfflineMapDownloadListener {
		/**
		 * 下载进度监听。
		 * @param status 下载状态
		 * @param process 下载百分比
		 * @param obj 项目名称
		 */
		public void onDownload(int status, int process, String obj);
		/**
		 * 检查更新监听。
		 * @param flag 是否需要更新
		 * @param obj 项目名称
		 */
		public void onCheckUpdate(boolean flag, String obj);
		/**
		 * 删除监听。
		 * @param flag flag为真。删除成功。 flag为假。删除失败，参照errormessage信息。 
		 * @param obj 项目名称
		 * @param errormessage 返回信息
		 */
		public void onRemove(boolean flag, String obj, String errormessage);
	}
}
