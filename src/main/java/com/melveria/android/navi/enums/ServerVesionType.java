/*
 * Integer codes for car and walk navigation and their data kinds, with a lookup that turns each
 * code into its text parameter.
 */
package com.melveria.android.navi.enums;

public class ServerVesionType {       
	public static final int CAR = 1;
    /**
     * 步行导航
     */
    public static final int WALK = 2;
    /**
     * 车行导航数据信息
     */
    public static final int CAR_DATA = 3;
    /**
     * 步行导航数据信息
     */
    public static final int WALK_DATA = 4;
    
    /**
     * Maps codes 1 to 4 to their names, so 3 gives car_data; any other code, 0 included, leaves
     * param null and returns null.
     */
    static String getVersionParam(int type) {
        String param = null;
        switch (type) {
            case 1:
            	param="car";
                break;
            case 2:
            	param="walk";
                break;
            case 3:
            	param="car_data";
                break;
            case 4:
            	param="walk_data";
                break;
        }
        return param;
    }
}
