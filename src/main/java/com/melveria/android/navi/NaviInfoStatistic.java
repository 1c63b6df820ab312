/*
 * Collects statistics for one navigation trip by passing listener events to a statistics object
 * chosen by engine type, and on arrival publishes a MapNaviStaticInfo snapshot through the
 * NaviListenerManager singleton. The constructor creates NaviStaticInfoTBT for TBT or
 * NaviStaticInfoWTBT for WTBT and seeds it with the path. For any other engine type the field
 * stays null and every event method does nothing. Current-speed and overspeed tracking happen only
 * in the TBT variant.
 */
package com.melveria.android.navi;

import com.melveria.android.navi.enums.EngineType;
import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.MapNaviStaticInfo;
import com.melveria.android.navi.model.NaviInfo;
import com.melveria.android.navi.model.NaviStaticInfoTBT;
import com.melveria.android.navi.model.NaviStaticInfoWTBT;

public class NaviInfoStatistic implements INaviInfoStaticListener {
    
    /**
     * Declared with the WTBT type so that shared calls work on both variants, since a
     * NaviStaticInfoTBT can be assigned to it; TBT-only methods are reached through instanceof
     * checks.
     */
    NaviStaticInfoWTBT myNaviStaticInfo = null;
    
    public NaviInfoStatistic(MapNaviPath mapNaviPath, EngineType engineType) {
        if (engineType == EngineType.TBT) {
            myNaviStaticInfo = new NaviStaticInfoTBT();
            myNaviStaticInfo.SetPathInfo(mapNaviPath);
        }else if (engineType == EngineType.WTBT) {
            myNaviStaticInfo = new NaviStaticInfoWTBT();
            myNaviStaticInfo.SetPathInfo(mapNaviPath);
        }
    }
    
    @Override
    public void onSpeedUpdate(int speed) {
        if (myNaviStaticInfo != null) {
            myNaviStaticInfo.updateHighestSpeed(speed);
            // Both variants track the highest speed, but only the TBT object also records the
            // current speed.
            if (myNaviStaticInfo instanceof NaviStaticInfoTBT) {
                ((NaviStaticInfoTBT) myNaviStaticInfo).setSpeed(speed);
            }
        }
    }

    @Override
    public void onNaviTextUpdate(String text) {
        if (myNaviStaticInfo != null && myNaviStaticInfo instanceof NaviStaticInfoTBT) {
            // Counts an overspeed only when the text contains the fixed warning phrase; null text
            // and any other text leave the count unchanged.
            if (null != text && text.contains("您已超速")) {
                ((NaviStaticInfoTBT) myNaviStaticInfo).addOverspeedCount();
            }
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        if (myNaviStaticInfo != null) {
            myNaviStaticInfo.onNaviInfoUpdate(naviInfo);
        }
    }

    @Override
    public void onRecalcRoute(MapNaviPath path) {
        if (myNaviStaticInfo != null) {
            myNaviStaticInfo.onRecalcRoute(path);
        }
    }

    @Override
    public void onArriveDest() {
        if (myNaviStaticInfo != null) {
            myNaviStaticInfo.onArriveDest();
            
            // The cast makes Java choose the MapNaviStaticInfo constructor overload for
            // NaviStaticInfoTBT. Both branches post on the same callback id, so listeners receive
            // the snapshot later, on the main thread.
            if (myNaviStaticInfo instanceof NaviStaticInfoTBT) {
                NaviListenerManager.getInstance().callback(NaviListenerEnums.CALLBACK_ID_ONARRIVEDESTINATIONWITHINFO, 
                             new MapNaviStaticInfo((NaviStaticInfoTBT)myNaviStaticInfo));
            }else {
                NaviListenerManager.getInstance().callback(NaviListenerEnums.CALLBACK_ID_ONARRIVEDESTINATIONWITHINFO, 
                        new MapNaviStaticInfo(myNaviStaticInfo));
            } 
        }
    }

}
