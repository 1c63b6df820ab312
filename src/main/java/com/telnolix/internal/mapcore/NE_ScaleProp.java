/*
 * Plain public-field holder for scale-bar state; it has no methods, so callers set and read the
 * length, level, distance and unit directly.
 */
package com.telnolix.internal.mapcore;

/********************************************************
 * 标尺根据iSize的值和内部标尺属性 刷新标尺
 */

public class NE_ScaleProp {
	   public int                   iSize ;          //分段标尺长度
	   public int                   m_scale_value;   //当前标尺的长度
	   public int                   m_scale_level;   //当前级别
	   public int                   m_scale_distance;//当前标尺实际距离--公里表示
	   public String                     m_scale_Name;    //单位
}
