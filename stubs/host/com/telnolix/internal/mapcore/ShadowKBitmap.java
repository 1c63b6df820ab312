package com.telnolix.internal.mapcore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for KBitmap's native in libcmmap: keeps the bitmap handed over for each id (a null
 * bitmap removes it).
 */
@Implements(KBitmap.class)
public class ShadowKBitmap {
    public static final Map<Integer, Object> bitmaps = new HashMap<>();

    @Implementation
    protected static synchronized int addBitmapNative(Object bmp, int id, int isRevert) {
        if (bmp == null) {
            bitmaps.remove(id);
        } else {
            bitmaps.put(id, bmp);
        }
        return 0;
    }
}
