/*
 * Wraps the native map engine's tile cache behind one shared instance, and every method forwards
 * to MapCore. Methods pass sizes, storage type and hints back through KInt out-parameters. Each
 * getter refreshes the matching field from the engine before returning it, so the fields only
 * mirror the last value read. The enabled and external-storage flags change only when the engine
 * returns 0 for success.
 */
package com.telnolix.internal.maps;

import com.telnolix.internal.driver.base.GlobalSettings;
import com.telnolix.internal.driver.base.Tools;
import com.telnolix.internal.mapcore.KInt;
import com.telnolix.internal.mapcore.Lg;
import com.telnolix.internal.mapcore.MapCore;

public class KMapCache {
    public static enum StorageUsageHint {
        NONE, SHORTAGE, SYSTEM_ERROR
    }

    private static final KMapCache INSTANCE      = new KMapCache();

    public static KMapCache getInstance() {
        return INSTANCE;
    }

    /**
     * Subfolder added under internal app storage when the cache path is set there.
     */
    private static final String CACHE_PATH_INTERNAL = "/tminavi/";

    /**
     * Subfolder added under the SD card root when external storage is requested.
     */
    private static final String CACHE_PATH_EXTERNAL = "/tminavi/";

    private boolean             isEnable            = true;

    private boolean             isUseExternal       = false;

    private long                maxSize;

    private long                totalSize;

    /**
     * The native return code is only logged; the local flag is updated only when the engine
     * returns 0, so a refused change leaves the old value.
     */
    public void setEnabled(boolean enable) {
        int i_return = MapCore.SetEnableCache(enable);
        Lg.e("MapCache", "setEnabled:" + i_return);
        if (i_return == 0) {
            isEnable = enable;
        }
    }

    /**
     * Asks the engine each time instead of trusting the cached flag, and overwrites that flag with
     * the answer.
     */
    public boolean isEnabled() {
        boolean enable = MapCore.GetEnableCache();
        Lg.e("MapCache", "isEnabled:" + enable);
        isEnable = enable;
        return isEnable;
    }

    /**
     * i_return starts at 1 and counts as failure. If there is no SD card, or either storage path
     * resolves to null, SetCachePath is never called, the method returns false and isUseExternal
     * keeps its old value.
     */
    public boolean requestUseExternalStorage(boolean useExternalStorage) {
        int i_return = 1;
        boolean b_responce = false;
        KInt k_type = new KInt(0);
        if (useExternalStorage) {
            if (Tools.ExistSDCard()) {
                // Storage type 1 tells the engine the path is external; the internal branch leaves
                // it at 0.
                k_type.PutVal(1);
                String s_path = Tools.getExternalStorageDirectory(CACHE_PATH_EXTERNAL);
                if (null != s_path) {
                    i_return = MapCore.SetCachePath(s_path, k_type);
                    Lg.e("MapCache", "SetCachePathExternal:" + i_return);
                }
                if (i_return == 0) {
                    isUseExternal = true;
                }
            }
        } else {
            String s_path = Tools.getInternalStorageDirectory(GlobalSettings.getInstance().getContext(), CACHE_PATH_INTERNAL);
            if (null != s_path) {
                i_return = MapCore.SetCachePath(s_path, k_type);
                Lg.e("MapCache", "SetCachePathInternal:" + i_return);
            }
            if (i_return == 0) {
                isUseExternal = false;
            }
        }
        if (i_return == 0) {
            b_responce = true;
        }
        return b_responce;
    }

    /**
     * Storage type 1 from the engine means external; 0 and any other value mean internal.
     */
    public boolean isUseExternalStorage() {
        KInt k_type = new KInt(0);
        MapCore.GetStorageType(k_type);
        if (k_type.IntVal() == 1) {
            isUseExternal = true;
        } else {
            isUseExternal = false;
        }
        return isUseExternal;
    }

    /**
     * Takes megabytes and passes bytes to the engine, for example 50 becomes 50 × 1024 × 1024 =
     * 52,428,800.
     */
    public void setMaxSize(long maxSize) {
        MapCore.SetMaxSize((int) (maxSize * 1024 * 1024));
    }

    public long getMaxSize() {
        KInt k_size = new KInt(0);
        MapCore.GetMaxSize(k_size);
        // Converts the engine's byte count back to whole megabytes with truncating division, so
        // 52,428,800 gives 50 and 1,000,000 gives 0.
        maxSize = k_size.LongVal() / 1024L / 1024L;
        return maxSize;
    }

    public void clear() {
        MapCore.ClearCache();
    }

    public long getTotalSize() {
        KInt k_size = new KInt(0);
        MapCore.GetCurCacheSize(k_size);
        // Returned as the engine reports it, with no megabyte conversion, unlike getMaxSize.
        totalSize = k_size.LongVal();
        return totalSize;
    }

    public StorageUsageHint getStorageUsageHint() {
        KInt k_hint = new KInt(0);
        MapCore.GetCacheStorageUsageHint(k_hint);
        StorageUsageHint hint = StorageUsageHint.NONE;
        // Engine codes 0, 1 and 2 map to the three hints; any other code leaves the default NONE.
        switch (k_hint.IntVal()) {
        case 0:
            hint = StorageUsageHint.NONE;
            break;
        case 1:
            hint = StorageUsageHint.SHORTAGE;
            break;
        case 2:
            hint = StorageUsageHint.SYSTEM_ERROR;
            break;
        }
        return hint;
    }
}
