/*
 * Two possible sources of map data, named KIWI and MVT.
 */
package com.telnolix.internal.mapcore;

public enum MAP_DATA_SOURCE {

    MAP_DATA_SOURCE_KIWI,
    MAP_DATA_SOURCE_MVT,

}
