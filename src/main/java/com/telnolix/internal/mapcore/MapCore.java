/*
 * Wraps a native map engine in static Java methods. Most methods pack their arguments into a byte
 * array with ByteUlit, call MapJni.JNIAPI with an APITYPE command code and the buffer length, and
 * read any result back out of that same array from offset 0. The engine calls back into callByC,
 * which turns its codes into Messages for the main-thread, map and gesture handlers. Shared static
 * state holds request throttling maps, the cached network status and s_map_data_source, which
 * picks between two sets of offline-map natives. Coordinates travel as integers of degrees * 1024
 * * 3600, and public zoom travels as 20 minus the level.
 */
package com.telnolix.internal.mapcore;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telnolix.api.maps.model.IndoorBuildingInfo;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.LatLngBounds;
import com.telnolix.api.maps.model.MyTrafficStyle;
import com.telnolix.api.maps.model.PolygonOptions;
import com.telnolix.internal.driver.base.GlobalSettings;
import com.telnolix.internal.driver.base.HttpTool;
import com.telnolix.internal.driver.base.MapTool;
import com.telnolix.internal.driver.broadcastReceiver.NetWorkMonitorReceiver;
import com.telnolix.internal.driver.gesture.MapGestureManager;
import com.telnolix.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.telnolix.internal.maps.KCameraUpdate;
import com.telnolix.internal.maps.KMap;
import com.telnolix.internal.maps.model.KCameraPosition;
import com.telnolix.internal.maps.model.KLatLng;
import com.telnolix.internal.maps.model.KPoi;
import com.telnolix.internal.maps.model.MyLocationStyle;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Suppresses lint's NewApi check for the whole class, so calls above the minimum SDK level are not
 * flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class MapCore {
	/**
	 * Log levels for WriteLog, ordered from ERR at 0 to VERBOSE at 5; value() is the integer
	 * written as the first field of the log buffer.
	 */
	public static enum NE_LOG_TYPE {
		NE_LLL_ERR(0), 
		NE_LLL_WARN(1), 
		NE_LLL_NOTICE(2),
		NE_LLL_INFO(3), 
		NE_LLL_DEBUG(4),
		NE_LLL_VERBOSE(5);

		private int _value;

		private NE_LOG_TYPE(int value) {
			this._value = value;
		}

		public int value() {
			return _value;
		};
	}

	/**
	 * Rule codes for DelUserShape, written as its first 4-byte field ahead of a count and a list
	 * of ints; a rule given a null array is sent with a count of 0.
	 */
	public static enum NE_UserShape_DelRule {
		NE_UserShape_ALL(0), 
		NE_UserShape_ALLCircle(1), // 画 圆
		NE_UserShape_AllLine(2), 
		NE_UserShape_AllPolygon(3), //画多边形
		NE_UserShape_IDs(4),
		NE_UserShape_Not_IDs(5), 
		NE_UserShape_Zindex(6), 
		NE_UserShape_Not_Zindex(7); // 使用zindex

		// 定义私有变量
		private int _value;

		// 构造函数，枚举类型只能为私有
		private NE_UserShape_DelRule(int value) {
			this._value = value;
		}

		// get 方法
		public int value() {
			return this._value;
		}
	}

	// map 的枚举
	public static enum NE_MapParam_Object {
		/**
		 * Keys for SetConfiguration, written as a 4-byte int before the float value;
		 * GetConfiguration takes the same key slot as a plain int.
		 */
		NE_Map_MapCenterCursor(0), // 地图中心标志
		NE_Map_Text(1), // 文字
		NE_Map_TextSize(2), // 文字大小
		NE_Map_ShowMap(3), // 是否显示地图
		NE_Map_Theme(4), // 地图风格
		NE_Map_PitchAngle(5), // 俯视角度
		NE_Map_RotateAngle(6), //地图旋转角度
		NE_Map_LocType(7);//地图定位类型

		// 定义私有变量
		private int _value;

		// 构造函数，枚举类型只能为私有
		private NE_MapParam_Object(int value) {
			this._value = value;
		}

		// get 方法
		public int value() {
			return this._value;
		}
	}

	/**
	 * Holds the single value 30001, the same number that callByC handles by sending message 3003
	 * to the gesture handler.
	 */
	public static enum NAVI_MessageType {
		KMESSAGE_MP_REFRESH_MAP(30001);

		// 定义私有变量
		private int _value;

		// 构造函数，枚举类型只能为私有
		private NAVI_MessageType(int value) {
			this._value = value;
		}

		// get 方法
		public int value() {
			return this._value;
		}
	}
	
	// 地图中的开关
	public static enum MP_ENUM_SWITCH
	{
		/**
		 * Switch keys for SetMapSwitch and GetMapSwitch, each sent as a 4-byte int; the switch
		 * value itself is a one-byte flag.
		 */
		MP_SHOW_BUILDING(0),
		MP_SHOW_TEXT(1),
		MP_SHOW_SKY(2),
		MP_SHOW_INDOOR(3),
		MP_SHOW_3DMODEL(4);
		// 定义私有变量
		private int _value;

		// 构造函数，枚举类型只能为私有
		private MP_ENUM_SWITCH(int value) {
			this._value = value;
		}

		// get 方法
		public int value() {
			return this._value;
		}
	}

	/**
	 * Equals the literal 20 used in every zoom conversion below (native scale = 20 - public zoom);
	 * those conversions do not read this field, so changing it alone changes none of them.
	 */
	public static final int SCALE_NUM = 20;

	/**
	 * Command codes passed as the first argument of MapJni.JNIAPI; each method pairs one code with
	 * a fixed buffer layout, so renumbering a code or changing its layout has to be matched by the
	 * engine. The sequence has gaps at 30 to 32, 40, 49, 53 and 73 to 79 that no method here
	 * sends.
	 */
	static int APITYPE_Initialize = 1;
	static int APITYPE_SaveUserData = 2;
	static int APITYPE_Refresh = 3;
	static int APITYPE_SetMapViewport = 4;
	static int APITYPE_GetMapViewport = 5;
	static int APITYPE_ScreenPointToCoord = 6;
	static int APITYPE_CoordToScreenPoint = 7;
	static int APITYPE_SetCoordArea = 8;
	static int APITYPE_SetDPI = 9;
	static int APITYPE_SetConfiguration = 10;
	static int APITYPE_GetConfiguration = 11;

	static int APITYPE_SetMapDispMode = 12;
	static int APITYPE_GetMapDispMode = 13;

	static int APITYPE_SetMapDrawMode = 14;
	static int APITYPE_GetMapDrawMode = 15;

	static int APITYPE_SetMapScaleValue = 16;
	static int APITYPE_GetMapScaleValue = 17;
	static int APITYPE_GetScaleLevelMapping = 18;

	static int APITYPE_SetMapScaleLevel = 19;
	static int APITYPE_GetMapScaleLevel = 20;

	static int APITYPE_SetMaxScale = 21;
	static int APITYPE_GetMaxScale = 22;
	static int APITYPE_SetMinScale = 23;
	static int APITYPE_GetMinScale = 24;

	static int APITYPE_SetMapCenter = 25;
	static int APITYPE_GetMapCenter = 26;
	static int APITYPE_MoveToScreenPt = 27;

	static int APITYPE_GetMapScaleMeterPixel = 28;

	static int APITYPE_AddUserShape = 29;

	static int APITYPE_UpdateUserShape = 33;
	static int APITYPE_DelUserShape = 34;

	static int APITYPE_SetNetworkData = 35;
	static int APITYPE_SetCachePath = 36;
	static int APITYPE_ClearCache = 37;
	static int APITYPE_GetCurCacheSize = 38;

	static int APITYPE_InitializeRender = 39;
	static int APITYPE_GetServiceUrl = 41;
	static int APITYPE_SetEnableCache = 42;
	static int APITYPE_GetEnableCache = 43;
	// 最大缓存大小
	static int APITYPE_SetMaxSize = 44;
	static int APITYPE_GetMaxSize = 45;

	static int APITYPE_GetStorageType = 46;
	static int APITYPE_GetCacheStorageUsageHint = 47;

	static int APITYPE_JniLOG = 48;

	static int APITYPE_GetDataVersion = 50;

	static int APITYPE_UpdateRTICData = 51;

	static int APITYPE_GetScalePerPixel = 52;


	static int APITYPE_SetMapRoute = 54;
	static int APITYPE_SetMapGuideInfo = 55;
	static int APITYPE_ClearMapRoute = 56;
	static int APITYPE_ClearMapGuideInfo = 57;

	//定位图层
	static int APITYPE_SetLocLayerEnable = 58;
	static int APITYPE_GetLocLayerEnable = 59;

	static int APITYPE_SetLocationStyle = 60;
	static int APITYPE_GetLocationStyle = 61;

	//路况颜色
	static int APITYPE_SetTrafficStyle = 62;
	static int APITYPE_GetTrafficStyle = 63;
	

	//地图文字标记层级
	static int APITYPE_SetMapTextZIndex = 64;
	static int APITYPE_GetMapTextZIndex = 65;
	
	//更新摄像机镜头
	static int APITYPE_UpDateCamera = 66;
	static int APITYPE_SetLocation = 67;
	static int APITYPE_SetSensorAngle = 68;

	static int APITYPE_OverViewMap = 69;
	
	static int APITYPE_SelectPOI = 70; //获取当前点击的点

	static int APITYPE_SetRTICUse = 71; //是否使用实时交通
	static int APITYPE_GetRTICUse = 72; //获取是否使用实时交通

	static int APITYPE_StandardToLocatePosition = 80; //地图坐标于定位点坐标间的转换

	static int APITYPE_CalcDistance = 81;  //计算两点间的Distance

	static int APITYPE_GetAddressCode = 82; //获取当前可视区域内的code

	static int APITYPE_SetTileUrl = 83; //设置瓦片图URL

	static int APITYPE_OverViewMapEx = 84;

	static int APITYPE_ZoomInAndKeepingScreenRelativePosition = 85;

	static int APITYPE_GetMapRotateCenter = 86;

	static int APITYPE_GetMapScope = 87;  //地图显示范围
	static int APITYPE_GetMaxMapScope = 88; //最大显示范围

	static int APITYPE_CalcPixelZoom = 89; //根据给定的屏幕点和缩放级别， 求出的屏幕点为中心缩放

	static int APITYPE_GetNet = 90;
	
	static int APITYPE_SetNet = 91;
	
	static int APITYPE_SetFastRefreshMap = 92;
	
	static int APITYPE_IsPtInPoly = 93;
	
	//Map上的开关，只有两个值 true false，
	static int APITYPE_SetMapSwitch = 94; //设置地图开关
	static int APITYPE_GetMapSwitch = 95;  //获取地图开关
	
	static int APITYPE_SelectPolyline = 96;
	
	static int APITYPE_SetNetworkStatus = 97;
	
	static int APITYPE_GetSDKVersion = 98;
	
	static int APITYPE_ClearTileCache = 99;
	
	static int APITYPE_SetAuthInfo = 100;
	
	static int APITYPE_SetRunType = 101;
	
	static int APITYPE_OverViewMapExFree = 102;
	
	static int APITYPE_GetMaxScaleValue = 103;
	static int APITYPE_GetMinScaleValue = 104;
	
	static int APITYPE_OnOverLayClick = 105;
	
	static int APITYPE_UpdateUserShapeParam = 106; //更新地图上shape的状态，zindex
	
	static int APITYPE_SetMapServiceUrl = 107;
	
	static int APITYPE_Set3DModelServiceUrl = 108;
	
	static int APITYPE_setTileMapType = 109; //设置瓦片地图类型
	
	static int APITYPE_SetCustomStyle = 110; //设置个性化地图样式
	
	static int APITYPE_switchIndoorBuildingFloor = 111;//切换室内地图楼层
	
	static int APITYPE_expandBoundToLevelTile = 112;//扩展瓦片地图显示的区域范围，使LngLanBound边界对齐到瓦片网格
	
	static int APITYPE_IsPolygonContainPt = 113;//判断点是否在多边形内
	
	static int APITYPE_getMDLSavPath = 114; //获取mdl模型缓存的路径
	
	
	/**
	 * Time each request was first seen in its current window, keyed through KHttpData's equals and
	 * hashCode; only FindReq reads or writes it.
	 */
	private static Map<KHttpData, Date> m_lst_httpReq = new HashMap<KHttpData, Date>();

	/**
	 * Returns true when an equal request was recorded less than 10000 ms ago, otherwise records
	 * the current time and returns false. Trace: a call at t=0 stores 0 and returns false; a call
	 * at t=4000 returns true without touching the stored time, so the window runs from the first
	 * sighting; a call at t=12000 replaces the entry with 12000 and returns false.
	 */
	static boolean FindReq(KHttpData req) {
		boolean ret = false;
		Date cur = new Date();
		Date date = m_lst_httpReq.get(req);
		if (date != null) {
			if (cur.getTime() - date.getTime() < 10000) {
				ret = true;
			} else {
				m_lst_httpReq.remove(req);
				m_lst_httpReq.put(req, cur);
			}
		} else {
			m_lst_httpReq.put(req, cur);
		}
		return ret;
	}

	/**
	 * 功能：地图初始化和加载引擎地图数据 
	 * 		 参数1：地图res文件和user文件目录E:\\MapEngin\\res\\（最后以\\结束）
	 * 		 参数2：引擎数据gdt文件（包括路径） 
	 * 		 参数3：地图user数据dat文件（包括路径） 
	 * 		eg：String mapPath = "E:\\MapEngin\\res\\"; 
	 * 		String mapDataFile	= "E:\\MapEngin\\res\\MapCore.dat"; 
	 * 		String userDataFile = "E:\\MapEngin\\res\\MapCoreUserData.dat";
	 */
	public static int initialize(String resPath, String dataPath, String savPath) {
		// The callback is registered before the init command is sent, so callByC is already in
		// place when the engine starts.
		registerCallback();
		byte[] bytesres = null;
		byte[] bytesdata = null;
		byte[] bytessav = null;
		try {
			bytesres = resPath.getBytes("UTF-8");
			bytesdata = dataPath.getBytes("UTF-8");
			bytessav = savPath.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 申请一段buf
		int iBufSize = 4 + bytesres.length + 4 + bytesdata.length + 4 + bytessav.length;
		// The size is a 4-byte length prefix plus the UTF-8 bytes of each path, in the order res,
		// data, sav, which is also the serialization order; paths of 10, 20 and 15 bytes give
		// 4+10+4+20+4+15 = 57 bytes.
		byte[] pBuf = new byte[iBufSize];
		KInt iIndex = new KInt(0);
		ByteUlit.SerializeString(pBuf, resPath, iIndex);
		ByteUlit.SerializeString(pBuf, dataPath, iIndex);
		ByteUlit.SerializeString(pBuf, savPath, iIndex);
		// The native status is logged under the tag MapJni and returned unchanged.
		int iRet = MapJni.JNIAPI(APITYPE_Initialize, iBufSize, pBuf);

		Log.d("MapJni", "APITYPE_Initialize  = " + iRet);
		return iRet;
	}

	/**
	 * 功能：保存地图user数据 
	 * 		无参数
	 */
	public static int saveUserData() {
		// Sent with size 0 and a null buffer because the command carries no arguments.
		int iRet = MapJni.JNIAPI(APITYPE_SaveUserData, 0, null);
		return iRet;
	}

	/**
	 * 功能：地图刷新函数
	 * 		参数1：地图更新参数 
	 * 		eg: int updateType = 0; int refresh = refresh(updateType);
	 */
	public static int refresh(int debugMask) {
		// Only the 4-byte mask goes into the 512-byte buffer, and the index, now 4, is passed as
		// the size rather than the capacity.
		byte[] pBuf = new byte[512];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, debugMask, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_Refresh, iIndex.IntVal(), pBuf);
		return iRet;
	}

	/**
	 * 功能：设置地图视图范围 
	 * 		参数1：视图范围 
	 * 		参数2、3：宽和高 
	 * 		参数4、5：设备每英寸的像素 
	 * 		参数6：是否横屏
	 */
	public static int setMapViewport(KRect rect, int w, int h, float dpi_x, float dpi_y, boolean is_landscape) {
		int i_is_landscapre = 0;
		int iSize = rect.getSize();
		byte[] pBuf = new byte[512];
		KInt iIndex = new KInt(0);
		// Layout: serialized rect, width and height as 4-byte ints, the two DPI floats, then the
		// landscape flag as an int 0 or 1; the size sent is the write index after the last field.
		rect.Serialize(pBuf, iIndex);
		ByteUlit.putLong4(pBuf, w, iIndex);
		ByteUlit.putLong4(pBuf, h, iIndex);
		ByteUlit.putFloat(pBuf, dpi_x, iIndex);
		ByteUlit.putFloat(pBuf, dpi_y, iIndex);
		if (is_landscape) {
			i_is_landscapre = 1;
		}
		ByteUlit.putLong4(pBuf, i_is_landscapre, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetMapViewport, iIndex.IntVal(), pBuf);
		return iRet;
	}

	/**
	 * 功能：获取地图视图范围 
	 * 		参数1：屏幕框的坐标值
	 */
	public static int GetMapViewport(KRect rect) {
		int iSize = rect.getSize();
		// The buffer is exactly one rect wide; the engine fills it and Derialize copies it from
		// offset 0 into the caller's rect.
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetMapViewport, iSize, pBuf);
		rect.Derialize(pBuf, iIndex);
		return iRet;
	}

	/**
	 * 功能：将屏幕坐标转换成经纬度坐标 
	 * 		参数1：点的的屏幕坐标 
	 * 		参数2：点的的地理坐标
	 */
	public static int ScreenPointToCoord(KPoint cPointScreen, KGEOCOORD cPointCoord) {
		// Input and output share one buffer sized to the screen point: the engine overwrites it
		// with the coordinate, which is read with a fresh index from offset 0. CoordToScreenPoint
		// works the same way in the other direction.
		int iSize = cPointScreen.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		cPointScreen.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_ScreenPointToCoord, iSize, pBuf);
		KInt iIndex1 = new KInt(0);
		cPointCoord.Derialize(pBuf, iIndex1);
		return iRet;
	}

	/**
	 * 功能：将经纬度坐标转换成屏幕坐标 
	 * 		参数1：点的的地理坐标 
	 * 		参数2：点的的屏幕坐标
	 */
	public static int CoordToScreenPoint(KGEOCOORD cPointCoord, KPoint cPointScreen) {
		int iSize = cPointCoord.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		cPointCoord.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_CoordToScreenPoint, iSize, pBuf);
		KInt iIndex1 = new KInt(0);
		cPointScreen.Derialize(pBuf, iIndex1);
		return iRet;
	}

	/**
	 * 功能：设置经纬度坐标区域和对应显示的屏幕区域 
	 * 		参数1：经纬度坐标区域 
	 * 		参数2：对应的屏幕区域 
	 * 		参数3：缩放级别 
	 * 		参数4：对应的中心点经纬度
	 */
	public static int SetCoordArea(KRect coordArea, KRect screenArea, KFloat scaleLevel, KGEOCOORD crd) {
		// Sends the geographic rect, then the screen rect; the engine replies in the same buffer
		// with a float scale followed by the center coordinate.
		int iSize = coordArea.getSize() + screenArea.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		coordArea.Serialize(pBuf, iIndex);
		screenArea.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetCoordArea, iSize, pBuf);
		iIndex.PutVal(0);
		// Native scale becomes public zoom by 20 - value, so a returned 4.5 gives zoom 15.5; the
		// coordinate is read right after that float.
		scaleLevel.PutVal(20 - ByteUlit.getFloat(pBuf, iIndex));
		crd.Derialize(pBuf, iIndex);
		return iRet;
	}

	/**
	 * 功能： 设置设备的DPI信息 
	 * 		参数1：DPI信息
	 */
	public static int SetDPI(float fDPI) {
		// Only the 4-byte float is written; the remaining 4 bytes of the buffer stay zero.
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putFloat(pBuf, fDPI, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetDPI, iSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：设置地图配置项
	 * 		参数1：配置项 
	 * 		参数2：配置值
	 */
	public static int SetConfiguration(NE_MapParam_Object eObject, float dwValue) {
		// 12 bytes hold the 4-byte key and the 4-byte float value, with room to spare.
		int iSize = 12;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, eObject.value(), iIndex);
		ByteUlit.putFloat(pBuf, dwValue, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetConfiguration, iSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：获取地图配置项 
	 * 		参数1：配置项 
	 * 		参数2：返回的配置值
	 */
	public static int GetConfiguration(int iMapType, KFloat myclValue) {
		// The key occupies the first 4 bytes; the engine writes the float result over that
		// position, so it is read from offset 0.
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, iMapType, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_GetConfiguration, iSize, pBuf);
		KInt iIndex1 = new KInt(0);
		myclValue.PutVal(ByteUlit.getFloat(pBuf, iIndex1));
		return iRet;
	}

	/**
	 * 功能：设置显示模式
	 * 		参数1：显示模式
	 */

	public static int SetMapDrawMode(int iDrawMode) {
		// One 4-byte mode value; GetMapDrawMode reads a value of the same width back from offset
		// 0.
		int iSize = 4;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, iDrawMode, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetMapDrawMode, iSize, pBuf);
		return iRet;
	}

	public static int GetMapDrawMode(KInt drawMode) {
		int iSize = 4;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetMapDrawMode, iSize, pBuf);
		drawMode.PutVal(ByteUlit.getLong4(pBuf, iIndex));
		return iRet;
	}

	/**
	 * 功能：设置地图像素和米的比函数
	 * 		参数1：缩放的比例(像素与米的比) 
	 * 		参数2：是否不绘制
	 */

	public static int SetMapScaleValue(int iValue, boolean no_draw) {
		// Layout: the 4-byte scale value followed by the no_draw flag as written by putboolean.
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, iValue, iIndex);
		ByteUlit.putboolean(pBuf, no_draw, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetMapScaleValue, iSize, pBuf);
		return iRet;
	}
	
	/**
	 * Only the flag is written, at offset 0; the rest of the 8-byte buffer stays zero.
	 */
	public static int SetFastRefreshMap(boolean enable) {
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putboolean(pBuf, enable, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetFastRefreshMap, iSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：获取地图像素和米的比函数 
	 * 		参数1：返回的缩放比例(像素与米的比)
	 */
	public static int GetMapScaleValue(KInt iValue) {
		// Reads the 4-byte value the engine writes at offset 0; mapMoveScale pairs this with
		// SetMapScaleValue to rescale relative to the current value.
		int iSize = 4;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetMapScaleValue, iSize, pBuf);
		iValue.PutVal(ByteUlit.getLong4(pBuf, iIndex));
		return iRet;
	}
	
	public static int GetMapScope(KInt w, KInt h) {
		// The engine returns width, then height, as consecutive 4-byte ints.
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetMapScope, iSize, pBuf);
		w.PutVal(ByteUlit.getLong4(pBuf, iIndex));
		h.PutVal(ByteUlit.getLong4(pBuf, iIndex));
		return iRet;
	}
	
	public static void GetMaxMapScope(KRect rect) {
		// Four 4-byte ints are read in the order left, top, right, bottom; the native status is
		// discarded.
		int iSize = 16;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		MapJni.JNIAPI(APITYPE_GetMaxMapScope, iSize, pBuf);
		rect.iLeft = ByteUlit.getLong4(pBuf, iIndex);
		rect.iTop = ByteUlit.getLong4(pBuf, iIndex);
		rect.iRight = ByteUlit.getLong4(pBuf, iIndex);
		rect.iBottom = ByteUlit.getLong4(pBuf, iIndex);
	}

	/**
	 * 功能：获取地图像素和等级比函数 
	 *	 	参数1：缩放的比例表 
	 *		返回参数：地图等级和比例值映射表
	 */
	public static int GetMapScaleLevelMapping(Vector<NE_ScaleProp> myScaleProp) {
		// The 1024-byte reply starts with an entry count, then each entry holds three 4-byte ints
		// (level, value, distance) and a length-prefixed name. Entries are appended to the
		// caller's vector, which is not cleared first, so calling twice with the same vector
		// leaves every entry in it twice.
		int iBuffersize = 1024;
		byte[] pBuffer = new byte[iBuffersize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetScaleLevelMapping, iBuffersize, pBuffer);
		int ivSize = (int) ByteUlit.getLong4(pBuffer, iIndex);
		for (int k = 0; k < ivSize; k++) {
			NE_ScaleProp tmp = new NE_ScaleProp();
			tmp.m_scale_level = (int) ByteUlit.getLong4(pBuffer, iIndex);
			tmp.m_scale_value = (int) ByteUlit.getLong4(pBuffer, iIndex);
			tmp.m_scale_distance = (int) ByteUlit.getLong4(pBuffer, iIndex);
			tmp.m_scale_Name = ByteUlit.DerializeString(pBuffer, iIndex);
			// iSize is set to the name's character count plus 12 for the three ints.
			tmp.iSize = tmp.m_scale_Name.length() + 3 * 4;
			myScaleProp.add(tmp);
		}
		return iRet;
	}

	/**
	 * 功能：设置地图缩放等级 
	 * 		参数1：缩放等级
	 */
	public static int SetMapScaleLevel(float fLevel) {
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		// Public zoom is inverted to native scale: zoom 15 is sent as 5 and zoom 18.5 as 1.5.
		// GetMapScaleLevel reverses this.
		ByteUlit.putFloat(pBuf, 20 - fLevel, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetMapScaleLevel, iSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：获取地图缩放等级
	 * 		参数1：缩放等级返回值
	 */
	public static int GetMapScaleLevel(KFloat fLevel) {
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetMapScaleLevel, iSize, pBuf);
		// The inverse step: a native 5 is returned as zoom 15.
		fLevel.PutVal(ByteUlit.getFloat(pBuf, iIndex));
		fLevel.PutVal(20 - fLevel.FloatVal());
		return iRet;
	}

	/**
	 * 功能：极限数据设置，和此函数配备使用的有GetMaxScale函数
	 * 		参数1：地图的缩放比例 
	 * 		返回值：错误信息
	 */
	public static int SetMaxScale(int iScale) {
		int iSize = 4;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		// Since native scale is 20 minus zoom, the highest zoom is the lowest native scale, so the
		// value is sent under APITYPE_SetMinScale; SetMaxScale(18) sends 2.
		ByteUlit.putLong4(pBuf, 20 - iScale, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetMinScale, iSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：极限数据获取，和此函数配备使用的有SetMaxScale函数
	 * 		返回值：地图极限比例尺
	 */
	public static int GetMaxScale() {
		int iSize = 4;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		MapJni.JNIAPI(APITYPE_GetMinScale, iSize, pBuf);
		// Reads the native minimum and inverts it, so a stored 2 comes back as 18, matching
		// SetMaxScale.
		return 20 - (int) ByteUlit.getLong4(pBuf, iIndex);
	}

	/**
	 * 功能：极限数据设置，和此函数配备使用的有GetMinScale函数
	 * 		参数1：地图的缩放比例 
	 * 		返回值：错误信息
	 */
	public static int SetMinScale(int iScale) {
		int iSize = 4;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		// Mirror of SetMaxScale: the lowest zoom is the highest native scale, so SetMinScale(3)
		// sends 17 under APITYPE_SetMaxScale.
		ByteUlit.putLong4(pBuf, 20 - iScale, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetMaxScale, iSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：极限数据获取，和此函数配备使用的有SetMinScale函数
	 * 		返回值：地图极限比例尺
	 */
	public static int GetMinScale() {
		int iSize = 4;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		// Reads the native maximum and inverts it, so a stored 17 comes back as 3.
		MapJni.JNIAPI(APITYPE_GetMaxScale, iSize, pBuf);
		return 20 - (int) ByteUlit.getLong4(pBuf, iIndex);
	}

	/**
	 * 功能：屏幕中心地图中心一致函数
	 * 		参数1：经度（LONGLNG格式） 
	 * 		参数2：纬度（LONGLNG格式） 
	 * 		返回值：错误信息
	 */
	public static int SetMapCenter(long ulLongitude, long ulLatitude) {
		// Longitude and latitude are written as given, with no degree conversion, unlike
		// updateCamera, which multiplies degrees by 1024 and 3600 first.
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, ulLongitude, iIndex);
		ByteUlit.putLong4(pBuf, ulLatitude, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetMapCenter, iSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：屏幕中心地图中心一致函数
	 * 		参数1：地图中心位置（经度纬度格式）
	 */
	public static int GetMapCenter(KGEOCOORD mapCenterParam) {
		// The buffer is one coordinate wide; the engine fills it and it is deserialized into the
		// caller's object.
		int iSize = mapCenterParam.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetMapCenter, iSize, pBuf);
		mapCenterParam.Derialize(pBuf, iIndex);
		return iRet;
	}

	/**
	 * 功能：屏幕坐标平移到屏幕中心
	 * 		参数1：屏幕坐标x 
	 * 		参数2：屏幕坐标y 
	 * 		参数3：是否绘图(加载数据)
	 */
	public static int MoveToScreenPt(int x, int y, boolean no_draw) {
		// Layout: x and y as 4-byte ints, then the no_draw flag; mapMoveScale passes a y already
		// mirrored against the viewport height.
		int iSize = 12;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, x, iIndex);
		ByteUlit.putLong4(pBuf, y, iIndex);
		ByteUlit.putboolean(pBuf, no_draw, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_MoveToScreenPt, iSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：获取地图比例尺
	 * 		参数1：比例尺的像素长度 
	 * 		参数2：比例字符串
	 */
	public static int GetMapScaleMeterPixel(KInt pixelLen, StringBuffer scaleName) {
		KInt iIndex = new KInt(0);
		int iBufferSize = 1024;
		byte[] pBuffer = new byte[iBufferSize];
		// The reply holds the scale label first and the pixel length after it, so the two reads
		// must stay in this order; the label is appended to the caller's buffer, not substituted
		// for its contents.
		int iRet = MapJni.JNIAPI(APITYPE_GetMapScaleMeterPixel, iBufferSize, pBuffer);
		scaleName.append(ByteUlit.DerializeString(pBuffer, iIndex));
		pixelLen.PutVal(ByteUlit.getLong4(pBuffer, iIndex));
		return iRet;
	}

	/**
	 * 功能：添加用户shape
	 * 		参数1：要添加的用户shape
	 */
	public static int AddUserShape(MapOverLayShapeCircle shape) {
		// Each AddUserShape overload serializes its shape into a buffer of exactly getSize() bytes
		// and sends it under the same APITYPE_AddUserShape code, so the serialized bytes are the
		// only thing that tells the shape kinds apart.
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_AddUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int AddUserShape(MapOverLayShapePolygon shape) {
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_AddUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int AddUserShape(MapOverLayShapePolyLine shape) {
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_AddUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int AddUserShape(MapOverLayShapeArc shape) {
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_AddUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int AddUserShape(MapOverLayShapeGround shape) {
		int iSize = shape.getSize();
		// A zero serialized size returns 1 without calling the engine; the Points and Marker
		// overloads apply the same check.
		if(iSize == 0) {
			return 1;
		}
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_AddUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int AddUserShape(MapOverLayShapePoints shape) {
		int iSize = shape.getSize();
		if(iSize == 0) {
			return 1;
		}
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_AddUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	/**
	 * The UpdateUserShape overloads mirror AddUserShape under APITYPE_UpdateUserShape and resend
	 * the full serialized shape; UpdateUserShapeParam sends only the base part.
	 */
	public static int UpdateUserShape(MapOverLayShapeCircle shape) {
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_UpdateUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int UpdateUserShape(MapOverLayShapePolygon shape) {
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_UpdateUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int UpdateUserShape(MapOverLayShapePolyLine shape) {
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_UpdateUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int UpdateUserShape(MapOverLayShapeArc shape) {
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_UpdateUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int UpdateUserShape(MapOverLayShapeGround shape) {
		int iSize = shape.getSize();
		// Same zero-size check as the add path: 1 is returned without a native call.
		if(iSize == 0) {
			return 1;
		}
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_UpdateUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	
	public static int UpdateUserShape(MapOverLayShapePoints shape) {
		int iSize = shape.getSize();
		if(iSize == 0) {
			return 1;
		}
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_UpdateUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int UpdateUserShapeParam(MapOverLayShape shape) {
		Log.i("xxx", "KShapeParam update shape " + shape.m_updateMask);
		// Sends only the bytes SerializeBase writes, sized by getSizeBase; a zero size returns 1
		// without a native call.
		int iSize = shape.getSizeBase();
		if(iSize == 0) {
			return 1;
		}
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.SerializeBase(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_UpdateUserShapeParam, pBuf.length, pBuf);
		return iRet;
	}

	/**
	 * 功能：删除用户设置的shape
	 * 		参数1：选择删除shape的规则选项
	 * 		参数2：对应删除规则的数值（如删除某些id     就要写入相应的id，否则可为空）
	 */
	public static int DelUserShape(NE_UserShape_DelRule eType, int[] az) {
		// A null array counts as empty. Layout: rule code, count, then each value as a 4-byte int.
		// NE_UserShape_IDs with {7, 9} builds 16 bytes holding 4, 2, 7, 9; NE_UserShape_ALL with
		// null builds 8 bytes holding 0, 0.
		int azLen = az == null ? 0 : az.length;

		int iSize = (2 + azLen) * 4;
		byte[] pAllBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iDelRuleType = eType.value();

		ByteUlit.putLong4(pAllBuf, iDelRuleType, iIndex);
		ByteUlit.putLong4(pAllBuf, azLen, iIndex);
		for (int i = 0; i < azLen; i++) {
			ByteUlit.putLong4(pAllBuf, az[i], iIndex);
		}
		int iRet = MapJni.JNIAPI(APITYPE_DelUserShape, iSize, pAllBuf);
		return iRet;
	}

	/**
	 * 功能：设置缓存路径和存储类型
	 */
	public static int SetCachePath(String CachePath, KInt eStorageType) {
		byte[] bytes = null;
		try {
			bytes = CachePath.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 申请一段buf
		int iBufSize = bytes.length + 4 + 4;
		// The size covers the length prefix and UTF-8 bytes of the path, plus 4 for the storage
		// type written after it.
		byte[] pBuf = new byte[iBufSize];
		KInt iIndex = new KInt(0);
		ByteUlit.SerializeString(pBuf, CachePath, iIndex);
		ByteUlit.putLong4(pBuf, eStorageType.IntVal(), iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetCachePath, iBufSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：清空缓存
	 */
	public static int ClearCache() {
		int iRet = MapJni.JNIAPI(APITYPE_ClearCache, 0, null);
		return iRet;
	}

	/**
	 * 功能：获取当前缓存大小数据
	 * 		参数1：返回系统当前已使用的缓存文件大小
	 */
	public static int GetCurCacheSize(KInt iCacheSize) {
		// The cache size is the 4-byte int the engine writes at offset 0.
		int iSize = 4;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetCurCacheSize, iSize, pBuf);
		iCacheSize.PutVal(ByteUlit.getLong4(pBuf, iIndex));
		return iRet;
	}

	/**
	 * 功能：地图渲染初始化和资源加载
	 * 		无参数
	 */
	public static int InitializeRender() {

		int iRet = MapJni.JNIAPI(APITYPE_InitializeRender, 0, null);
		return iRet;
	}

	/**
	 * 
	 * 功能：串化 
	 * 		参数1：传入的参数
	 */
	public static byte[] SerialString(String str) {
		// Builds a standalone length-prefixed UTF-8 string with ByteBuffer, whose default order is
		// big-endian, so "ab" becomes 00 00 00 02 61 62; the result is null if the string could
		// not be encoded.
		byte[] bytes = null;
		byte[] bs = null;
		try {
			bytes = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (bytes != null) {
			int iStrSize = bytes.length;
			ByteBuffer buffer = ByteBuffer.allocate(4 + iStrSize);
			buffer.putInt(iStrSize);
			buffer.put(bytes);
			bs = buffer.array();
		}
		return bs;
	}
	
	/**
	 * Throttles a download request and posts it to the main-thread handler as message 30002. It
	 * returns false when NetWorkMonitorReceiver reports no network or the same request has been
	 * seen too often; otherwise it blocks the calling thread for one second before posting.
	 */
	public static boolean requestData(KHttpData data) {
		if (NetWorkMonitorReceiver.NetType == NetWorkMonitorReceiver.NET_TYPE.no_net) {
			return false;
		}
		
		// 当同一个request超过15次时，问题所在，需要停止这个request
		Integer times = mRequestDatas.get(data);
		if(times == null) {
			mRequestDatas.put(data, 1);
		} else {
			if(times > 15) {
				mRequestDatas.remove(data);
				return false;
			} else {
				times++;
				mRequestDatas.replace(data, times);
			}
		}
			
		// Without a main-thread handler the attempt is still counted, but nothing is sent and
		// false is returned.
		Handler mHandler = GlobalSettings.getInstance()
				.getMainThreadHandler();
		if (mHandler != null) {
			try {
				// The one-second sleep runs on whatever thread called requestData, before the
				// message is posted.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = Message.obtain();
			msg.obj = data;
			msg.what = 30002;
			mHandler.sendMessage(msg);
			return true;
		}
		return false;
	}
	
	/**
	 * Attempt counts per request for requestData, held in a ConcurrentHashMap so individual reads
	 * and writes from different threads do not corrupt the map.
	 */
	static ConcurrentHashMap<KHttpData, Integer> mRequestDatas = new ConcurrentHashMap<>();
	/**
	 * Removes the count so the next requestData for an equal request starts again at 1.
	 */
	public static void deleteRequest(KHttpData data) {
		mRequestDatas.remove(data);
	}
	
	/**
	 * Chooses which set of offline-map natives the dispatch methods at the end of the class call;
	 * each of them reads it at call time, so a change redirects only later calls.
	 */
	public static MAP_DATA_SOURCE s_map_data_source = MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT;
	/**
	 * Entry point the engine calls through the registration in registerCallback; iType selects the
	 * action, each case only posts a Message, and the method always returns 0.
	 */
	public static int callByC(int iType, byte[] buf, int iBufsize) {
		switch (iType) {
		case 30002:
			// With no main-thread handler, the buffer is ignored and never decoded.
			Handler mHandler = GlobalSettings.getInstance().getMainThreadHandler();
			if (mHandler != null) {
				Message msg = Message.obtain();
				// HttpTool.encodeHttpData turns the raw buffer into a KHttpData, which becomes
				// both the message payload and the source of the logged fields.
				msg.obj = HttpTool.encodeHttpData(buf);
				KHttpData data = (KHttpData)msg.obj;
				
				Log.i("download",
						String.format("callByC.getNetWorkData Type=%d,lv=%d,URL=%s",
								data.m_data_type,
								data.m_iLevel,
								data.m_str_url));
				// With no network the decoded request is released instead of posted, so it is
				// dropped rather than held for later.
				if (NetWorkMonitorReceiver.NetType != NetWorkMonitorReceiver.NET_TYPE.no_net) {
					msg.what = 30002;
					mHandler.sendMessage(msg);
				}
				else {
					data.release();
				}
				
			}
			break;
		case 30006:
			IndoorBuildingInfo info = null;
			// Reply layout: three 2-byte values read as activeIndex, onFloorNum and underFloorNum,
			// then a length-prefixed name.
			if (buf != null && iBufsize > 0) {
				KInt iIndex = new KInt(0);
				int activeIndex = ByteUlit.getShort2(buf, iIndex);
				int onFloorNum = ByteUlit.getShort2(buf, iIndex);
				int underFloorNum = ByteUlit.getShort2(buf, iIndex);
				String name = ByteUlit.DerializeString(buf, iIndex);
				info = new IndoorBuildingInfo(activeIndex, onFloorNum, underFloorNum, name);
			}
			// Message 1006 goes to KMap.s_handler even when buf is null or empty, in which case
			// obj is null, so receivers must accept a null payload.
			Message msg = Message.obtain();
			msg.what = 1006;
			msg.obj = info;
			KMap.s_handler.sendMessage(msg);
			break;
		case 30001:
			// Code 30001 becomes empty message 3003 to the gesture handler, the same message
			// setNetworkStatus sends for a nonzero status.
			if (MapGestureManager.s_handler != null) {
				MapGestureManager.s_handler.sendEmptyMessage(3003);
			}
			break;
		case 30003:
			Handler mHandlerInquiry = GlobalSettings.getInstance()
					.getMainThreadHandler();
			if (mHandlerInquiry != null) {
				Message msg36 = Message.obtain();
				// Decoded like 30002 but posted as 30003 without the network check or the release
				// path.
				msg36.obj = HttpTool.encodeHttpData(buf);
				msg36.what = 30003;
				mHandlerInquiry.sendMessage(msg36);
			}
			break;
		default:
			break;
		}

		return 0;
	}

	public static int registerCallback() {
		int CB_BY_C = 5;
		int iRegister = MapJni.registerStaticCallback("com/telnolix/internal/mapcore/MapCore",
				"callByC", "(I[BI)I", CB_BY_C);
		return iRegister;
	}

	/**
	 * 功能：获取服务端URL和串化的网络数据
	 * 		参数1：服务端的路径 
	 * 		参数2：错误信息 
	 * 		返回值：串化的网络数据
	 */
	public static byte[] GetServiceUrl(StringBuffer strServiceUrl, KInt iError) {
		// The 512-byte reply holds a length-prefixed URL string, a 4-byte body length, then the
		// body bytes; iError first gets the native status and is overwritten with 1 if the body
		// would run past the buffer.
		int iSize = 512;
		byte[] pBuffer = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetServiceUrl, iSize, pBuffer);
		iError.PutVal(iRet);
		strServiceUrl.append(ByteUlit.DerializeString(pBuffer, iIndex));
		// 序列化串化后的网络的长度
		int iBitBufLength = (int) ByteUlit.getLong4(pBuffer, iIndex);
		byte[] bBody = new byte[iBitBufLength];
		// With the length read ending at index 40, a 472-byte body ends exactly at 512 and is
		// copied, while a 480-byte body gives 520 > 512 and returns null.
		if (iIndex.IntVal() + iBitBufLength > iSize) {
			iError.PutVal(1);
			bBody = null;
		} else {
			for (int n = 0; n < iBitBufLength; n++) {
				bBody[n] = pBuffer[iIndex.IntVal() + n];
			}
		}
		return bBody;
	}

	/**
	 * 功能：网络信息缓存接口
	 * 		参数1：网络数据
	 * 		返回值：错误信息
	 */
	public static int SetNetworkData(KHttpData httpdata) {
		// The request's own m_data array is passed straight to the engine with getSize() as the
		// length; no new buffer is built here.
		int iSize = httpdata.getSize();
		int iRet = MapJni.JNIAPI(APITYPE_SetNetworkData, iSize, httpdata.m_data);
		return iRet;
	}

	/**
	 * 功能：是否开启缓存
	 * 		参数1：是否开启缓存
	 * 		返回值：错误信息
	 */
	public static int SetEnableCache(boolean bEnable) {
		// A one-byte buffer holds the flag, since putboolean writes it alone; GetEnableCache reads
		// the same single byte back.
		int iSize = 1;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putboolean(pBuf, bEnable, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetEnableCache, iSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：获取缓存是否开启标志
	 * 		返回值：是否已开启缓存
	 */
	public static boolean GetEnableCache() {
		int iSize = 1;
		byte[] pBuffer = new byte[iSize];
		KInt iIndex = new KInt(0);
		MapJni.JNIAPI(APITYPE_GetEnableCache, iSize, pBuffer);
		boolean bEnable = ByteUlit.getboolean(pBuffer, iIndex);
		return bEnable;
	}

	/**
	 * 功能：设置缓存存储的最大容量
	 * 		参数1：缓存文件存储最大容量
	 * 		返回值：错误信息
	 */
	public static int SetMaxSize(int iMaxSize) {
		int iSize = 4;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, iMaxSize, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetMaxSize, iSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：获取缓存存储的最大容量
	 * 		参数1：返回的缓存文件存储最大容量
	 * 		返回值：错误信息 
	 */
	public static int GetMaxSize(KInt iMaxSize) {
		// GetMaxSize, GetStorageType and GetCacheStorageUsageHint share one pattern: the engine
		// writes a 4-byte int at offset 0 into the out parameter, and the status is returned
		// separately.
		int iSize = 4;
		byte[] pBuffer = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetMaxSize, iSize, pBuffer);
		iMaxSize.PutVal(ByteUlit.getLong4(pBuffer, iIndex));
		return iRet;
	}

	/**
	 * 功能：获取保存缓存的存储器类型
	 * 		参数1：返回的存储器类型 
	 */
	public static int GetStorageType(KInt StorageType) {
		int iSize = 4;
		byte[] pBuffer = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetStorageType, iSize, pBuffer);
		StorageType.PutVal(ByteUlit.getLong4(pBuffer, iIndex));
		return iRet;
	}

	/**
	 * 功能：获取保存缓存存储器的存储大小做一个提示信息
	 * 		参数1：存储大小做一个提示信息 
	 * 		返回值：错误信息
	 */
	public static int GetCacheStorageUsageHint(KInt StorageUsageHint) {
		int iSize = 4;
		byte[] pBuffer = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetCacheStorageUsageHint, iSize, pBuffer);
		StorageUsageHint.PutVal(ByteUlit.getLong4(pBuffer, iIndex));
		return iRet;
	}

	/**
	 * 功能：log信息的输出
	 * 		参数1：log到的等级
	 * 		参数2：打印的log数据
	 */
	public static int WriteLog(NE_LOG_TYPE logtype, String strLog) {
		// Layout: log level as a 4-byte int, then the message as a length-prefixed UTF-8 string;
		// the size is 4 for the level, 4 for the prefix and the encoded bytes.
		byte[] byteslog = null;
		try {
			byteslog = strLog.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int iSize = 4 + 4 + byteslog.length;
		byte[] pBuffer = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuffer, logtype.value(), iIndex);
		ByteUlit.SerializeString(pBuffer, strLog, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_JniLOG, iSize, pBuffer);
		return iRet;
	}

	/**
	 * 功能：获取地图数据的版本信息
	 */
	public static String GetDataVersion() {
		// The engine writes a length-prefixed string into the 128-byte buffer, read from offset 0;
		// the native status is not returned.
		byte[] pBuffer = new byte[128];
		MapJni.JNIAPI(APITYPE_GetDataVersion, 0, pBuffer);
		KInt iIndex = new KInt(0);
		String str = ByteUlit.DerializeString(pBuffer, iIndex);
		return str;
	}

	/**
	 * 功能：当前实时路况信息更新
	 * 		参数1：路况数据
	 */
	public static int UpdateRTICData(byte[] buf) {
		// The caller's buffer is sent unchanged with its full length; a null buf throws before any
		// native call.
		int iRet = MapJni.JNIAPI(APITYPE_UpdateRTICData, buf.length, buf);
		return iRet;
	}

	/**
	 * 功能： 获取地图像素和米的比函数
	 */
	public static float GetScalePerPixel() {
		// Returns the float the engine writes at offset 0; the native status is discarded.
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		MapJni.JNIAPI(APITYPE_GetScalePerPixel, iSize, pBuf);
		return ByteUlit.getFloat(pBuf, iIndex);
	}

	/**
	 * 功能：摄像机镜头更新
	 */
	public static int updateCamera(KCameraUpdate position) {
		// Layout, using 24 of the 36 bytes: longitude and latitude as ints of degrees * 1024 *
		// 3600, bearing, tilt and native scale as floats, then the update mask. Longitude 116.5
		// becomes 116.5 * 3686400 = 429,465,600.
		int iSize = 36;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		KLatLng latLng = position.targetPosition.target;
		long mul = 1024;
		long multisec = 3600;
				
		long longi = (long)(latLng.longitude * mul * multisec);
		long lati = (long)(latLng.latitude * mul * multisec);
		ByteUlit.putLong4(pBuf, longi, iIndex);
		ByteUlit.putLong4(pBuf, lati, iIndex);
		ByteUlit.putFloat(pBuf, position.targetPosition.bearing, iIndex);
		ByteUlit.putFloat(pBuf, position.targetPosition.tilt, iIndex);
		// Zoom uses the same 20 - zoom inversion as SetMapScaleLevel, so zoom 16 is sent as 4.
		float fLevel = 20 - position.targetPosition.zoom;
		ByteUlit.putFloat(pBuf, fLevel, iIndex);
		long mask = position.m_byUpdateType;
		ByteUlit.putLong4(pBuf, mask, iIndex);
		MapJni.JNIAPI(APITYPE_UpDateCamera, iSize, pBuf);
		// Always returns 0; the status of the camera command is ignored.
		return 0;
	}

	public static native void setLowMemory(boolean lowMemory);

	public static native int setMapRotateCenter(int x, int y, int angle);

	public static native void clearMapText();
	
	public static native byte[] genMD5(byte[] urlParam);

	/**
	 * 功能：设置地图定位图层的显示与隐藏
	 * 		参数1： 是否显示 
	 * 				true 显示 
	 * 				false 不显示
	 */
	public static int SetLocationEnable(boolean bEnable) {
		// A single-byte flag; GetLocationEnable reads the same byte back from offset 0.
		int iSize = 1;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putboolean(pBuf, bEnable, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetLocLayerEnable, iSize, pBuf);
		return iRet;
	}

	/**
	 * 功能：获取地图定位图层的显示与隐藏状态
	 * 		返回值： 是否显示 
	 * 		true 显示 false 不显示
	 */
	public static boolean GetLocationEnable() {
		int iSize = 1;
		byte[] pBuffer = new byte[iSize];
		KInt iIndex = new KInt(0);
		MapJni.JNIAPI(APITYPE_GetLocLayerEnable, iSize, pBuffer);
		boolean bEnable = ByteUlit.getboolean(pBuffer, iIndex);
		return bEnable;
	}

	public static void SetLocationStyle(MyLocationStyle style) {
	}

	public static MyLocationStyle GetLocationStyle() {
		return null;

	}

	public static void SetTrafficStyle(MyTrafficStyle style) {
		// Four colors of four 4-byte ints fill exactly 64 bytes, in the order congested, serious
		// congested, slow, smooth, each as r, g, b, a; GetTrafficStyle reads them back in the same
		// order.
		byte[] pBuf = new byte[64];
		KInt kIndex = new KInt(0);
		
		// parseColor splits the packed ARGB int, so 0x80FF0000 gives a 128, r 255, g 0, b 0.
		KRECOLOR fillColor = parseColor(style.getCongestedColor());
		ByteUlit.putLong4(pBuf, fillColor.r, kIndex);
		ByteUlit.putLong4(pBuf, fillColor.g, kIndex);
		ByteUlit.putLong4(pBuf, fillColor.b, kIndex);
		ByteUlit.putLong4(pBuf, fillColor.a, kIndex);
		
		KRECOLOR strokeColor = parseColor(style.getSeriousCongestedColor());
		ByteUlit.putLong4(pBuf, strokeColor.r, kIndex);
		ByteUlit.putLong4(pBuf, strokeColor.g, kIndex);
		ByteUlit.putLong4(pBuf, strokeColor.b, kIndex);
		ByteUlit.putLong4(pBuf, strokeColor.a, kIndex);
		
		KRECOLOR slowColor = parseColor(style.getSlowColor());
		ByteUlit.putLong4(pBuf, slowColor.r, kIndex);
		ByteUlit.putLong4(pBuf, slowColor.g, kIndex);
		ByteUlit.putLong4(pBuf, slowColor.b, kIndex);
		ByteUlit.putLong4(pBuf, slowColor.a, kIndex);
		
		KRECOLOR smoothColor = parseColor(style.getSmoothColor());
		ByteUlit.putLong4(pBuf, smoothColor.r, kIndex);
		ByteUlit.putLong4(pBuf, smoothColor.g, kIndex);
		ByteUlit.putLong4(pBuf, smoothColor.b, kIndex);
		ByteUlit.putLong4(pBuf, smoothColor.a, kIndex);
		
		MapJni.JNIAPI(APITYPE_SetTrafficStyle, 64, pBuf);
	}

	public static MyTrafficStyle GetTrafficStyle() {
		MyTrafficStyle style = new MyTrafficStyle();
		byte[] pBuffer = new byte[64];
		KInt kIndex = new KInt(0);
		
		MapJni.JNIAPI(APITYPE_GetTrafficStyle, 64, pBuffer);
		
		int r,g,b,a;
		r=(int) ByteUlit.getLong4(pBuffer, kIndex);
		g=(int) ByteUlit.getLong4(pBuffer, kIndex);
		b=(int) ByteUlit.getLong4(pBuffer, kIndex);
		a=(int) ByteUlit.getLong4(pBuffer, kIndex);
		
		// Each group is repacked as ARGB by shifts; when every channel is within 0 to 255 the
		// additions never carry into the next byte, so a 128, r 255, g 0, b 0 rebuilds 0x80FF0000,
		// which is negative as a Java int.
		style.setCongestedColor((a<<24) + (r<<16) + (g<<8) + b);
		
		r=(int) ByteUlit.getLong4(pBuffer, kIndex);
		g=(int) ByteUlit.getLong4(pBuffer, kIndex);
		b=(int) ByteUlit.getLong4(pBuffer, kIndex);
		a=(int) ByteUlit.getLong4(pBuffer, kIndex);
		
		style.setSeriousCongestedColor((a<<24) + (r<<16) + (g<<8) + b);
		
		r=(int) ByteUlit.getLong4(pBuffer, kIndex);
		g=(int) ByteUlit.getLong4(pBuffer, kIndex);
		b=(int) ByteUlit.getLong4(pBuffer, kIndex);
		a=(int) ByteUlit.getLong4(pBuffer, kIndex);
		
		style.setSlowColor((a<<24) + (r<<16) + (g<<8) + b);
		
		r=(int) ByteUlit.getLong4(pBuffer, kIndex);
		g=(int) ByteUlit.getLong4(pBuffer, kIndex);
		b=(int) ByteUlit.getLong4(pBuffer, kIndex);
		a=(int) ByteUlit.getLong4(pBuffer, kIndex);
		
		style.setSmoothColor((a<<24) + (r<<16) + (g<<8) + b);
		
		return style;
	}

	public static void SetMapTextZIndex(float zIndex) {
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putFloat(pBuf, zIndex, iIndex);
		MapJni.JNIAPI(APITYPE_SetMapTextZIndex, iSize, pBuf);
	}

	public static float GetMapTextZindex() {
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		MapJni.JNIAPI(APITYPE_GetMapTextZIndex, iSize, pBuf);
		return ByteUlit.getFloat(pBuf, iIndex);
	}

	/**
	 * x, then y, as 4-byte ints; mapMoveScale uses this point as its zoom pivot.
	 */
	public static void GetMapRotateCenter(KInt x, KInt y) {
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		MapJni.JNIAPI(APITYPE_GetMapRotateCenter, iSize, pBuf);
		x.PutVal(ByteUlit.getLong4(pBuf, iIndex));
		y.PutVal(ByteUlit.getLong4(pBuf, iIndex));
	}

	public static void SetLocation(Location location) {
		// Layout: longitude and latitude as ints of degrees * 1024 * 3600, then accuracy, bearing
		// and speed as floats and the fix time from Location.getTime (milliseconds since the
		// epoch) through putLong; the 40-byte size leaves room after those fields.
		int iSize = 40;
		byte[] pBuf = new byte[iSize];
		long mul = 1024;
		long multiSec = 3600;
		long longi = (long) (location.getLongitude() * mul * multiSec);
		long lati = (long) (location.getLatitude() * mul * multiSec);
		Log.i("SetLocation", "SetLocation Lon:"+longi + "Lat:" + lati);
		KInt kIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, longi, kIndex);
		ByteUlit.putLong4(pBuf, lati, kIndex);
		ByteUlit.putFloat(pBuf, location.getAccuracy(), kIndex);
		ByteUlit.putFloat(pBuf, location.getBearing(), kIndex);
		ByteUlit.putFloat(pBuf, location.getSpeed(), kIndex);
		ByteUlit.putLong(pBuf, location.getTime(), kIndex);
		MapJni.JNIAPI(APITYPE_SetLocation, iSize, pBuf);
	}

	public static void SetSensorAngle(float angle) {
		// The angle is the only field, written as a float at offset 0.
		int iSize = 8;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putFloat(pBuf, angle, iIndex);
		MapJni.JNIAPI(APITYPE_SetSensorAngle, iSize, pBuf);
	}

	public static void OverviewMap() {
		MapJni.JNIAPI(APITYPE_OverViewMap, 0, null);
	}
	
	public static KCameraPosition OverviewMapEx(LatLngBounds bounds,int width, int height, int padding) {
		// Sends the bounds as west longitude, east longitude, north latitude and south latitude
		// (each degrees * 1024 * 3600), then width, height and padding. On status 0 the engine has
		// written the camera over the start of the buffer: longitude, latitude, bearing, tilt and
		// zoom; any other status returns null.
		int iSize = 512;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		long temp = (long) (bounds.southwest.longitude * 1024 * 3600);
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = (long) (bounds.northeast.longitude * 1024 * 3600);
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = (long) (bounds.northeast.latitude * 1024 * 3600);
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = (long) (bounds.southwest.latitude * 1024 * 3600);
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = width;
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = height;
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = padding;
		ByteUlit.putLong4(pBuf, temp, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_OverViewMapEx, iSize, pBuf);
		KCameraPosition position = null;
		if(iRet == 0) {
			iIndex.PutVal(0);
			long lon = ByteUlit.getLong4(pBuf, iIndex);
			long lat = ByteUlit.getLong4(pBuf, iIndex);
			position = new KCameraPosition();
			// Dividing by 1024.0 and 3600.0 undoes the integer encoding, so 429,465,600 becomes
			// 116.5 degrees.
			position.target.longitude = lon / 1024.0 / 3600.0;
			position.target.latitude = lat / 1024.0 / 3600.0;
			position.bearing = ByteUlit.getFloat(pBuf, iIndex);
			position.tilt = ByteUlit.getFloat(pBuf, iIndex);
			position.zoom = ByteUlit.getFloat(pBuf, iIndex);
		}
		return position;
	}
	
	public static boolean ZoomInAndKeepingScreenRelativePosition(int screen_x, int screen_y, boolean is_zoom_in) {
		// x, y and a 0 or 1 zoom-in flag, each as a 4-byte int; returns true only for status 0.
		int iSize = 512;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		long temp = screen_x;
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = screen_y;
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = is_zoom_in ? 1 : 0;
		ByteUlit.putLong4(pBuf, temp, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_ZoomInAndKeepingScreenRelativePosition, iSize, pBuf);
		return iRet == 0;
	}
	
	public static int CalcPixelZoom(int screen_x, int screen_y, float target_zoom, KLatLng crd) {
		// Sends the screen point and the target zoom as native scale (20 - zoom), then reads
		// longitude and latitude into crd from offset 0 even when the status is nonzero.
		int iSize = 512;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		long temp = screen_x;
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = screen_y;
		ByteUlit.putLong4(pBuf, temp, iIndex);
		
		ByteUlit.putFloat(pBuf, 20 - target_zoom, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_CalcPixelZoom, iSize, pBuf);
		iIndex.PutVal(0);
		crd.longitude = ByteUlit.getLong4(pBuf, iIndex) / 1024.0 / 3600;
		crd.latitude = ByteUlit.getLong4(pBuf, iIndex) / 1024.0 / 3600;
		return iRet;
	}

	public static boolean SelectPOI(KPoi poi, KLatLng latLng) {
		// Sends the tapped coordinate in integer units; on status 0 the reply holds the POI's
		// longitude and latitude ints, then its name.
		int iSize = 512;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		long hund = 1024;
		long degreeCenTimes = 3600;
		long x = (long)(latLng.longitude * hund * degreeCenTimes);
		long y = (long)(latLng.latitude * hund * degreeCenTimes);
		
		ByteUlit.putLong4(pBuf, x, iIndex);
		ByteUlit.putLong4(pBuf, y, iIndex);
		
		int iRet = MapJni.JNIAPI(APITYPE_SelectPOI, iSize, pBuf);
		
		if(iRet == 0) {
			iIndex.PutVal(0);
			double longi, lati;
			longi = ByteUlit.getLong4(pBuf, iIndex);
			lati = ByteUlit.getLong4(pBuf, iIndex);
			
			// KLatLng takes latitude first, so the arguments are in the opposite order to the two
			// reads above.
			poi.SetCoordnate(new KLatLng(lati / hund / degreeCenTimes, longi / hund /degreeCenTimes));
			
			String name = ByteUlit.DerializeString(pBuf, iIndex);
			poi.SetName(name);
			
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unpacks an ARGB int with shifts and 0xff masks; the mask also strips the sign extension that
	 * >> 24 gives when alpha is 128 or more.
	 */
	private static KRECOLOR parseColor(int i_color) {
		KRECOLOR k_color = new KRECOLOR();
		int[] pBuf = {(i_color >> 24) & 0xff, (i_color >> 16) & 0xff, (i_color >> 8) & 0xff, (i_color >> 0) & 0xff};
		k_color.a = pBuf[0];
		k_color.r = pBuf[1];
		k_color.g = pBuf[2];
		k_color.b = pBuf[3];
		return k_color;
	}

	/**
	 * The flag is written directly as byte 0 or 1, without ByteUlit.
	 */
	public static int SetRTICUse(boolean bUse) {
		int iSize = 1;
		byte[] pBuf = new byte[1];
		pBuf[0] = (byte) (bUse == false ? 0 : 1);
		int iRet = MapJni.JNIAPI(APITYPE_SetRTICUse, iSize, pBuf);
		return iRet;
	}

	public static int GetRTICUse(KInt use) {
		int iSize = 1;
		byte[] pBuf = new byte[iSize];
		int iRet = MapJni.JNIAPI(APITYPE_GetRTICUse, iSize, pBuf);
		boolean isSupport = false;
		// Any nonzero first byte counts as enabled and is stored in use as 1; otherwise 0.
		if(pBuf[0] != 0) {
			isSupport = true;
		}
		use.PutVal(isSupport ? 1 : 0);
		return iRet;
	}

	/**
	 * Same encoding as SelectPOI, but the scaled values are cast to int before writing; returns
	 * the converted position on status 0 and null otherwise.
	 */
	public static KLatLng StandardToLocatePosition(KLatLng latLng) {
		int iSize = 512;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		long hund = 1024;
		long degreeToSec = 3600L;
		int x = (int) (latLng.longitude * hund * degreeToSec);
		int y = (int) (latLng.latitude * hund * degreeToSec);
		
		ByteUlit.putLong4(pBuf, x, iIndex);
		ByteUlit.putLong4(pBuf, y, iIndex);
		
		int iRet = MapJni.JNIAPI(APITYPE_StandardToLocatePosition, iSize, pBuf);
		
		KLatLng ret = null;
		if( iRet == 0) {
			iIndex.PutVal(0);
			
			double longi, lati;
			longi = ByteUlit.getLong4(pBuf, iIndex);
			lati = ByteUlit.getLong4(pBuf, iIndex);
			
			ret = new KLatLng(lati / hund / degreeToSec, longi / hund / degreeToSec);
		}
		
		
		return ret;
	}
	
	public static int UpdateUserShape(MapOverLayShapeNavigateArrow shape) {
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_UpdateUserShape, pBuf.length, pBuf);
		return iRet;		
	}
	
	public static int AddUserShape(MapOverLayShapeNavigateArrow shape) {
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_AddUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	
	/**
	 * Zooms around a screen point: it moves the map so the point keeps its screen position, then
	 * changes the scale. Each offset is the distance from the rotate center to the event point
	 * divided by rate.
	 */
	public static void mapMoveScale(float eventX, float eventY, float rate, int set_level) {
		KRect rect = new KRect();
		MapCore.GetMapViewport(rect);
		KInt center_x = new KInt(0);
		KInt center_y = new KInt(0);
		MapCore.GetMapRotateCenter(center_x, center_y);
		// height is top minus bottom, so the viewport rect is read with top above bottom.
		int height = (int) rect.iTop - (int) (rect.iBottom);
		// Worked example: center (540, 960), event (640, 1060), rate 2 and height 1920 give
		// offsets -50 and -50, so the map moves to x 590 and y 1920 - 960 - 50 = 910.
		int offset_x = (int) ((center_x.IntVal() - eventX) / rate);
		int offset_y = (int) ((center_y.IntVal() - eventY) / rate);
		MapCore.MoveToScreenPt(center_x.IntVal() - offset_x, height
				- center_y.IntVal() + offset_y, false);
		// A non-negative set_level goes straight to SetMapScaleLevel as a public zoom; otherwise
		// the current scale value is divided by rate, so a scale of 1000 with rate 2 becomes 500.
		if (set_level >= 0) {
			Log.i("scale", "set_level" + set_level);
			MapCore.SetMapScaleLevel(set_level);
		} else {
			KInt scale = new KInt(0);
			MapCore.GetMapScaleValue(scale);
			Log.i("scale", "getScale" + scale.IntVal());
			int new_scale = (int) (scale.IntVal() / rate);
			Log.i("scale", "setScale" + new_scale);
			MapCore.SetMapScaleValue(new_scale, false);
		}
	}
	
	/**
	 * 功能：计算两点间的距离
	 */
	public static int calcDistance(KLatLng ptStart, KLatLng ptEnd, KFloat dist) {
		// Start longitude, start latitude, end longitude and end latitude as integer units fill
		// the 16 bytes; the engine writes the distance as a float over offset 0, and the method
		// returns 0 whatever the status.
		int iSize = 8 * 2;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		
		long mul = 1024;
		long multisec = 3600;
		
		long longstart = (long) (ptStart.longitude * mul * multisec);
		long latstart = (long) (ptStart.latitude * mul * multisec);
		long longend = (long) (ptEnd.longitude * mul * multisec);
		long latend = (long) (ptEnd.latitude * mul * multisec);
		
		ByteUlit.putLong4(pBuf, longstart, iIndex);
		ByteUlit.putLong4(pBuf, latstart, iIndex);
		ByteUlit.putLong4(pBuf, longend, iIndex);
		ByteUlit.putLong4(pBuf, latend, iIndex);
		
		
		MapJni.JNIAPI(APITYPE_CalcDistance, iSize, pBuf);
		
		dist.PutVal(ByteUlit.getFloat(pBuf, new KInt(0)));
		return 0;
	}
	
	public static int GetAddressCode(short codes[]) {
		// Reply: a 2-byte count, then 2-byte codes. Copying stops at the smaller of that count and
		// codes.length, so codes beyond the array are dropped and unused slots keep their previous
		// values.
		int iSize = 400;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		int iRet = MapJni.JNIAPI(APITYPE_GetAddressCode, iSize, pBuf);
		int num = ByteUlit.getShort2(pBuf, iIndex);
		for(int i = 0; i < num && i < codes.length; ++i) {
			codes[i] = (short) ByteUlit.getShort2(pBuf, iIndex);
		}
		return iRet;
	}
	
	public static int AddUserShape(MapOverLayShapeMarker shape) {
		int iSize = shape.getSize();
		if(iSize == 0) {
			return 1;
		}
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_AddUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int UpdateUserShape(MapOverLayShapeMarker shape) {
		int iSize = shape.getSize();
		if(iSize == 0) {
			return 1;
		}
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_UpdateUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	/**
	 * Layout: the length-prefixed URL, then the x, y and z order values as 4-byte ints, which is
	 * what the extra 12 bytes are for.
	 */
	public static void setTileUrl(String strTileUrl, int xOrder, int yOrder, int zOrder) {
		byte[] bytes = null;
		try {
			bytes = strTileUrl.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 申请一段buf
		int iBufSize = bytes.length + 4 + 12;
		byte[] pBuf = new byte[iBufSize];
		KInt iIndex = new KInt(0);
		ByteUlit.SerializeString(pBuf, strTileUrl, iIndex);
		ByteUlit.putLong4(pBuf, xOrder, iIndex);
		ByteUlit.putLong4(pBuf, yOrder, iIndex);
		ByteUlit.putLong4(pBuf, zOrder, iIndex);
		MapJni.JNIAPI(APITYPE_SetTileUrl, iBufSize, pBuf);
	}
	
	public static void setMapServiceUrl(String url) {
		byte[] bytes;
		// Encoding happens inside the try, so an encoding failure skips the native call instead of
		// sending a partly built buffer.
		try {
			bytes = url.getBytes("UTF-8");
			int iBufSize = bytes.length + 4;
			byte[] pBuf = new byte[iBufSize];
			KInt iIndex = new KInt(0);
			ByteUlit.SerializeString(pBuf, url, iIndex);
			MapJni.JNIAPI(APITYPE_SetMapServiceUrl, iBufSize, pBuf);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	public static void set3DModelServiceUrl(String inquiryUrl, String downloadUrl) {
		// Two length-prefixed strings, inquiry URL first, then download URL; the size adds a
		// 4-byte prefix for each.
		byte[] bytes;
		try {
			bytes = inquiryUrl.getBytes("UTF-8");
			byte[] bytes2 = downloadUrl.getBytes("UTF-8");
			int iBufSize = bytes.length + 4 + bytes2.length + 4;
			
			byte[] pBuf = new byte[iBufSize];
			KInt iIndex = new KInt(0);
			ByteUlit.SerializeString(pBuf, inquiryUrl, iIndex);
			ByteUlit.SerializeString(pBuf, downloadUrl, iIndex);
			MapJni.JNIAPI(APITYPE_Set3DModelServiceUrl, iBufSize, pBuf);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	public static void setOfflineUrl(String offlineUrl, String citycodeUrl) {
		
		// Forwarded only in MVT mode; with any other data source the call does nothing.
		if(s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT)
		{
			MapJni.setOfflineUrl(offlineUrl, citycodeUrl);
		}
	}
	
	
	public static int getNet() {
		// Writes the buffer size 12 as a float into the first 4 bytes and returns the native
		// status; nothing is read back.
		int iBufSize = 12;
		byte[] pBuf = new byte[iBufSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putFloat(pBuf, iBufSize, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_GetNet, iBufSize, pBuf);
		return iRet;
	}
	
	public static int setNet(int netStatus) {
		int iBufSize = 4;
		byte[] pBuf = new byte[iBufSize];
		KInt status = new KInt(0);
		// putLong4 advances a local index that happens to be named status; it has nothing to do
		// with netStatus.
		ByteUlit.putLong4(pBuf, netStatus, status);
		Log.i("setNet", "setNet:" + netStatus);
		int iRet = MapJni.JNIAPI(APITYPE_SetNet, iBufSize, pBuf);
		return iRet;
	}
	
	public static boolean isPtInPoly(List<KLatLng> ptPoly, KLatLng point) {
		int iBufSize = 0;
		// Layout: vertex count, each vertex as MapTool.doubleToLong longitude and latitude, then
		// the test point; the size is 12 + 8 per vertex, so a triangle needs 36 bytes.
		iBufSize += (4) * 3 + 4 * ptPoly.size() * 2;
		byte[] pBuf = new byte[iBufSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, ptPoly.size(), iIndex);
		
		for (KLatLng pt : ptPoly) {
			ByteUlit.putLong4(pBuf, MapTool.doubleToLong(pt.longitude), iIndex);
			ByteUlit.putLong4(pBuf, MapTool.doubleToLong(pt.latitude), iIndex);
		}
		
		ByteUlit.putLong4(pBuf, MapTool.doubleToLong(point.longitude), iIndex);
		ByteUlit.putLong4(pBuf, MapTool.doubleToLong(point.latitude), iIndex);
		
		int iRet = MapJni.JNIAPI(APITYPE_IsPtInPoly, iBufSize, pBuf);
		// Only status 1 means inside here, whereas IsPolygonContainPt treats 0 as inside and
		// writes the test point first.
		return iRet == 1;
	}
	
	public static int SetMapSwitch(MP_ENUM_SWITCH eObject, boolean bValue) {
		// 5 bytes: the 4-byte switch key and a one-byte flag.
		int iSize = 5;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, eObject.value(), iIndex);
		ByteUlit.putboolean(pBuf, bValue, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_SetMapSwitch, iSize, pBuf);
		return iRet;
	}
	
	public static boolean GetMapSwitch(MP_ENUM_SWITCH eObject) {
		int iSize = 4;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, eObject.value(), iIndex);
		// The key goes in the first 4 bytes; the engine replaces the first byte with the flag,
		// read from offset 0.
		MapJni.JNIAPI(APITYPE_GetMapSwitch, iSize, pBuf);
		KInt iIndex1 = new KInt(0);
		boolean bRet = ByteUlit.getboolean(pBuf, iIndex1);
		return bRet;
	}
	
	public static boolean SelectPolyline(Point point, KInt id) {
		int iSize = 4 * 2;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, point.x, iIndex);
		ByteUlit.putLong4(pBuf, point.y, iIndex);
		
		int iRet = MapJni.JNIAPI(APITYPE_SelectPolyline, iSize, pBuf);
		// On status 0 the engine has written the hit polyline id over offset 0.
		if(iRet == 0) {
			id.PutVal(ByteUlit.getLong4(pBuf, new KInt(0)));
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean selectOverlay(Point point,int id) {
		// Sends the screen point and an overlay id; the result only says whether the engine
		// returned 0.
		int iSize = 4*3;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, point.x, iIndex);
		ByteUlit.putLong4(pBuf, point.y, iIndex);
		
		ByteUlit.putLong4(pBuf, id, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_OnOverLayClick, iSize, pBuf);
		if(iRet == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static int AddUserShape(MapOverlayShapeTile shape) {
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_AddUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	public static int UpdateUserShape(MapOverlayShapeTile shape) {
		int iSize = shape.getSize();
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		shape.Serialize(pBuf, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_UpdateUserShape, pBuf.length, pBuf);
		return iRet;
	}
	
	/**
	 * Last status given to setNetworkStatus, starting at 1; getNetworkStatus returns this cached
	 * value without asking the engine.
	 */
	static int iNetworkStatus = 1;
	public static int setNetworkStatus(int networkStatus) {
		iNetworkStatus = networkStatus;
		int iBufSize = 4;
		byte[] pBuf = new byte[iBufSize];
		KInt dex = new KInt(0);
		ByteUlit.putLong4(pBuf, networkStatus, dex);
		int iRet = MapJni.JNIAPI(APITYPE_SetNetworkStatus, iBufSize, pBuf);
		
		// Any nonzero status also sends empty message 3003 to the gesture handler, as callByC does
		// for code 30001.
		if(networkStatus != 0 && MapGestureManager.s_handler != null) {
			MapGestureManager.s_handler.sendEmptyMessage(3003);
		}
		return iRet;
	}
	public static int getNetworkStatus() {
		return iNetworkStatus;
	}
	
	public static String getSDKVersion()   {
		// A length-prefixed version string is read from offset 0 of the 200-byte buffer.
		int iBufSize = 200;
		byte[] pBuf = new byte[iBufSize];
		MapJni.JNIAPI(APITYPE_GetSDKVersion, iBufSize, pBuf);
		KInt kIndex = new KInt(0);
		return ByteUlit.DerializeString(pBuf, kIndex);
	}
	
	public static int getMaxScaleValue() {
		// For this and getMinScaleValue the native return value is itself the result; the buffer
		// is never read.
		int iBufSize = 200;
		byte[] pBuf = new byte[iBufSize];
		return MapJni.JNIAPI(APITYPE_GetMaxScaleValue, iBufSize, pBuf);
	}
	
	public static int getMinScaleValue() {
		int iBufSize = 200;
		byte[] pBuf = new byte[iBufSize];
		return MapJni.JNIAPI(APITYPE_GetMinScaleValue, iBufSize, pBuf);
	}	
	
	public static void clearTileCache(int id) {
		int iBufSize = 4;
		byte[] pBuf = new byte[iBufSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, id, iIndex);
		MapJni.JNIAPI(APITYPE_ClearTileCache, iBufSize, pBuf);
	}
	
	public static void setAuthInfo(String strAuth) {
		// The size allows a 4-byte prefix plus two bytes per char, so a 10-char string gets 24
		// bytes.
		int iBufSize = 4 + 2 * strAuth.length();
		byte[] pBuf = new byte[iBufSize];
		KInt iIndex = new KInt(0);
		ByteUlit.SerializeString(pBuf, strAuth, iIndex);
		MapJni.JNIAPI(APITYPE_SetAuthInfo, iBufSize, pBuf);
	}
	
	public static int setRunType(int iRunType) {
		int iBufSize = 4;
		byte[] pBuf = new byte[iBufSize];
		KInt dex = new KInt(0);
		ByteUlit.putLong4(pBuf, iRunType, dex);
		int iRet = MapJni.JNIAPI(APITYPE_SetRunType, iBufSize, pBuf);
		return iRet;
	}
	
	
	public static KCameraPosition OverviewMapEx(LatLngBounds bounds,int leftPadding,int rightPadding, int topPadding, int bottomPadding) {
		// Same bounds encoding as the other overload, followed by four paddings in the order left,
		// right, top, bottom, filling exactly 32 bytes; the reply is read the same way and null is
		// returned unless the status is 0.
		int iSize = 32;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		long temp = (long) (bounds.southwest.longitude * 1024 * 3600);
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = (long) (bounds.northeast.longitude * 1024 * 3600);
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = (long) (bounds.northeast.latitude * 1024 * 3600);
		ByteUlit.putLong4(pBuf, temp, iIndex);
		temp = (long) (bounds.southwest.latitude * 1024 * 3600);
		ByteUlit.putLong4(pBuf, temp, iIndex);
		ByteUlit.putLong4(pBuf, leftPadding, iIndex);
		ByteUlit.putLong4(pBuf, rightPadding, iIndex);
		ByteUlit.putLong4(pBuf, topPadding, iIndex);
		ByteUlit.putLong4(pBuf, bottomPadding, iIndex);
		int iRet = MapJni.JNIAPI(APITYPE_OverViewMapExFree, iSize, pBuf);
		KCameraPosition position = null;
		if(iRet == 0) {
			iIndex.PutVal(0);
			long lon = ByteUlit.getLong4(pBuf, iIndex);
			long lat = ByteUlit.getLong4(pBuf, iIndex);
			position = new KCameraPosition();
			position.target.longitude = lon / 1024.0 / 3600.0;
			position.target.latitude = lat / 1024.0 / 3600.0;
			position.bearing = ByteUlit.getFloat(pBuf, iIndex);
			position.tilt = ByteUlit.getFloat(pBuf, iIndex);
			position.zoom = ByteUlit.getFloat(pBuf, iIndex);
		}
		return position;
	}
	
	public static void initOffline(String path) {
		// MVT mode ignores path and calls initOfflineMvt; any other source passes path to
		// MapJni.init.
		if(s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT)
			MapJni.initOfflineMvt();
			else
		MapJni.init(path);
	}
	
	public static String getSavepath() {
		return s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT ? MapJni.getSavepathMvt() : MapJni.getSavepath();
	}

	public static int getCitylistVersion() {
		return s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT ? MapJni.getCitylistVersionMvt() : MapJni.getCitylistVersion();
	}
	
	public static void parserMapfile(String path,int type) {
		// In MVT mode path is ignored and a null buffer is passed along with the type.
		if(s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT)
			MapJni.parserMVTMapbuf(null,type);	
		else
			MapJni.parserMapfile(path,type);
	}
	
	/**
	 * Districts are looked up only in MVT mode; for other sources null is returned without a
	 * native call.
	 */
	public static ObjectInfo getitemBydistrictname(String name) {
		return s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT ? MapJni.getitemBydistrictnameMvt(name) : null;
	}
	
	public static ObjectInfo getitemBycityname(String name) {
		return s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT ? MapJni.getitemBycitynameMvt(name) : MapJni.getitemBycityname(name);
	}
	
	public static ObjectInfo getitemByprovincename(String name) {
		return s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT ? MapJni.getitemByprovincenameMvt(name) : MapJni.getitemByprovincename(name);
	}

	public static void saveInfo(ObjectInfo info) {
		if(s_map_data_source == MAP_DATA_SOURCE.MAP_DATA_SOURCE_MVT) 
		 MapJni.saveInfoMvt(info);
		else
		 MapJni.saveInfo(info);
	}
	
	public static void setTileMapType(int type) {
		int iBufSize = 4;
		byte[] pBuf = new byte[iBufSize];
		KInt dex = new KInt(0);
		ByteUlit.putLong4(pBuf, type, dex);
		MapJni.JNIAPI(APITYPE_setTileMapType, iBufSize, pBuf);
	}	

	/**
	 * The buffer is the 4-byte prefix plus the UTF-8 bytes of the style path.
	 */
	public static void SetCustomStyle(String path) {
		byte[] bytes = null;
		try {
			bytes = path.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 申请一段buf
		int iBufSize = 4 + bytes.length;
		byte[] pBuf = new byte[iBufSize];
		KInt iIndex = new KInt(0);
		ByteUlit.SerializeString(pBuf, path, iIndex);
		MapJni.JNIAPI(APITYPE_SetCustomStyle, iBufSize, pBuf);
	}
	
	public static void switchIndoorBuildingFloor(int index) {
		int iBufSize = 4;
		byte[] pBuf = new byte[iBufSize];
		KInt dex = new KInt(0);
		ByteUlit.putLong4(pBuf, index, dex);
		MapJni.JNIAPI(APITYPE_switchIndoorBuildingFloor, iBufSize, pBuf);
	}	
	
	public static LatLngBounds expandBoundToLevelTile(LatLngBounds bound, int level) {
		// Null bounds return null. The 36-byte request holds four doubles (northeast longitude and
		// latitude, southwest longitude and latitude) and the 4-byte level; the engine overwrites
		// the four doubles in place, and they are read back in the same order, with LatLng taking
		// latitude first.
		if(bound == null) return null;
		
		int iBufSize = 8 * 4 + 4;
		byte[] pBuf = new byte[iBufSize];
		KInt dex = new KInt(0);
		ByteUlit.putDouble(pBuf, bound.northeast.longitude, dex);
		ByteUlit.putDouble(pBuf, bound.northeast.latitude, dex);
		ByteUlit.putDouble(pBuf, bound.southwest.longitude, dex);
		ByteUlit.putDouble(pBuf, bound.southwest.latitude, dex);
		ByteUlit.putLong4(pBuf, level, dex);
		MapJni.JNIAPI(APITYPE_expandBoundToLevelTile, iBufSize, pBuf);
		
		dex.PutVal(0);
		double northeast_lon = ByteUlit.getDouble(pBuf, dex);
		double northease_lat = ByteUlit.getDouble(pBuf, dex);
		double southwest_lon = ByteUlit.getDouble(pBuf, dex);
		double southwest_lat = ByteUlit.getDouble(pBuf, dex);
		LatLng northeast = new LatLng(northease_lat, northeast_lon);
		LatLng southwest = new LatLng(southwest_lat, southwest_lon);
		
		return new LatLngBounds(northeast, southwest);
	}	
	
	public static boolean IsPolygonContainPt(LatLng pt, PolygonOptions options) {
		// A null point, options or point list returns false. Layout: test point, vertex count,
		// then vertices, each as doubleToLong ints; a square needs 4 * 8 + 12 = 44 bytes, and
		// status 0 means contained.
		boolean bContain = false;
		if(pt == null || options == null || options.getPoints() == null) return bContain;
		int iNum = options.getPoints().size();
		// 检测点 + 点数 + 多边形各顶点
		int iSize = iNum * (4+4) + 4 + 4 + 4;
		byte[] pBuf = new byte[iSize];
		KInt iIndex = new KInt(0);
		ByteUlit.putLong4(pBuf, MapTool.doubleToLong(pt.longitude), iIndex);
		ByteUlit.putLong4(pBuf, MapTool.doubleToLong(pt.latitude), iIndex);
		ByteUlit.putLong4(pBuf, iNum, iIndex);
		for(int i = 0; i < iNum; i++) {
			ByteUlit.putLong4(pBuf, MapTool.doubleToLong(((LatLng) options.getPoints().get(i)).longitude), iIndex);
			ByteUlit.putLong4(pBuf, MapTool.doubleToLong(((LatLng) options.getPoints().get(i)).latitude), iIndex);
		}
		int iRet = MapJni.JNIAPI(APITYPE_IsPolygonContainPt, iSize, pBuf);
		bContain = iRet == 0;
		return bContain;
	}	
	
	public static String getMDLSavPath() {
		// A length-prefixed path string is read from offset 0 of the 512-byte buffer; the native
		// status is discarded.
		byte[] pBuf = new byte[512];
		MapJni.JNIAPI(APITYPE_getMDLSavPath, 512, pBuf);
		KInt kIndex = new KInt(0);
		return ByteUlit.DerializeString(pBuf, kIndex);
	}
}
