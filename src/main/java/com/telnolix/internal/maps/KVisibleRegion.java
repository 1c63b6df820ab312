package com.telnolix.internal.maps;

/**
 * 地图可视区域
 */
public class KVisibleRegion {
}
