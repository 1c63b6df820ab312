/*
 * Keeps one shared registry, reached through getInstance(), that maps overlay ids to overlays,
 * tile overlay ids to their tile providers, and caller objects to removal listeners. Overlay ids
 * come from a static counter. A running top z-index lets callers place a new overlay just above
 * the highest one recorded. The default marker bitmap is built on first request and recycled when
 * removal by id empties the overlay map. The tile disk-cache path is resolved on the first call,
 * stored in a static field and returned unchanged after that.
 */
package com.telnolix.internal.maps.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.TileProvider;
import com.telnolix.internal.driver.base.GlobalSettings;
import com.telnolix.internal.driver.base.Tools;
import com.telnolix.internal.maps.KMapInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public class KOverlayManager {

    /**
     * Created eagerly, so getInstance never returns null. The constructor is package-private, so
     * another instance made in this package would not share this one's maps.
     */
    private static final KOverlayManager INSTANCE =  new KOverlayManager();

    /**
     * One counter serves every overlay. incrementAndGet starts from zero, so the ids handed out
     * are 1, 2, 3 and so on.
     */
    private static final AtomicInteger overlayIdAssigner = new AtomicInteger();
    
    private HashMap<String, KOverlay> m_mapOverlay;
    
    private HashMap<String, TileProvider> m_mapTileProvider;
    
    private float m_topZIndex;
    public Bitmap defaultMarker;
    
    /**
     * Keyed by the caller's object, not by overlay id. Registering the same object again keeps
     * only the newest listener.
     */
    private HashMap<Object, OnOverlayListener> m_mapOverlayListener;

    /**
     * Holds the result of getDefaultTileDiskCachePath, and null means it has not been resolved
     * yet. The field is public, so a value set here first makes the method skip the lookup.
     */
    public static String strTileDistCachePath = null;

    public interface OnOverlayListener {
        public void onRemove(Object obj);
    };
    /**
     * Singleton; access the shared instance through getInstance().
     */
    KOverlayManager() {
        
        m_mapOverlay = new HashMap<String, KOverlay>();
        m_mapTileProvider = new HashMap<String, TileProvider>();
        m_topZIndex = 0;
        defaultMarker = null;
        m_mapOverlayListener = new HashMap<Object, OnOverlayListener>();

    }
    
    public static KOverlayManager getInstance() {
        return INSTANCE;
    }
    
    public static int assignId() {
        return overlayIdAssigner.incrementAndGet();
    }
    
    /**
     * Empties only the overlay map. Listeners, tile providers, defaultMarker and the top z-index
     * stay as they are.
     */
    public void clear()
    {
        m_mapOverlay.clear();
    }
    
    /**
     * The overlay and the listener go into separate maps under separate keys. A repeated strId
     * replaces the earlier overlay without calling any listener.
     */
    public void addOverlay(String strId, KOverlay overlay, Object obj, OnOverlayListener listener)
    {
        m_mapOverlay.put(strId, overlay);
        m_mapOverlayListener.put(obj, listener);
    }
    
    public KOverlay findOverlay(String strId)
    {
        return m_mapOverlay.get(strId);
    }

    public void removeOverlay(String strId)
    {
        m_mapOverlay.remove(strId);

        // Once the last overlay is gone, the shared marker bitmap is freed and set to null so
        // getDefaultMarkerIcon rebuilds it. This check also runs when strId was not present.
        if( m_mapOverlay.size()<=0 && defaultMarker != null )
        {
            defaultMarker.recycle();
            defaultMarker = null;
        }
    }
    
    /**
     * Calls the listener registered for obj, if there is one, and then drops it. The overlay map
     * is left alone, so the entry stored under its id stays until removeOverlay(String) is called.
     */
    public void removeOverlay(Object obj)
    {
        if(obj != null)
        {
            OnOverlayListener listener = m_mapOverlayListener.get(obj);
            if(listener != null)
            {
                listener.onRemove(obj);
            }
            m_mapOverlayListener.remove(obj);
        }
    }
    
    // Returns a z-index slightly above the current top z-index.  This is
    // just an approximation; it won't be a perfect top z-index because
    // we don't force overlay z-indices to be unique.
    public float generateTopZIndex() {
        return m_topZIndex + .10f;
    }
    
    // Updates the top z-index if the specified z-index is > the current top
    // z-index.
    public void updateTopIndex(float zIndex) {
        // Compares raw float bit patterns. For non-negative values this gives the numeric order
        // (2.0f beats 1.5f), and a negative zIndex never replaces a non-negative top.
        if (Float.floatToIntBits(zIndex) > Float.floatToIntBits(m_topZIndex)) {
          m_topZIndex = zIndex;
        }
    }

    public void addTileProvider(KTileOverlay tile)
    {
        // Stores the provider taken from the tile overlay's options under its id so
        // getTileProvider can return it. A repeated id overwrites the earlier provider.
        m_mapTileProvider.put(tile.getId(), tile.m_Options.getTileProvider());
    }
    
    public TileProvider getTileProvider(String strId)
    {
        return m_mapTileProvider.get(strId);
    }
    
    public void removeTileProvider(String strId)
    {
        m_mapTileProvider.remove(strId);
    }
    
    public static String getDefaultTileDiskCachePath()
    {
        if(strTileDistCachePath==null)
        {
            String strSuffixPath = "";
            try 
            {
                // Only packageName is read from the result, and it builds a per-application suffix
                // such as "/com.example.app/tilecache".
                PackageInfo packageInfo = GlobalSettings.getInstance().getContext().getPackageManager().getPackageInfo(GlobalSettings.getInstance().getContext().getPackageName(), PackageManager.GET_SIGNATURES);
                strSuffixPath = "/" + packageInfo.packageName + "/tilecache";
            } 
            catch (PackageManager.NameNotFoundException e) 
            {
                e.printStackTrace();
                // If the package lookup fails, a fixed suffix is used instead.
                strSuffixPath = "/cmmap/tilecache";
            }
            
            Tools tools = new Tools(GlobalSettings.getInstance().getApplicationContext());
            ArrayList<String> arrMountList = tools.getMountPoints();
            
            boolean bFind = false;
            
            // Use the first mount point where the cache directory exists or can be created
            if( arrMountList!=null && arrMountList.size()>0 )
            {
                Iterator<String> iter = arrMountList.iterator();
                while(iter.hasNext())
                {
                    String select = iter.next();
                    
                    String tmpstr = select + strSuffixPath;
                    
                    File tmpfile = new File(tmpstr);
                    
                    // A mount point is accepted if the directory already exists or mkdirs
                    // succeeds. Otherwise the loop moves on to the next one, in list order.
                    if( !tmpfile.exists() )
                    {
                        if( !tmpfile.mkdirs() )
                        {
                            continue;
                        }
                    }
                    
                    strTileDistCachePath = tmpstr;
                    bFind = true;
                    break;
                }
            }
            
            // Used when no mount point works, including when the list is null or empty. It starts
            // from the app's internal cache directory and switches to external storage plus the
            // suffix when external storage is mounted.
            if( !bFind )
            {
                strTileDistCachePath = GlobalSettings.getInstance().getContext().getCacheDir().getAbsolutePath();
                
                String strStorageState = android.os.Environment.getExternalStorageState(); 
                if(strStorageState.equals(android.os.Environment.MEDIA_MOUNTED))
                {  
                    strTileDistCachePath = android.os.Environment.getExternalStorageDirectory() + strSuffixPath;
                }
                File file = new File(strTileDistCachePath);
                if(!file.exists())
                {
                    file.mkdirs();
                }
            }
        }
        
        return strTileDistCachePath;
    }
    
    /**
     * Loads the asset once and scales it by DPI/320. For example, DPI 480 gives 1.5x and DPI 160
     * gives 0.5x. The scaled bitmap is cached in defaultMarker, and each call wraps it in a new
     * descriptor.
     */
    BitmapDescriptor getDefaultMarkerIcon() {
        if(defaultMarker == null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromAsset("cmmap/mapres/default_marker.png");
            Bitmap bitmap = descriptor.getBitmap();
            final float scale = KMapInitializer.getInstance().getDPI()/320.0f;
            final Matrix matrix = new Matrix(); 
            matrix.postScale(scale, scale); 
            // The final true turns on filtering, which smooths the resampled pixels while scaling.
            defaultMarker = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return BitmapDescriptorFactory.fromBitmap(defaultMarker);
    }
}
