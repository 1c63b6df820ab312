/*
 * Converts the native offline-map entities (ProvinceInfo, CityInfo, DistrictInfo) into the public
 * OfflineMapProvince, OfflineMapCity and OfflineMapDistrict objects, and leaves building and
 * updating the province list to subclasses. Conversion runs top-down: infoToProvince converts each
 * city through infoToCity, and infoToCity converts each district through infoToDistrict, so one
 * call yields a whole province tree of new objects. Each level gets its progress from
 * WebServiceUtil.getProportion over its own downloaded and total size. cityInfoAddProvince wraps a
 * single city so it can be shown as a top-level province entry.
 */
package com.telnolix.api.maps.offlinemap;

import com.telnolix.internal.mapcore.offlinemap.WebServiceUtil;
import com.telnolix.internal.mapcore.offlinemap.entity.CityInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.DistrictInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class KOfflineManagerInner {

    /**
     * @说明 将ProvinceInfo转换为OfflineMapProvinve
     * @param pauseInfos 收集下载中或等待中的ObjectInfo集合
     */
    public abstract List<OfflineMapProvince> getProvinceListFromJni(ArrayList<ObjectInfo> pauseInfos);

    /**
     * @说明 根据adcode值更新省信息
     * @param data     ObjectInfo所在集合
     * @param provList 需要更新的省级信息
     */
    public abstract void updateInfoByAdCode(ObjectInfo data, List<OfflineMapProvince> provList);


    /**
     * Copies the province fields one to one, except two: mComplete is computed from downloadsize
     * and filesize rather than copied, and mSize holds the total file size.
     */
    OfflineMapProvince infoToProvince(ProvinceInfo info){
        OfflineMapProvince offlinePro = new OfflineMapProvince();
        offlinePro.mCode= info.getAdCode();
        offlinePro.mComplete=WebServiceUtil.getProportion(info.getDownloadsize(),info.getFilesize());
        offlinePro.mJianpin=info.getJianpin();
        offlinePro.mName=info.getName();
        offlinePro.mPinyin=info.getPinyin();
        offlinePro.mSize=info.getFilesize();
        offlinePro.mState=info.getState();
        offlinePro.mUrl=info.getUrl();
        offlinePro.mVersion=info.getVersion();
        offlinePro.mStrCoordRect=info.getStrCoordRect();

        //处理城市列表
        ArrayList<OfflineMapCity> mapCities = new ArrayList<OfflineMapCity>();
        ArrayList<CityInfo> tempCitys = info.getCitylist();
        // A null native city list still gives an empty list, so mCitylist is never null after this
        // method.
        if(tempCitys!=null){
            for(int i=0; i<tempCitys.size(); i++){
                mapCities.add(infoToCity(tempCitys.get(i)));
            }
        }
        offlinePro.mCitylist=mapCities;
        return offlinePro;
    }

    /**
     * Keeps both the city's adcode (mAdcode) and its city code (mCode); the subclasses'
     * updateInfoByAdCode methods match cities by mAdcode.
     */
    OfflineMapCity infoToCity(CityInfo info){
        OfflineMapCity offlineCity = new OfflineMapCity();
        offlineCity.mAdcode=info.getAdCode();
        offlineCity.mCode=info.getCityCode();

        int cityComplete = WebServiceUtil.getProportion(info.getDownloadsize(),info.getFilesize());
        offlineCity.mComplete=cityComplete;
        offlineCity.mFilesize=info.getFilesize();
        offlineCity.mJianpin=info.getJianpin();
        offlineCity.mName=info.getName();
        offlineCity.mPinyin=info.getPinyin();
        offlineCity.mState=info.getState();
        offlineCity.mUri=info.getUrl();
        offlineCity.mVersion=info.getVersion();
        offlineCity.mStrCoordRect=info.getStrCoordRect();

        ArrayList<DistrictInfo> districtList=info.getDistrictList();
        // Unlike the province's city list, mDistrictList is assigned only when the native list is
        // non-null; otherwise it keeps the value OfflineMapCity starts with. The new list is
        // presized to the district count.
        if(districtList!=null){
            offlineCity.mDistrictList= new ArrayList<OfflineMapDistrict>(districtList.size());
            for(int i=0; i<districtList.size(); ++i){
                offlineCity.mDistrictList.add(infoToDistrict(districtList.get(i)));
            }
        }
        return offlineCity;
    }

    /**
     * Leaf of the conversion: no nested list is built, and no pinyin is copied for districts.
     */
    OfflineMapDistrict infoToDistrict(DistrictInfo info){
        OfflineMapDistrict offlineDi = new OfflineMapDistrict();
        offlineDi.mAdcode=info.getAdCode();
        offlineDi.mComplete=WebServiceUtil.getProportion(info.getDownloadsize(),info.getFilesize());
        offlineDi.mName=info.getName();
        offlineDi.mJianpin=info.getJianpin();
        offlineDi.mFilesize=info.getFilesize();
        offlineDi.mState=info.getState();
        offlineDi.mUri=info.getUrl();
        offlineDi.mVersion=info.getVersion();
        offlineDi.mStrCoordRect=info.getStrCoordRect();

        return offlineDi;
    }

    /**
     * @说明 将cityinfo封装成provinceinfo
     * @param cityinfo
     */
    ProvinceInfo  cityInfoAddProvince(CityInfo cityinfo){
        // Builds a ProvinceInfo whose city list holds only this city. Name, pinyin, jianpin, url,
        // state, sizes and type come from the city, and the city code and version are passed to
        // the constructor as Integer values.
        ArrayList<CityInfo> citylists=new ArrayList<CityInfo>();
        citylists.add(cityinfo);
        ProvinceInfo info = new ProvinceInfo(cityinfo.getName(), cityinfo.getPinyin(), cityinfo.getJianpin(), cityinfo.getUrl(), citylists,
                Integer.valueOf(cityinfo.getCityCode()), Integer.valueOf(cityinfo.getVersion()), cityinfo.getState(), cityinfo.getDownloadsize(), cityinfo.getFilesize(), cityinfo.getType());
        return info;
    }
}
