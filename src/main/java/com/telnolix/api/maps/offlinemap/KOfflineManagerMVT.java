/*
 * Builds and updates the province list for the MVT data set, where downloads are tracked down to
 * districts. getProvinceListFromJni converts the list from MapJni.getProvincelistMvt with the
 * base-class converters and collects active districts into pauseInfos. updateInfoByAdCode finds
 * the province, city or district named by an entity's adcode and writes its state and progress. A
 * district change is rolled up into its city by updateCityStatus and then into its province by
 * updateProvinceStatus, while a city change goes straight to updateProvinceStatus. Each rollup
 * counts child states with checkDistrictList or checkCityList and saves the parent through
 * DownloadInstance and MapCore.saveInfo; the order district, city, province matters because each
 * parent reads the child's newly written mState.
 */
package com.telnolix.api.maps.offlinemap;

import com.telnolix.internal.mapcore.MapCore;
import com.telnolix.internal.mapcore.MapJni;
import com.telnolix.internal.mapcore.offlinemap.DownloadInstance;
import com.telnolix.internal.mapcore.offlinemap.WebServiceUtil;
import com.telnolix.internal.mapcore.offlinemap.entity.CityInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.DistrictInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ProvinceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KOfflineManagerMVT extends KOfflineManagerInner {

    /**
     * Returns the provinces in native order. pauseInfos receives only districts: a district in
     * state 1 or 3 is added only when its city and province are also in state 1 or 3, so active
     * provinces and cities are never added themselves.
     */
    @Override
    public List<OfflineMapProvince> getProvinceListFromJni(ArrayList<ObjectInfo> pauseInfos) {
        List<OfflineMapProvince> lstProvinces = new ArrayList<OfflineMapProvince>();

        ArrayList<ProvinceInfo> provinces= MapJni.getProvincelistMvt();
        // 解析省级地图，转化成需要返回的格式
        for(int i=0;i<provinces.size();i++){
            // 判断省级地图的状态（1 下载中，3 等待中）
            if(provinces.get(i).getState()==1
                    ||provinces.get(i).getState()==3){
                // 判断城市状态
                ArrayList<CityInfo> citys = provinces.get(i).getCitylist();
                for (int j=0;j<citys.size();j++){
                    CityInfo cityInfo=citys.get(j);
                    if(cityInfo.getState()==1||cityInfo.getState()==3){
                        ArrayList<DistrictInfo> districtInfos = cityInfo.getDistrictList();
                        for(int k=0; k<districtInfos.size(); ++k) {
                            DistrictInfo districtInfo = districtInfos.get(k);
                            if (districtInfo.getState() == 1 || districtInfo.getState() == 3) {
                                pauseInfos.add(districtInfo);
                            }
                        }
                    }
                }
            }
            // Every province is converted and listed, whatever its state.
            lstProvinces.add( infoToProvince(provinces.get(i)));
        }
        return lstProvinces;
    }

    /**
     * The search stops at the first match: a matching ordinary province returns at once, and bFind
     * breaks both loops after a city or district match. Example: a DistrictInfo with adcode D in
     * city C of province P skips both type checks. It is found in C's district list, which updates
     * that district and calls updateCityStatus(state, C, P), and then both loops end.
     */
    @Override
    public void updateInfoByAdCode(ObjectInfo info, List<OfflineMapProvince> provList) {
        for (int i=0; i<provList.size(); ++i) {
            OfflineMapProvince province = provList.get(i);
            // For a ProvinceInfo, only the province codes are matched, plus the subtree of the
            // national package (1000). A matching ordinary province is updated and ends the call,
            // and every other non-1000 province is skipped with continue.
            if (info instanceof ProvinceInfo) {
                if (province.mCode == info.getAdCode()) {
                    province.mState = info.getState();
                    int proComplete = WebServiceUtil.getProportion(info.getDownloadsize(),info.getFilesize());
                    province.mComplete = proComplete;

                    // 全国数据包（1000）之外的省份更新后即结束
                    if (province.mCode != 1000) {
                        return;
                    }
                }
                if (province.mCode != 1000) {
                    continue;
                }
            }

            List<OfflineMapCity> citys = provList.get(i).getCityList();
            boolean bFind = false;
            for (int j=0; j<citys.size(); ++j) {
                // A CityInfo is matched against city adcodes, and a matching city is updated and
                // rolled up into its province. In ordinary provinces a match breaks at once, and
                // district lists are not searched for a CityInfo (continue). In the national
                // package, the same city's districts are searched too before the bFind check ends
                // the loop.
                if (info instanceof CityInfo) {
                    if (citys.get(j).mAdcode == info.getAdCode()) {
                        citys.get(j).mState = info.getState();
                        int cityComplete = WebServiceUtil.getProportion(info.getDownloadsize(), info.getFilesize());
                        citys.get(j).mComplete = cityComplete;
                        updateProvinceStatus(info.getState(), provList.get(i));
                        bFind = true;
                        if (province.mCode != 1000) {
                            break;
                        }
                    }
                    if (province.mCode != 1000) {
                        continue;
                    }
                }
                // Reached for entities that are not a CityInfo, and for any entity inside the
                // national package. A district match updates the district and cascades through
                // updateCityStatus into the city and then the province.
                List<OfflineMapDistrict> districts = citys.get(j).getDistrictList();
                for(int k=0; k<districts.size(); ++k) {
                    if (districts.get(k).mAdcode == info.getAdCode()) {
                        districts.get(k).mState = info.getState();
                        int cityComplete = WebServiceUtil.getProportion(info.getDownloadsize(), info.getFilesize());
                        districts.get(k).mComplete = cityComplete;
                        updateCityStatus(info.getState(), citys.get(j), provList.get(i));
                        bFind = true;
                        break;
                    }
                }
                // A match in this city ends the city loop, and the check after the loop ends the
                // province loop.
                if (bFind) {
                    break;
                }
            }
            if (bFind) {
                break;
            }
        }
    }

    /**
     * Applies the same rollup rule as updateProvinceStatus to a city, using its districts.
     * Incoming 1 sets 1. For the other handled states, the city is recomputed only when its state
     * differs, by priority 1, then 2, then 3, then 0, with the incoming state as the fallback.
     */
    private void updateCityStatus(int infoStatus, OfflineMapCity city, OfflineMapProvince province) {
        HashMap<Integer, Integer> mapResult = new HashMap<Integer, Integer>();
        switch (infoStatus) {
            case 0:
                if (city.getState() != infoStatus) {
                    checkDistrictList(city, mapResult);
                    if (mapResult != null) {
                        if (mapResult.get(1) > 0) {
                            city.mState = 1;
                        } else if (mapResult.get(2) > 0) {
                            city.mState = 2;
                        } else if (mapResult.get(3) > 0) {
                            city.mState = 3;
                        } else {
                            city.mState = 0;
                        }
                    }
                }
                break;
            case 1:
                city.mState = 1;
                break;
            case 2:
                if (city.getState() != infoStatus) {
                    checkDistrictList(city, mapResult);
                    if (mapResult != null) {
                        if (mapResult.get(1) > 0) {
                            city.mState = 1;
                        } else {
                            city.mState = 2;
                        }
                    }
                }
                break;
            case 3:
                if (city.getState() != infoStatus) {
                    checkDistrictList(city, mapResult);
                    if (mapResult != null) {
                        if (mapResult.get(1) > 0) {
                            city.mState = 1;
                        } else if (mapResult.get(2) > 0) {
                            city.mState = 2;
                        } else {
                            city.mState = 3;
                        }
                    }
                }
                break;
            case 6:
                // Example: a city at 1 whose districts end as 6, 6 and 2 after a download finishes
                // gives counts 1:0, 2:1, so the city becomes 2 rather than 6.
                if (city.getState() != infoStatus) {
                    checkDistrictList(city, mapResult);
                    if (mapResult != null) {
                        if (mapResult.get(1) > 0) {
                            city.mState = 1;
                        } else if (mapResult.get(2) > 0) {
                            city.mState = 2;
                        } else if (mapResult.get(3) > 0) {
                            city.mState = 3;
                        } else if (mapResult.get(0) > 0) {
                            city.mState = 0;
                        } else {
                            city.mState = 6;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // 保存城市列表信息
        DownloadInstance dInstance = DownloadInstance.getInstance();
        // The city is saved through the stored entity found by its name, the same way the province
        // is saved below.
        if (dInstance != null) {
            ObjectInfo cityInfo = dInstance.getInfoByName(city.mName);
            cityInfo.setState(city.mState);
            MapCore.saveInfo(cityInfo);
        }

        // Always called, even when the switch left the city unchanged, so the province is
        // recomputed from the city's current state rather than the district's. For 0, 2, 3 and 6,
        // a province already in that state is only saved again.
        updateProvinceStatus(city.mState, province);
    }

    /**
     * Province rollup over city states, with the same branches as updateCityStatus. It reads the
     * cities' mState values, so the changed city must be updated before this runs.
     */
    private void updateProvinceStatus(int infoStatus, OfflineMapProvince province) {
        HashMap<Integer, Integer> mapResult = new HashMap<Integer, Integer>();
        switch (infoStatus) {
            case 0:
                if (province.getState() != infoStatus) {
                    checkCityList(province, mapResult);
                    if (mapResult != null) {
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
                if (province.getState() != infoStatus) {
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
            case 3:
                if (province.getState() != infoStatus) {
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
            case 6:
                if (province.getState() != infoStatus) {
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
        if (dInstance != null) {
            ObjectInfo provinceInfo = dInstance.getInfoByName(province.mName);
            provinceInfo.setState(province.mState);
            MapCore.saveInfo(provinceInfo);
        }
    }

    /**
     * Counts cities per state under keys 6, 1, 2, 3 and 0, always writing all five keys so the
     * callers' unboxed get calls find values; cities in other states are not counted.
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

    /**
     * District-level counterpart of checkCityList, used by updateCityStatus. An empty district
     * list gives all zeros, so the rollup falls back to the incoming state.
     */
    private void checkDistrictList(OfflineMapCity city, HashMap<Integer, Integer> result) {
        if (result != null) {
            int finish = 0;
            int downloading = 0;
            int pause = 0;
            int waiting = 0;
            int none = 0;
            List<OfflineMapDistrict> districts = city.getDistrictList();
            for(int i=0; i<districts.size(); ++i) {
                switch (districts.get(i).getState()) {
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
