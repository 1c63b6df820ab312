/*
 * Passes Android bitmaps to the cmmap native library under integer ids. mallocId hands out ids
 * from an atomic counter starting at 1. add registers a bitmap under an id, and remove calls the
 * same native entry with a null bitmap for that id.
 */
package com.telnolix.internal.mapcore;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

public class KBitmap {

    private static final AtomicInteger mID = new AtomicInteger();

    public static int mallocId(){
        return mID.incrementAndGet();
    }

    static {
        System.loadLibrary("cmmap");
    }

    private static native int addBitmapNative(Object bmp, int id, int isRevert);

    /**
     * Both add and remove lock the class, so calls made through them never overlap.
     */
    public static synchronized void add(int id, Bitmap bitmap, int isRevert) {
        addBitmapNative(bitmap, id, isRevert);
    }

    public static synchronized void remove(int id) {
        addBitmapNative(null, id, 0);
    }
}
