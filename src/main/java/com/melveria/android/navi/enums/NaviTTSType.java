package com.melveria.android.navi.enums;

/**
 * 对外播报类型 TTS消息用整型,由小到大的编号来界定重要程度 ,依次增大.
 *
 */
@Deprecated
public class NaviTTSType {

    /**
     * @deprecated 
     */
    @Deprecated
    public static final int NAVIINFO_TEXT = 1;
    /**
     * @deprecated 
     */
    @Deprecated
    public static final int FRONTTRAFFIC_TEXT = 2;
    /**
     * @deprecated 
     */
    @Deprecated
    public static final int WHOLETRAFFIC_TEXT = 3;

}
