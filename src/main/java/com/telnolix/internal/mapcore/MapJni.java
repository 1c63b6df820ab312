/*
 * Static bindings to the cmmap native library. Offline city, province and district lists, download
 * info, storage paths and URLs, server and HTTPS settings, callback registration and map file
 * parsing are all handled natively. Many methods come in pairs, one plain and one with an Mvt
 * suffix. The only Java logic is in saveInfo and saveInfoMvt, which route an ObjectInfo to the
 * matching native setter by its runtime type.
 */
package com.telnolix.internal.mapcore;

import android.graphics.Bitmap;

import com.telnolix.internal.mapcore.offlinemap.entity.CityInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.DistrictInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.MapdataInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ProvinceInfo;

import java.util.ArrayList;

public class MapJni{

    public static native String getOfflineURL();

    public static native String getOfflineCitycodeUrl();

    public static native void setOfflineUrl(String cityurl, String mapurl);

    public static native int getLvl3Version();

    public static native String getSavepath();

    public static native String getSavepathMvt();

    public static native void setSavepath(String save_path);

    public static native int getCitylistVersion();

    public static native int getCitylistVersionMvt();

    public static native ArrayList<CityInfo> getCitylist();

    public static native ArrayList<ProvinceInfo> getProvincelist();

    public static native ArrayList<ProvinceInfo> getProvincelistMvt();

    public static native ArrayList<CityInfo> GetAllMunicipality();

    public static native ArrayList<MapdataInfo> getDownloadinfoBycode(String code);

    public static native ArrayList<MapdataInfo> getDownloadinfoByname(String name);

    public static native void setMapdatainfo(MapdataInfo mapdataInfo);

    public static native void setCityinfo(CityInfo cityInfo);

    public static native void setCityinfoMvt(CityInfo cityInfo);

    public static native void setProvinceinfo(ProvinceInfo provinceInfo);

    public static native void setProvinceinfoMvt(ProvinceInfo provinceInfo);

    public static native CityInfo getitemBycitycode(String code);

    public static native CityInfo getitemBycityname(String name);

    public static native CityInfo getitemBycitynameMvt(String name);

    public static native ProvinceInfo getitemByprovincename(String name);

    public static native ProvinceInfo getitemByprovincenameMvt(String name);

    public static native DistrictInfo getitemBydistrictnameMvt(String name);

    public static native void setDistrictInfoMvt(DistrictInfo districtInfo);

    public static native ProvinceInfo getitemByprovincecode(String code);

    public static native ArrayList<MapdataInfo> getDownloadinfoByprovincename(String prodname);

    public static native ProvinceInfo getNationdatainfo(String name);

    public static native void initOfflineMvt();

    public static native ArrayList<MapdataInfo> getRemoveinfo(String code);

    public static native int JNIAPI(int type, int stropt, byte[] szUrl);

    public static native void drawIntoBitmap(Bitmap bitmap, int level, int color);

    public static native void destroy();

    public static native void init(String savePath);

    public static native void setServerIndex(int serverIndex);

    public static native int getServerIndex();

    public static native void setUseHttps(int use_https);

    public static native int getUseHttps();

    public static native void setRTICServer(String server);

    public static native String getRTICServer();

    public static native boolean isRTICCityExist(int cityID);

    //HTTP回包、注册接口
    public static native int registerStaticCallback(String callback, String type, String url, int city_code);

    //注销Callback接口
    public static native int unregisterCallback(int projectId);

    public static native void parserMapfile(String filename, int is_multi_model);

    public static native void parserMVTMapbuf(byte[] map_data, int map_data_len);

    /**
     * A null object is ignored. The two checks are separate ifs rather than else-if, so an object
     * that is both a CityInfo and a ProvinceInfo reaches both setters. An ObjectInfo of neither
     * type is dropped without notice.
     */
    public static void saveInfo(ObjectInfo object) {
        if (object != null) {
            if (object instanceof CityInfo) {
                setCityinfo((CityInfo) object);
            }

            if (object instanceof ProvinceInfo) {
                setProvinceinfo((ProvinceInfo) object);
            }
        }
    }

    /**
     * Routes to the MVT setters in the same way and also handles DistrictInfo; each matching type
     * gets its own call, in district, city, province order.
     */
    public static void saveInfoMvt(ObjectInfo object) {
        if (object != null) {
            if (object instanceof DistrictInfo) {
                setDistrictInfoMvt((DistrictInfo) object);
            }

            if (object instanceof CityInfo) {
                setCityinfoMvt((CityInfo) object);
            }

            if (object instanceof ProvinceInfo) {
                setProvinceinfoMvt((ProvinceInfo) object);
            }
        }
    }

    static {
        // The library loads when the class is initialized, so it is in place before any native
        // method here can run, even though this block sits at the end. KBitmap loads the same
        // library.
        System.loadLibrary("cmmap");
    }
}
