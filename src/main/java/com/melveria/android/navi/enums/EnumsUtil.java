/*
 * Exposes static conversions for route strategy flags and codes, road type and class codes, and
 * server version parameters, each passing its arguments unchanged to the matching
 * PathPlanningStrategy, RoadType, RoadClass or ServerVesionType method and returning that result.
 */
package com.melveria.android.navi.enums;

/**
 * 枚举类型转换工具
 *
 */
public class EnumsUtil {
    public static short recheck(int strategy){
        return PathPlanningStrategy.recheck(strategy);
    }

    /**
     * The five preference flags are forwarded in the same order to be combined into one strategy
     * value.
     */
    public static int strategyConvert(boolean congestion,boolean avoidspeed,boolean cost,boolean highspeed,boolean multipleRoute) {
        return PathPlanningStrategy.strategyConvert(congestion,avoidspeed,cost,highspeed,multipleRoute);
    }

    /**
     * 用于内部使用
     */
    public static short strategyToInner(int arg) {
        return PathPlanningStrategy.getInnerValue(arg);
    }
    /**
     * 用于内部使用
     */
    public static int strategyToOut(short arg) {
        return PathPlanningStrategy.getOuterValue(arg);
    }

    public static int addStrategy(int strategy,int stategyToAdd) {
        return PathPlanningStrategy.addStrategy(strategy,stategyToAdd);
    }

    public static int transRoadType(int src){
        return RoadType.transRoadType(src);
    }
    public static int transRoadClass(int src){
        return RoadClass.transRoadClass(src);
    }

    public static String getVersionParam(int type) {
    	return ServerVesionType.getVersionParam(type);
    }
}
