/*
 * Gathers the app's shared constants (service URLs, request and navigation codes, label and
 * category keyword arrays, pin icon tables) alongside non-final statics that hold process-wide
 * session state such as current location, city, GPS mode and navigation flags. Any class can
 * overwrite the mutable fields, and every reader sees the latest write. The two methods at the end
 * choose the collection service address: a base stored in preferences under "strURLCollection"
 * wins over the fixed defaults, and the matching path is appended to it.
 */
package com.midavia.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.telnolix.api.maps.model.LatLng;
import com.midavia.R;

import java.io.File;

public class ConstantUtil {

	// 道路统计查询的URL
	public static final String ROAD_STATISTIC_URL = "http://www.mapservice.example:83/geoservices/services/dlgqServices.shx/searchFeature?layerName=TJ_DLGQGB&whereClause=&orderBy=&callback=&outFields=";
	// 搜索类型编码的键
	public static final String SEARCH_TYPE_CODE = "tpyeCode";
	// 收藏路線（POI）的URL
	public static final String COLLECTION_ROUTE_URL = "http://203.0.113.10:8897/route";
	/**
	 * Fallback for getCollectionPOIURL; a stored base replaces scheme, host and port but keeps the
	 * "/poi" path, and the route URL above pairs with "/route" the same way.
	 */
	public static final String COLLECTION_POI_URL = "http://203.0.113.10:8897/poi";
	public static final String GEOCODING_HOST = " http://www.tianditu.com/query.shtml";
	// 皮肤资源URL
	public static final String THEME_LOAD_MORE_URL = "http://203.0.113.10:8893/mvttheme/info";
	public static final String THEME_LOAD_MORE_URL_OLD = "http://203.0.113.20:9104/mvttheme/info";
	// 应用根目录及皮肤资源下载后存放的文件夹
	public static String ROOT_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + File.separator + "stmap";
	/**
	 * Computed once when the class loads, from the value ROOT_DIRECTORY holds at that moment, so
	 * reassigning the non-final ROOT_DIRECTORY later does not move this folder.
	 */
	public static final String PATH_DOWNLOAD_MAPTHEME = ROOT_DIRECTORY + File.separator + "themeStyle";
	
	// MapLabel 可选内容
	public static final String[] sMapLabelTitles = { "点选择", "线选择", "面选择", "颜色" };
	// MapLabel 点内容类型，用于获取相应资源id
	public static final int POINT_SELECT = 0, LINE_SELECT = 1, FACET_SELECT = 2, COLOR_SELECT = 3;
	// MapLabel 点选择/颜色的内容分类
	public static final String[] sReportTypes = { "公交站点", "机场", "公园", "政府机关", "港口",
			"医院", "小区", "商户", "餐饮", "学校", "停车场", "道路", "建筑","绿地"};

	// 记录用户当前的位置名
	public static String mCurrentLocationName = "我的位置";
	// 记录用户当前的位置地址
	public static String mCurrentLocationAddress = "未知位置";
	// 记录当前点（用于刷新页面，避免没有地址的时候再进行查询，但是会出现地址对不上当前位置）
	public static LatLng mCurrentLatLng;
	// 记录用户当前的位置分类
	public static String mCurrentLocationClassify = "其他";

	// 是否正在读取信号记录
	public static boolean mReadingSignalRecord = false;
	// 记录用户最后一次点击返回键的时间
	public static long mLastClickBackTime = 0;
	// 是否静音
	public static boolean mbSilent = false;
	// 是否进行页面跟随，默认否
	public static boolean mbFollow = false;
	// 记录当前规划的距离
	public static int mPlanDistance = 0;
	// 当前所在城市，默认北京市
	public static String mCityName = "北京市";
	// 是否进行信号记录
	public static int mSignalRecord = 0;
	// 模拟路径动画或载入轨迹动画的模式
	public static int mReadMode = 0;
	// 模拟路径动画或载入轨迹动画的文件
	public static String mSignalFile = "";
	// GPS定位模式
	public static int LOC_KOTEI = 1;
	public static int LOC_GAODE = 2;
	/**
	 * Copies LOC_KOTEI's value (1) at class load; both mode codes are non-final, and changing
	 * LOC_KOTEI afterwards does not change mGPSMode.
	 */
	public static int mGPSMode = LOC_KOTEI;
	// 记录导航的过程中是否已经到达目的地
	public static boolean mNaviArrrived = false;
	public static String SEARCH_PAC = "pac";
	// 主界面点选得到多个POI点时传递的标识码，没有选中/已经选中POI点
	public static int FROM_MAIN_MAP_FRAG = 0, FROM_MULT_POI_FRAG = 1;
	// 从收藏夹跳转时的标识码
	public static int FROM_FAVERATE_ACT = 3;

	// FROM_MAIN_TO_SEARCH 值为7，表示从MainMapFragment跳转到SearchResultListFragment
	public static int FROM_MAIN_TO_SEARCH = 7;
	// FROM_SURROUND_TO_SEARCH
	// 值为8，表示从NoSearchPOISelectedFragment或SearchPOISelectedFragment跳转到SearchResultListFragment
	public static int FROM_SURROUND_TO_SEARCH = 8;
	// FROM_MULTI_TO_SEARCH
	// 值为9，表示从NoSearchMultiFragment或SearchMultiFragment跳转到SearchResultListFragment
	public static int FROM_MULTI_TO_SEARCH = 9;

	// 搜索后进入多点模式的标识码
	public static int FROM_SEARCH_TO_MULTI = -1;
	/**
	 * Multi-point entry codes here and below span -1 to 5, with 3 taken by
	 * FROM_FAVORITE_TO_MULTI_SINGLE; other groups reuse the same numbers (FROM_MAIN_MAP_FRAG is
	 * also 0), so a code only has meaning within the group the receiver expects.
	 */
	public static int FROM_SEARCH_TO_MULTI_SINGLE = 0;
	public static int FROM_SURROUND_TO_MULTI = 2;
	public static int FROM_SURROUND_TO_MULTI_SINGLE = 1;
	
	public static int FROM_SURROUND_SEARCH_TO_MULTI_SINGLE = 4;
	public static int	FROM_SURROUND_SEARCH_TO_MULTI =5;
	//从收藏搜索进入多点模式值为3
	public static int FROM_FAVORITE_TO_MULTI_SINGLE = 3;

	// FROM_MAIN_TO_SURROUND 值为10，表示从MainMapFragment跳转到NoSearchPOISelectedFragment
	public static int FROM_MAIN_TO_SURROUND = 10;
	// FROM_MULT_TO_SURROUND 值为11，表示从MultiFragment跳转到NoSearchPOISelectedFragment
	public static int FROM_MULT_TO_SURROUND = 11;
	/**
	 * Surround-search entry codes continue after 10 and 11; 12 is skipped in this group and 16 is
	 * used for the bus line detail entry below.
	 */
	public static int FROM_BUS_STATION_TO_SURROUND = 13;
	public static int FROM_STATION_DETAIL_TO_SURROUND = 14;
	// FROM_BUSLINE_DETAIL_TO_SURROUND 值为16，表示从BusLineDetailFragment跳转到
	// SearchPOISelectedFragment,进行周边搜索
	public static int FROM_BUSLINE_DETAIL_TO_SURROUND = 16;

	// 当前搜索半径
	public static int SEARCH_RADIUS = 1000;

	// 位置变化标识
	public static boolean mOnLocationChange = false;

	// 地图操作类型
	public static final int MY_LOCATION = 7, SET_POSITION = 8, SAVE_POSITION = 9;
	public static final int SHOW_POP = 10;
	public static final int SEARCH_CITY_NAME = 10;
	public static final int SEARCH_KEYWORD = 11;

	/**
	 * Twelve drawable ids: index i from 0 to 9 picks the red pin named with i+1, e.g. index 2
	 * gives icon_poi_red3; index 10 is the red arrow and index 11 the red zero pin. The array is
	 * non-final and its elements can be overwritten.
	 */
	public static int[] redIconsRes = { R.drawable.icon_poi_red1,
		R.drawable.icon_poi_red2, R.drawable.icon_poi_red3,
		R.drawable.icon_poi_red4, R.drawable.icon_poi_red5,
		R.drawable.icon_poi_red6, R.drawable.icon_poi_red7,
		R.drawable.icon_poi_red8, R.drawable.icon_poi_red9,
		R.drawable.icon_poi_red10, R.drawable.icon_red_arrow
		,R.drawable.icon_poi_red0};
	/**
	 * Same twelve-slot layout as redIconsRes, so one index picks the matching red or blue icon;
	 * slot 10 holds select_blue_0 and slot 11 reuses the red zero pin.
	 */
	public static int[] blueIconsRes = { R.drawable.icon_poi_blue1,
		R.drawable.icon_poi_blue2, R.drawable.icon_poi_blue3,
		R.drawable.icon_poi_blue4, R.drawable.icon_poi_blue5,
		R.drawable.icon_poi_blue6, R.drawable.icon_poi_blue7,
		R.drawable.icon_poi_blue8, R.drawable.icon_poi_blue9,
		R.drawable.icon_poi_blue10, R.drawable.select_blue_0,R.drawable.icon_poi_red0  };

	public static final String USER_LOGIN_URL = "http://www.mapservice.example/useraccount/default.aspx/login";
	public static final String USER_REGIST_URL = "http://www.mapservice.example/useraccount/default.aspx/register";
	public static final String USER_URL = "http://www.mapservice.example/useraccount/default.aspx";

	// 推荐搜索类别
	public static final String[] recommandStrs = { "银行", "超市", "美食", "酒店",
			"公交站", "加油站", "网吧", "景点", "地铁", "医院", "KTV", "电影院" };
	/**
	 * These keyword arrays are final references only; any caller can still reassign their
	 * elements.
	 */
	public static final String[] accommodationStrs = { "酒店", "快捷酒店", "星级酒店",
			"特价酒店", "宾馆", "公寓式酒店", "招待所", "青年旅社" };
	public static final String[] dailyStrs = { "银行", "超市", "医院", "药店", "厕所",
			"ATM", "快递", "花店", "照相馆", "幼儿园", "菜市场", "蛋糕店", "车管所", "眼镜店",
			"五金店", "美容美发" };
	public static final String[] tripStrs = { "景点", "公园", "名胜古迹", "度假村",
			"步行街", "游乐园", "动物园", "博物馆" };
	public static final String[] outtingStrs = { "加油站", "地铁站", "公交站", "汽车站",
			"火车站", "客运站", "机场", "停车场" };
	public static final String[] foodStrs = { "烧烤", "火锅", "自助餐", "面包甜点",
			"小吃快餐", "西餐", "日本料理", "韩国料理" };
	public static final String[] entertainmentStrs = { "网吧", "洗浴", "足疗", "KTV",
			"电影院", "按摩", "酒吧", "体育馆" };
	public static final String[] shoppingStrs = { "商场", "万达广场", "丽人", "宜家", "永旺" };

	/**
	 * ROUTE_BUSLINE (14) and ROUTE_OUTING_STYLE (11) sit apart from the 4 to 6 sequence;
	 * tempPathPlanStrategy above starts at 11, the same value as ROUTE_OUTING_STYLE.
	 */
	public static final int ROUTE_DRIVE = 4, ROUTE_WALK = 5, ROUTE_BUS = 6,
			ROUTE_BUSLINE = 14, ROUTE_OUTING_STYLE = 11;
	
	
	/**
	 * Starts false each time the class is loaded; nothing in this class sets it.
	 */
	public static boolean IS_LOGIN = false;
	
	//记忆出行方式
	public static int tempPathPlanStrategy= 11;
	
	public static final int FROM_MAIN_TO_PATH = 12;
	public static final int FROM_BUSLINE_DETAIL_TO_PATH = 15;
	public static final int DELETE_HOME=12;
	public static final int  DELETE_COMPANY = 13;
	
	public static final int BUSLINE_CLEAR_MAP_RESOURCE = 18;
	public static final int BUSSTATION_CLEAR_MAP_RESOURCE = 19;
	public static final int DOWNLOAD_THEME = 111;
	public static final int REMOVE_THEME = 111;
	
	public static boolean isFromJPushMsg=false;
	
	public static boolean isFromEventMessage=false;
	
	
	public static int bus_plan_strategy = 1;
	/**
	 * Returns the stored base with "/poi" appended, so the stored value must omit a trailing
	 * slash: base "B" gives "B/poi", while "B/" gives "B//poi".
	 */
	public static String getCollectionPOIURL(Context context){
		String urlIpPort=SharePreferencesUtil.readString(context, "strURLCollection","");
		// TextUtils.isEmpty is true for null and for a zero-length string, so a missing or blank
		// preference falls back to the default URL.
		if(TextUtils.isEmpty(urlIpPort)){
			return ConstantUtil.COLLECTION_POI_URL;
		}else{
			return urlIpPort+"/poi";
		}
	}
	/**
	 * Reads the same "strURLCollection" key as getCollectionPOIURL, so one stored base moves the
	 * POI and route URLs together; a blank value falls back to COLLECTION_ROUTE_URL.
	 */
	public static String getCollectionRouteURL(Context context){
		String urlIpPort=SharePreferencesUtil.readString(context, "strURLCollection","");
		if(TextUtils.isEmpty(urlIpPort)){
			return ConstantUtil.COLLECTION_ROUTE_URL;
		}else{
			return urlIpPort+"/route";
		}
	}
}
