package com.telnolix.internal.mapcore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stands in for MapCore's four natives in libcmmap. The rotate centre goes to the engine stand-in
 * (ShadowMapJni), where it is the view point the map centre is drawn at.
 */
@Implements(MapCore.class)
public class ShadowMapCore {
    public static boolean lowMemory;
    public static int clearTextCount;

    @Implementation
    protected static void setLowMemory(boolean low) {
        lowMemory = low;
    }

    @Implementation
    protected static int setMapRotateCenter(int x, int y, int angle) {
        synchronized (ShadowMapJni.class) {
            ShadowMapJni.rotateCenter = new int[]{x, y};
        }
        return 0;
    }

    @Implementation
    protected static void clearMapText() {
        clearTextCount++;
    }

    @Implementation
    protected static byte[] genMD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
