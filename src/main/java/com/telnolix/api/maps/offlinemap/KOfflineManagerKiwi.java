/*
 * Builds and updates the province list for the kiwi data set, where the national package,
 * municipalities and the Hong Kong and Macau entries sit beside the ordinary provinces.
 * getProvinceListFromJni reads the native lists through MapJni, converts them with the base-class
 * converters, and adds entities in state 1 or 3 to the caller's pauseInfos. updateInfoByAdCode
 * then applies one changed entity to that list by adcode. When a city changes,
 * updateProvinceStatus rolls the city states up into the province state, using the counts from
 * checkCityList, and stores the result through DownloadInstance and MapCore.saveInfo.
 */
package com.telnolix.api.maps.offlinemap;

import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.MapJni;
import com.telnolix.internal.mapcore.offlinemap.DownloadInstance;
import com.telnolix.internal.mapcore.offlinemap.WebServiceUtil;
import com.telnolix.internal.mapcore.offlinemap.entity.CityInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ProvinceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KOfflineManagerKiwi extends KOfflineManagerInner {

    /**
     * Output order: the national package (only when its adcode is 1000), the municipalities other
     * than Hong Kong and Macau, the native province list in its own order, then Hong Kong and
     * Macau. Municipalities and Hong Kong and Macau are each wrapped as one-city provinces.
     * pauseInfos is only appended to.
     */
    @Override
    public List<OfflineMapProvince> getProvinceListFromJni(ArrayList<ObjectInfo> pauseInfos) {
        List<OfflineMapProvince> lstProvinces = new ArrayList<OfflineMapProvince>();
        ProvinceInfo alldata=MapJni.getNationdatainfo("ALLDATA");
        // kiwi地图港澳数据特殊处理，需要将其独立出来
        ArrayList<CityInfo> municipas=MapJni.GetAllMunicipality();
        ArrayList<CityInfo> xgamCitys = new ArrayList<CityInfo>();
        int cityindex=0;
        // Moves every entry whose name contains 香港 or 澳门 from municipas into xgamCitys, which
        // shortens the list returned by GetAllMunicipality itself. The index steps back after each
        // removal because remove shifts the next entry into the current slot. Without that step,
        // two adjacent matches at 3 and 4 would leave the second one in municipas.
        for (cityindex=0;cityindex<municipas.size();cityindex++) {
            if (municipas.get(cityindex).getName().contains("香港")||municipas.get(cityindex).getName().contains("澳门"))
            {
                xgamCitys.add(municipas.get(cityindex));
                municipas.remove(cityindex);
                cityindex--;
            }
        }
        ArrayList<ProvinceInfo> provinces= MapJni.getProvincelist();
        // 解析省级地图，转化成需要返回的格式
        OfflineMapProvince allDataProvince= infoToProvince(alldata);
        // The national package is listed and checked for active downloads only when its adcode is
        // 1000; allDataProvince above is built either way.
        if(alldata.getAdCode()==1000) {
            // 判断省级地图的状态（1 下载中，3 等待中）
            if (alldata.getState() == 1
                    || alldata.getState() == 3) {
                // For the national package the ProvinceInfo itself is recorded, while for ordinary
                // provinces only their active cities are.
                pauseInfos.add(alldata);
            }
            lstProvinces.add(allDataProvince);
        }
        // 显示直辖市的信息
        for (cityindex=0;cityindex<municipas.size();cityindex++){
            // 判断省级地图的状态
            if(municipas.get(cityindex).getState()==1
                    ||municipas.get(cityindex).getState()==3){
                // Municipalities are recorded as CityInfo and then shown as one-city provinces.
                pauseInfos.add(municipas.get(cityindex));
            }
            lstProvinces.add( infoToProvince(cityInfoAddProvince(municipas.get(cityindex))));
        }
        for(int i=0;i<provinces.size();i++){
            // 判断省级地图的状态
            if(provinces.get(i).getState()==1
                    ||provinces.get(i).getState()==3){
                // 判断城市状态
                ArrayList<CityInfo> citys = provinces.get(i).getCitylist();
                // A province's cities are scanned only when the province itself is in state 1 or
                // 3, so an active city inside a province in another state is not collected.
                for (int j=0;j<citys.size();j++){
                    CityInfo cityInfo=citys.get(j);
                    if(cityInfo.getState()==1||cityInfo.getState()==3){
                        pauseInfos.add(cityInfo);
                    }
                }
            }
            lstProvinces.add( infoToProvince(provinces.get(i)));
        }
        // 显示港澳的信息
        for (cityindex=0;cityindex<xgamCitys.size();cityindex++){
            // 判断省级地图的状态
            if(xgamCitys.get(cityindex).getState()==1
                    ||xgamCitys.get(cityindex).getState()==3){
                pauseInfos.add(xgamCitys.get(cityindex));
            }
            lstProvinces.add( infoToProvince(cityInfoAddProvince(xgamCitys.get(cityindex))));
        }
        return lstProvinces;
    }

    @Override
    public void updateInfoByAdCode(ObjectInfo info, List<OfflineMapProvince> provList) {
        for (int i=0; i<provList.size(); ++i) {
            OfflineMapProvince province = provList.get(i);

            if (info instanceof ProvinceInfo && province.mCode == info.getAdCode()) {
                province.mState = info.getState();
                int proComplete = WebServiceUtil.getProportion(info.getDownloadsize(),info.getFilesize());
                province.mComplete = proComplete;
                // 全国数据包（1000）之外的省份更新后即结束
                if (province.mCode != 1000) {
                    return;
                }
            }

            // Reached for every entity type, including a ProvinceInfo that matched no province.
            List<OfflineMapCity> citys = provList.get(i).getCityList();
            for (int j=0; j<citys.size(); ++j) {
                if (citys.get(j).mAdcode == info.getAdCode()) {
                    citys.get(j).mState = info.getState();
                    int cityComplete = WebServiceUtil.getProportion(info.getDownloadsize(),info.getFilesize());
                    citys.get(j).mComplete = cityComplete;
                    // 跟新省级列表信息
                    updateProvinceStatus(info, provList.get(i));
                    break;
                }
            }
        }
    }

    /**
     * Recomputes a province's state after one of its cities took info's state. Incoming 1 sets 1
     * directly. For 0, 2, 3 and 6, nothing changes when the province already has that state;
     * otherwise the city counts decide by priority: 1, then 2, then 3, then 0, with the incoming
     * state as the fallback. Case 2 checks only 1, and case 3 checks only 1 and 2.
     */
    private void updateProvinceStatus(ObjectInfo info, OfflineMapProvince province) {
        HashMap<Integer, Integer> mapResult = new HashMap<Integer, Integer>();
        switch (info.getState()) {
            case 0:
                if (province.getState() != info.getState()) {
                    checkCityList(province, mapResult);
                    if (mapResult != null) {
                        // The get results are unboxed directly, which relies on checkCityList
                        // always putting all five keys.
                        if (mapResult.get(1) > 0) {
                            province.mState = 1;
                        } else if (mapResult.get(2) > 0) {
                            province.mState = 2;
                        } else if (mapResult.get(3) > 0) {
                            province.mState = 3;
                        } else {
                            province.mState = 0;
                        }
                    }
                }
                break;
            case 1:
                province.mState = 1;
                break;
            case 2:
                if (province.getState() != info.getState()) {
                    checkCityList(province, mapResult);
                    if (mapResult != null) {
                        if (mapResult.get(1) > 0) {
                            province.mState = 1;
                        } else {
                            province.mState = 2;
                        }
                    }
                }
                break;
            // Example: a province in state 1, one city becomes 3, counts 1:0, 2:0, 3:2, so the
            // province becomes 3; if another city were still at 1, it would stay 1.
            case 3:
                if (province.getState() != info.getState()) {
                    checkCityList(province, mapResult);
                    if (mapResult != null) {
                        if (mapResult.get(1) > 0) {
                            province.mState = 1;
                        } else if (mapResult.get(2) > 0) {
                            province.mState = 2;
                        } else {
                            province.mState = 3;
                        }
                    }
                }
                break;
            // Example: the last downloading city finishes while another is at 0, counts 1:0, 2:0,
            // 3:0, 0:1, so the province drops to 0; it becomes 6 only when no city is in state 0
            // to 3.
            case 6:
                if (province.getState() != info.getState()) {
                    checkCityList(province, mapResult);
                    if (mapResult != null) {
                        if (mapResult.get(1) > 0) {
                            province.mState = 1;
                        } else if (mapResult.get(2) > 0) {
                            province.mState = 2;
                        } else if (mapResult.get(3) > 0) {
                            province.mState = 3;
                        } else if (mapResult.get(0) > 0) {
                            province.mState = 0;
                        } else {
                            province.mState = 6;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // 保存省级列表信息
        DownloadInstance dInstance = DownloadInstance.getInstance();
        // The stored entity is looked up by the province's display name, takes the rolled-up state
        // and is saved. This runs for every incoming state, including the ones the switch ignores.
        if (dInstance != null) {
            ObjectInfo provinceInfo = dInstance.getInfoByName(province.mName);
            provinceInfo.setState(province.mState);
            MapCore.saveInfo(provinceInfo);
        }
    }

    /**
     * Tallies the province's cities by state into result under keys 6, 1, 2, 3 and 0. Each key is
     * written even when its count is zero, and cities in any other state are counted under no key;
     * an empty city list gives all zeros.
     */
    private void checkCityList(OfflineMapProvince province, HashMap<Integer, Integer> result) {
        if (result != null) {
            int finish = 0;
            int downloading = 0;
            int pause = 0;
            int waiting = 0;
            int none = 0;
            List<OfflineMapCity> citys = province.getCityList();
            for(int i=0; i<citys.size(); ++i) {
                switch (citys.get(i).getState()) {
                    case 6:
                        finish++;
                        break;
                    case 1:
                        downloading++;
                        break;
                    case 2:
                        pause++;
                        break;
                    case 3:
                        waiting++;
                        break;
                    case 0:
                        none++;
                        break;
                    default:
                        break;
                }
            }
            result.put(6, finish);
            result.put(1, downloading);
            result.put(2, pause);
            result.put(3, waiting);
            result.put(0, none);
        }
    }
}
