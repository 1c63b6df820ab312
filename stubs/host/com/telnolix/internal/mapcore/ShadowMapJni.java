/*
 * Answers MapJni's native calls under Robolectric from static fields that persist between calls,
 * so each call sees what earlier calls pushed. JNIAPI switches on the type code and reads its
 * arguments from the buffer with a KInt cursor through ByteUlit. For most read-backs it then
 * resets the cursor to 0 and writes the answer over the same buffer, so that buffer has to be
 * large enough for the reply. Screen and coordinate answers all go through toScreen and toCoord.
 * These use the stored centre, level, bearing (config key 6), dpi and the rotate centre that
 * ShadowMapCore sets. The offline catalogue is rebuilt only when parserMVTMapbuf gets type 100,
 * and it takes names and versions from the maps that types 102 and 103 filled. Those lists must
 * therefore be parsed first, or each area gets its adcode as its name and version 0.
 */
package com.telnolix.internal.mapcore;

import android.util.Log;

import com.telnolix.internal.mapcore.offlinemap.entity.CityInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.DistrictInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.MapdataInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.telnolix.internal.mapcore.offlinemap.entity.ProvinceInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stands in for the native map engine libcmmap behind MapJni (no rendering, no map data). It keeps
 * what the Java side pushes and answers read-backs from it in ByteUlit's wire format: one Web
 * Mercator projection of the stored centre, level, bearing and viewport (screen y from the bottom,
 * as the engine takes it), user shapes for hit tests, and the offline catalogue lists.
 */
@Implements(MapJni.class)
public class ShadowMapJni {
    static final double U = 1024 * 3600.0;     // engine units per degree
    static final double R = 6378137.0;         // earth radius in metres
    static final int[] LOG_PRIORITY = {Log.ERROR, Log.WARN, Log.INFO, Log.INFO, Log.DEBUG, Log.VERBOSE};
    static final int[] RULER = {5, 10, 25, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 30000,
            50000, 100000, 200000, 500000, 1000000};   // scale bar lengths for levels 20 down to 3

    /** One recorded user shape: geometry in engine units, radius in metres (circle) or pixels (points). */
    public static final class Shape {
        public int id, type;
        public boolean visible;
        public float zIndex, radius, width;
        public long[] pts = new long[0];        // lon, lat pairs
        long[] box;                             // ground overlay: left, right, top, bottom
    }

    public static String resPath, dataPath, savPath;
    public static float dpi = 160;
    public static int vpW, vpH;
    static int[] rotateCenter;                  // view point (y from the top) kept at the map centre
    public static long centerLon, centerLat;
    public static float level = 3;
    static int minScale = 0, maxScale = 17;     // engine scale codes (20 - level)
    public static final Map<Integer, Float> config = new HashMap<>();
    public static final Map<Integer, Boolean> switches = new HashMap<>();
    public static final Map<Integer, Shape> shapes = new LinkedHashMap<>();
    public static final Map<Integer, String> strings = new HashMap<>();   // APITYPE -> URL/path/auth pushed
    public static final Map<Integer, byte[]> pushed = new HashMap<>();    // APITYPE -> last buffer of other pushes
    static final Set<Integer> rticCities = new HashSet<>();
    /** The offline-data server the engine is built with (the host's OfflineStub answers it). */
    public static final String OFFLINE_URL = "http://203.0.113.10:8896/offline/";
    static String offlineUrl = OFFLINE_URL, citycodeUrl = OFFLINE_URL + "citycode", rticServer = "", savePathSet;
    static final Map<Integer, String[]> codeNames = new HashMap<>();  // citycode list: adcode -> name, pinyin, jianpin
    static final Map<Integer, Integer> versions = new HashMap<>();    // version list: adcode -> package version
    static int serverIndex, useHttps, citylistVersion;
    static final ArrayList<ProvinceInfo> provinces = new ArrayList<>();
    static final ArrayList<CityInfo> municipalities = new ArrayList<>();
    static final ArrayList<MapdataInfo> mapdata = new ArrayList<>();
    public static final ArrayList<Object[]> parsed = new ArrayList<>();  // parserMapfile/parserMVTMapbuf calls

    @Implementation
    protected static synchronized int JNIAPI(int type, int len, byte[] b) {
        KInt i = new KInt(0);
        switch (type) {
            case 1: // Initialize: res path, data path, save path
                resPath = ByteUlit.DerializeString(b, i);
                dataPath = ByteUlit.DerializeString(b, i);
                savPath = ByteUlit.DerializeString(b, i);
                return new File(resPath).isDirectory() ? 0 : 1;
            case 4: { // SetMapViewport: rect top, left, bottom, right; device w, h; dpi; landscape
                KRect r = new KRect().Derialize(b, i);
                vpW = (int) (r.iRight - r.iLeft);
                vpH = (int) (r.iTop - r.iBottom);
                pushed.put(type, b.clone());
                return 0;
            }
            case 5: { // GetMapViewport
                KRect r = new KRect();
                r.iTop = vpH;
                r.iRight = vpW;
                r.Serialize(b, i);
                return 0;
            }
            case 6: { // ScreenPointToCoord
                double[] c = toCoord(ByteUlit.getLong4(b, i), ByteUlit.getLong4(b, i), lon(), lat(), level);
                i.PutVal(0);
                putCoord(b, i, c[0], c[1]);
                return 0;
            }
            case 7: { // CoordToScreenPoint
                double[] p = toScreen(ByteUlit.getLong4(b, i) / U, ByteUlit.getLong4(b, i) / U, lon(), lat(), level);
                i.PutVal(0);
                ByteUlit.putLong4(b, Math.round(p[0]), i);
                ByteUlit.putLong4(b, Math.round(p[1]), i);
                return 0;
            }
            case 9: // SetDPI
                dpi = ByteUlit.getFloat(b, i);
                return 0;
            case 10: // SetConfiguration: key, value
                config.put((int) ByteUlit.getLong4(b, i), ByteUlit.getFloat(b, i));
                return 0;
            case 11: { // GetConfiguration: the value replaces the key
                Float v = config.get((int) ByteUlit.getLong4(b, i));
                i.PutVal(0);
                ByteUlit.putFloat(b, v == null ? 0 : v, i);
                return 0;
            }
            case 16: // SetMapScaleValue: millimetres per pixel at the equator
                level = clampLevel(Math.log(1000 * metresPerPixel0() / Math.max(1, ByteUlit.getLong4(b, i))) / Math.log(2));
                return 0;
            case 17: // GetMapScaleValue
                ByteUlit.putLong4(b, scaleValue(level), i);
                return 0;
            case 18: // GetScaleLevelMapping: count, then level code, value, ruler metres, name
                ByteUlit.putLong4(b, RULER.length, i);
                for (int k = 0; k < RULER.length; k++) {
                    ByteUlit.putLong4(b, k, i);
                    ByteUlit.putLong4(b, scaleValue(20 - k), i);
                    ByteUlit.putLong4(b, RULER[k], i);
                    ByteUlit.SerializeString(b, RULER[k] < 1000 ? RULER[k] + "m" : RULER[k] / 1000 + "km", i);
                }
                return 0;
            case 19: // SetMapScaleLevel: 20 - level
                level = clampLevel(20 - ByteUlit.getFloat(b, i));
                return 0;
            case 20: // GetMapScaleLevel
                ByteUlit.putFloat(b, 20 - level, i);
                return 0;
            case 21: // SetMaxScale (engine code of the lowest level)
                maxScale = (int) ByteUlit.getLong4(b, i);
                level = clampLevel(level);
                return 0;
            case 22:
                ByteUlit.putLong4(b, maxScale, i);
                return 0;
            case 23: // SetMinScale (engine code of the highest level)
                minScale = (int) ByteUlit.getLong4(b, i);
                level = clampLevel(level);
                return 0;
            case 24:
                ByteUlit.putLong4(b, minScale, i);
                return 0;
            case 25: // SetMapCenter
                setCenter(ByteUlit.getLong4(b, i) / U, ByteUlit.getLong4(b, i) / U);
                return 0;
            case 26: // GetMapCenter
                ByteUlit.putLong4(b, centerLon, i);
                ByteUlit.putLong4(b, centerLat, i);
                return 0;
            case 27: { // MoveToScreenPt: the coordinate at that point becomes the centre
                double[] c = toCoord(ByteUlit.getLong4(b, i), ByteUlit.getLong4(b, i), lon(), lat(), level);
                setCenter(c[0], c[1]);
                return 0;
            }
            case 29: case 33: { // AddUserShape, UpdateUserShape
                Shape s = parseShape(b);
                shapes.put(s.id, s);
                return 0;
            }
            case 34: // DelUserShape
                deleteShapes(b);
                return 0;
            case 48: { // JniLOG: level 0 (error) .. 5 (verbose)
                int lv = (int) ByteUlit.getLong4(b, i);
                Log.println(LOG_PRIORITY[Math.max(0, Math.min(5, lv))], "cmmap", ByteUlit.DerializeString(b, i));
                return 0;
            }
            case 51: // UpdateRTICData: big-endian city code first
                rticCities.add((b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff));
                return 0;
            case 52: // GetScalePerPixel
                ByteUlit.putFloat(b, (float) metresPerPixel(), i);
                return 0;
            case 59: case 63: case 65: case 72: { // echo what 58/62/64/71 pushed; traffic is on until 71 turns it off
                byte[] p = pushed.get(type - 1);
                if (p != null) {
                    System.arraycopy(p, 0, b, 0, Math.min(p.length, b.length));
                } else if (type == 72) {
                    b[0] = 1;
                }
                return 0;
            }
            case 70: { // SelectPOI: only drawn point shapes are selectable (there is no map data); lon, lat, name
                long[] hit = hitPoints(ByteUlit.getLong4(b, i) / U, ByteUlit.getLong4(b, i) / U);
                if (hit == null) {
                    return 1;
                }
                i.PutVal(0);
                ByteUlit.putLong4(b, hit[0], i);
                ByteUlit.putLong4(b, hit[1], i);
                ByteUlit.SerializeString(b, "", i);
                return 0;
            }
            case 80: // StandardToLocatePosition: same datum
                return 0;
            case 81: { // CalcDistance
                double d = distance(ByteUlit.getLong4(b, i) / U, ByteUlit.getLong4(b, i) / U,
                        ByteUlit.getLong4(b, i) / U, ByteUlit.getLong4(b, i) / U);
                i.PutVal(0);
                ByteUlit.putFloat(b, (float) d, i);
                return 0;
            }
            case 82: // GetAddressCode: no cities without map data
                ByteUlit.putShort(b, (short) 0, i);
                return 0;
            case 83: case 107: case 110: case 100: // SetTileUrl, SetMapServiceUrl, SetCustomStyle, SetAuthInfo
                strings.put(type, ByteUlit.DerializeString(b, i));
                pushed.put(type, b.clone());
                return 0;
            case 108: // Set3DModelServiceUrl: inquiry, download
                strings.put(type, ByteUlit.DerializeString(b, i) + "\n" + ByteUlit.DerializeString(b, i));
                return 0;
            case 84: case 102: { // OverViewMapEx(Free): centre, bearing, tilt, level (read back as is)
                double swLon = ByteUlit.getLong4(b, i) / U, neLon = ByteUlit.getLong4(b, i) / U;
                double neLat = ByteUlit.getLong4(b, i) / U, swLat = ByteUlit.getLong4(b, i) / U;
                int a = (int) ByteUlit.getLong4(b, i), c = (int) ByteUlit.getLong4(b, i), d = (int) ByteUlit.getLong4(b, i);
                double w, h, qx, qy;
                if (type == 84) { // width, height (-1: the view), padding
                    w = (a > 0 ? a : vpW) - 2 * d;
                    h = (c > 0 ? c : vpH) - 2 * d;
                    qx = vpW / 2.0;
                    qy = vpH / 2.0;
                } else { // left, right, top, bottom padding
                    int bottom = (int) ByteUlit.getLong4(b, i);
                    w = vpW - a - c;
                    h = vpH - d - bottom;
                    qx = a + w / 2;
                    qy = bottom + h / 2;
                }
                double[] f = fit(swLon, neLon, neLat, swLat, w, h, qx, qy);
                i.PutVal(0);
                putCoord(b, i, f[0], f[1]);
                ByteUlit.putFloat(b, bearing(), i);
                ByteUlit.putFloat(b, cfg(5), i);
                ByteUlit.putFloat(b, (float) f[2], i);
                return 0;
            }
            case 86: { // GetMapRotateCenter
                int[] a = anchorView();
                ByteUlit.putLong4(b, a[0], i);
                ByteUlit.putLong4(b, a[1], i);
                return 0;
            }
            case 89: { // CalcPixelZoom: view point (y from the top), 20 - target level
                double x = ByteUlit.getLong4(b, i), y = vpH - ByteUlit.getLong4(b, i);
                double target = clampLevel(20 - ByteUlit.getFloat(b, i));
                if (Math.abs(target - level) < 1e-4) { // 1 = nothing to do
                    return 1;
                }
                double[] p = toCoord(x, y, lon(), lat(), level);
                double[] a = anchor();
                double[] c = toCoord(2 * a[0] - x, 2 * a[1] - y, p[0], p[1], target);
                i.PutVal(0);
                putCoord(b, i, c[0], c[1]);
                return 0;
            }
            case 93: case 113: { // IsPtInPoly (1 = inside), IsPolygonContainPt (0 = inside)
                int n;
                double px, py;
                double[] poly;
                if (type == 93) {
                    n = (int) ByteUlit.getLong4(b, i);
                    poly = readPoints(b, i, n);
                    px = ByteUlit.getLong4(b, i);
                    py = ByteUlit.getLong4(b, i);
                } else {
                    px = ByteUlit.getLong4(b, i);
                    py = ByteUlit.getLong4(b, i);
                    n = (int) ByteUlit.getLong4(b, i);
                    poly = readPoints(b, i, n);
                }
                boolean in = inPolygon(poly, px, py);
                return type == 93 ? (in ? 1 : 0) : (in ? 0 : 1);
            }
            case 94: // SetMapSwitch: id, flag
                switches.put((int) ByteUlit.getLong4(b, i), ByteUlit.getboolean(b, i));
                return 0;
            case 95: { // GetMapSwitch: the flag replaces the id
                Boolean v = switches.get((int) ByteUlit.getLong4(b, i));
                b[0] = (byte) (v != null && v ? 1 : 0);
                return 0;
            }
            case 98: { // GetSDKVersion: the version file copied into the resource path
                String v = "";
                try {
                    v = new String(Files.readAllBytes(new File(resPath, "config/SdkVersion.txt").toPath()),
                            StandardCharsets.UTF_8).trim();
                } catch (Exception e) {
                    Log.e("cmmap", "no SDK version before Initialize: " + e);
                }
                ByteUlit.SerializeString(b, v, i);
                return 0;
            }
            case 103: case 104: // Get(Max|Min)ScaleValue: scale value at the highest / lowest level
                return scaleValue(type == 103 ? 20 - minScale : 20 - maxScale);
            case 105: { // OnOverLayClick: x, y (from the bottom), shape id; 0 = hit
                Shape s = shapes.get((int) ByteUlit.getLong4(b, new KInt(8)));
                return s != null && s.visible && hitShape(s, ByteUlit.getLong4(b, i), ByteUlit.getLong4(b, i)) ? 0 : 1;
            }
            case 106: { // UpdateUserShapeParam: visible, z-index, id
                boolean visible = ByteUlit.getboolean(b, i);
                float z = ByteUlit.getFloat(b, i);
                Shape s = shapes.get((int) ByteUlit.getLong4(b, i));
                if (s != null) {
                    s.visible = visible;
                    s.zIndex = z;
                }
                return 0;
            }
            case 112: { // expandBoundToLevelTile: NE lon/lat, SW lon/lat, level -> bounds on 256 px tile edges
                double neLon = ByteUlit.getDouble(b, i), neLat = ByteUlit.getDouble(b, i);
                double swLon = ByteUlit.getDouble(b, i), swLat = ByteUlit.getDouble(b, i);
                double n = Math.pow(2, ByteUlit.getLong4(b, i));
                i.PutVal(0);
                ByteUlit.putDouble(b, lonOf(Math.ceil(mx(neLon) * n) / n), i);
                ByteUlit.putDouble(b, latOf(Math.floor(my(neLat) * n) / n), i);
                ByteUlit.putDouble(b, lonOf(Math.floor(mx(swLon) * n) / n), i);
                ByteUlit.putDouble(b, latOf(Math.ceil(my(swLat) * n) / n), i);
                return 0;
            }
            case 114: // getMDLSavPath
                ByteUlit.SerializeString(b, filesDir() + "/cmmap/mdl", i);
                return 0;
            default: // other pushes (refresh, switches of the renderer, network data, ...) are kept as sent
                if (b != null) {
                    pushed.put(type, b.clone());
                }
                return 0;
        }
    }

    // ---- projection ----

    static double lon() {
        return centerLon / U;
    }

    static double lat() {
        return centerLat / U;
    }

    static float cfg(int key) {
        Float v = config.get(key);
        return v == null ? 0 : v;
    }

    static float bearing() {
        return cfg(6);
    }

    static double metresPerPixel0() {
        return 2 * Math.PI * R / (256 * (dpi > 0 ? dpi : 160) / 160);
    }

    /** Metres a pixel spans at the map centre now. */
    static double metresPerPixel() {
        return metresPerPixel0() * Math.cos(Math.toRadians(lat())) / Math.pow(2, level);
    }

    static int scaleValue(double lv) {
        return (int) Math.round(1000 * metresPerPixel0() / Math.pow(2, lv));
    }

    static float clampLevel(double lv) {
        double lo = Math.max(3, 20 - maxScale), hi = Math.min(20, 20 - minScale);
        return (float) Math.max(lo, Math.min(hi, lv));
    }

    static void setCenter(double lon, double lat) {
        lon = ((lon + 180) % 360 + 360) % 360 - 180;
        centerLon = Math.round(lon * U);
        centerLat = Math.round(Math.max(-85.05, Math.min(85.05, lat)) * U);
    }

    static double world(double lv) {
        return 256 * (dpi > 0 ? dpi : 160) / 160 * Math.pow(2, lv);
    }

    static double mx(double lon) {
        return (lon + 180) / 360;
    }

    static double my(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double lonOf(double x) {
        return x * 360 - 180;
    }

    static double latOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    /** View point kept at the map centre, y from the top. */
    static int[] anchorView() {
        return rotateCenter != null ? rotateCenter : new int[]{vpW / 2, vpH / 2};
    }

    /** The same point in engine screen coordinates (y from the bottom). */
    static double[] anchor() {
        int[] a = anchorView();
        return new double[]{a[0], vpH - a[1]};
    }

    static double[] toScreen(double lon, double lat, double cLon, double cLat, double lv) {
        double w = world(lv), r = Math.toRadians(bearing());
        double dx = (mx(lon) - mx(cLon)) * w, dy = (my(cLat) - my(lat)) * w;
        double[] a = anchor();
        return new double[]{a[0] + dx * Math.cos(r) - dy * Math.sin(r), a[1] + dx * Math.sin(r) + dy * Math.cos(r)};
    }

    static double[] toCoord(double sx, double sy, double cLon, double cLat, double lv) {
        double w = world(lv), r = Math.toRadians(bearing());
        double[] a = anchor();
        double u = sx - a[0], v = sy - a[1];
        double dx = u * Math.cos(r) + v * Math.sin(r), dy = -u * Math.sin(r) + v * Math.cos(r);
        return new double[]{lonOf(mx(cLon) + dx / w), latOf(my(cLat) - dy / w)};
    }

    /** Centre and level showing the bounds inside w x h with their middle at view point (qx, qy). */
    static double[] fit(double swLon, double neLon, double neLat, double swLat, double w, double h, double qx, double qy) {
        double x0 = mx(swLon), x1 = mx(neLon), y0 = my(neLat), y1 = my(swLat);
        if (x1 < x0) {
            x1 += 1;
        }
        double r = Math.toRadians(bearing()), hx = (x1 - x0) / 2, hy = (y1 - y0) / 2;
        double ex = Math.abs(hx * Math.cos(r)) + Math.abs(hy * Math.sin(r));
        double ey = Math.abs(hx * Math.sin(r)) + Math.abs(hy * Math.cos(r));
        double size = Math.min(ex > 0 ? w / (2 * ex) : Double.MAX_VALUE, ey > 0 ? h / (2 * ey) : Double.MAX_VALUE);
        float lv = clampLevel(Math.log(size / world(0)) / Math.log(2));
        double[] a = anchor();
        double[] c = toCoord(2 * a[0] - qx, 2 * a[1] - qy, lonOf((x0 + x1) / 2), latOf((y0 + y1) / 2), lv);
        return new double[]{c[0], c[1], lv};
    }

    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * R * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static void putCoord(byte[] b, KInt i, double lon, double lat) {
        ByteUlit.putLong4(b, Math.round(lon * U), i);
        ByteUlit.putLong4(b, Math.round(lat * U), i);
    }

    // ---- shapes and hit tests ----

    static double[] readPoints(byte[] b, KInt i, int n) {
        return doubles(readLongs(b, i, 2 * Math.max(0, n)));
    }

    static double[] doubles(long[] v) {
        double[] p = new double[v.length];
        for (int k = 0; k < v.length; k++) {
            p[k] = v[k];
        }
        return p;
    }

    static long[] readLongs(byte[] b, KInt i, int n) {
        long[] p = new long[n];
        for (int k = 0; k < n; k++) {
            p[k] = ByteUlit.getLong4(b, i);
        }
        return p;
    }

    static void skip(KInt i, int n) {
        i.PutVal(i.IntVal() + n);
    }

    /** Reads the geometry each MapOverLayShape* class serializes (common head: visible, z-index, id, type). */
    static Shape parseShape(byte[] b) {
        KInt i = new KInt(0);
        Shape s = new Shape();
        s.visible = ByteUlit.getboolean(b, i);
        s.zIndex = ByteUlit.getFloat(b, i);
        s.id = (int) ByteUlit.getLong4(b, i);
        s.type = (int) ByteUlit.getLong4(b, i);
        switch (s.type) {
            case 0: // circle: colour, centre, radius, border width
                skip(i, 16);
                s.pts = readLongs(b, i, 2);
                s.radius = ByteUlit.getFloat(b, i);
                s.width = ByteUlit.getFloat(b, i);
                break;
            case 1: // polyline: width, colour, texture, points
                s.width = ByteUlit.getFloat(b, i);
                skip(i, 8);
                s.pts = readLongs(b, i, 2 * (int) ByteUlit.getLong4(b, i));
                break;
            case 2: // polygon: colour, points, border width
                skip(i, 16);
                s.pts = readLongs(b, i, 2 * (int) ByteUlit.getLong4(b, i));
                s.width = ByteUlit.getFloat(b, i);
                break;
            case 3: case 5: // arc, navigate arrow: points, width
                s.pts = readLongs(b, i, 2 * (int) ByteUlit.getLong4(b, i));
                s.width = ByteUlit.getFloat(b, i);
                break;
            case 4: { // ground: location, bearing, width, height (engine units), bitmap, anchor, bounds
                s.pts = readLongs(b, i, 2);
                skip(i, 8);
                double w = ByteUlit.getFloat(b, i), h = ByteUlit.getFloat(b, i);
                skip(i, 4);
                double u = ByteUlit.getFloat(b, i), v = ByteUlit.getFloat(b, i);
                s.box = readLongs(b, i, 4);
                if (s.box[0] == s.box[1]) {
                    long left = s.pts[0] - Math.round(u * w), top = s.pts[1] + Math.round(v * h);
                    s.box = new long[]{left, left + Math.round(w), top, top - Math.round(h)};
                }
                break;
            }
            case 6: // marker: gps flag, flat flag, x, y (engine units or view pixels)
                skip(i, 2);
                s.pts = readLongs(b, i, 2);
                break;
            case 8: // points: colour, points, radius in pixels
                skip(i, 16);
                s.pts = readLongs(b, i, 2 * (int) ByteUlit.getLong4(b, i));
                s.radius = ByteUlit.getFloat(b, i);
                break;
            default: // tile overlays carry no geometry
                break;
        }
        return s;
    }

    static void deleteShapes(byte[] b) {
        KInt i = new KInt(0);
        int rule = (int) ByteUlit.getLong4(b, i);
        Set<Long> vals = new HashSet<>();
        for (long v : readLongs(b, i, (int) ByteUlit.getLong4(b, i))) {
            vals.add(v);
        }
        for (Iterator<Shape> it = shapes.values().iterator(); it.hasNext(); ) {
            Shape s = it.next();
            boolean del;
            switch (rule) {
                case 0: del = true; break;
                case 1: del = s.type == 0; break;
                case 2: del = s.type == 1; break;
                case 3: del = s.type == 2; break;
                case 4: del = vals.contains((long) s.id); break;
                case 5: del = !vals.contains((long) s.id); break;
                case 6: del = vals.contains((long) s.zIndex); break;
                default: del = !vals.contains((long) s.zIndex); break;
            }
            if (del) {
                it.remove();
            }
        }
    }

    static double slop() {
        return 10 * (dpi > 0 ? dpi : 160) / 160;
    }

    /** The point of a visible points shape near the coordinate, or null. */
    static long[] hitPoints(double lon, double lat) {
        double[] p = toScreen(lon, lat, lon(), lat(), level);
        for (Shape s : shapes.values()) {
            int k = s.type == 8 && s.visible ? nearVertex(s, p[0], p[1], s.radius + slop()) : -1;
            if (k >= 0) {
                return new long[]{s.pts[k], s.pts[k + 1]};
            }
        }
        return null;
    }

    /** Index of the first vertex within tol pixels of (x, y), or -1. */
    static int nearVertex(Shape s, double x, double y, double tol) {
        for (int k = 0; k + 1 < s.pts.length; k += 2) {
            double[] q = toScreen(s.pts[k] / U, s.pts[k + 1] / U, lon(), lat(), level);
            if (Math.hypot(q[0] - x, q[1] - y) <= tol) {
                return k;
            }
        }
        return -1;
    }

    static boolean hitShape(Shape s, double x, double y) {
        double[] c = toCoord(x, y, lon(), lat(), level);
        switch (s.type) {
            case 0: { // circle radius in metres, plus the touch slop
                return distance(c[0], c[1], s.pts[0] / U, s.pts[1] / U) <= s.radius + slop() * metresPerPixel();
            }
            case 2:
                return inPolygon(doubles(s.pts), c[0] * U, c[1] * U);
            case 1: case 3: case 5: { // near a segment, within half the line width plus the slop
                double tol = s.width / 2 + slop();
                double[] prev = null;
                for (int k = 0; k + 1 < s.pts.length; k += 2) {
                    double[] q = toScreen(s.pts[k] / U, s.pts[k + 1] / U, lon(), lat(), level);
                    if (prev != null && segmentDistance(x, y, prev, q) <= tol) {
                        return true;
                    }
                    prev = q;
                }
                return prev != null && s.pts.length == 2 && Math.hypot(prev[0] - x, prev[1] - y) <= tol;
            }
            case 4: {
                double lonU = c[0] * U, latU = c[1] * U;
                return lonU >= Math.min(s.box[0], s.box[1]) && lonU <= Math.max(s.box[0], s.box[1])
                        && latU >= Math.min(s.box[2], s.box[3]) && latU <= Math.max(s.box[2], s.box[3]);
            }
            case 8:
                return nearVertex(s, x, y, s.radius + slop()) >= 0;
            default: // markers are hit-tested on the Java side
                return false;
        }
    }

    static double segmentDistance(double x, double y, double[] a, double[] b) {
        double dx = b[0] - a[0], dy = b[1] - a[1], l2 = dx * dx + dy * dy;
        double t = l2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / l2));
        return Math.hypot(x - a[0] - t * dx, y - a[1] - t * dy);
    }

    /** Even-odd ray casting over lon, lat pairs. */
    static boolean inPolygon(double[] p, double x, double y) {
        boolean in = false;
        for (int k = 0, j = p.length - 2; k + 1 < p.length; j = k, k += 2) {
            if ((p[k + 1] > y) != (p[j + 1] > y)
                    && x < (p[j] - p[k]) * (y - p[k + 1]) / (p[j + 1] - p[k + 1]) + p[k]) {
                in = !in;
            }
        }
        return in;
    }

    // ---- the other natives: URLs, paths, offline catalogue ----

    static String filesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
    }

    @Implementation
    protected static synchronized String getOfflineURL() {
        return offlineUrl;
    }

    @Implementation
    protected static synchronized String getOfflineCitycodeUrl() {
        return citycodeUrl;
    }

    @Implementation
    protected static synchronized void setOfflineUrl(String cityurl, String mapurl) {
        offlineUrl = cityurl;
        citycodeUrl = mapurl;
    }

    @Implementation
    protected static synchronized String getSavepath() {
        return savePathSet != null ? savePathSet : filesDir() + "/cmmap/offline";
    }

    @Implementation
    protected static String getSavepathMvt() {
        return getSavepath();
    }

    @Implementation
    protected static synchronized void setSavepath(String path) {
        savePathSet = path;
    }

    @Implementation
    protected static synchronized int getCitylistVersion() {
        return citylistVersion;
    }

    @Implementation
    protected static int getCitylistVersionMvt() {
        return getCitylistVersion();
    }

    @Implementation
    protected static synchronized ArrayList<CityInfo> getCitylist() {
        ArrayList<CityInfo> all = new ArrayList<>();
        for (ProvinceInfo p : provinces) {
            all.addAll(p.getCitylist());
        }
        return all;
    }

    @Implementation
    protected static synchronized ArrayList<ProvinceInfo> getProvincelist() {
        return provinces;
    }

    @Implementation
    protected static ArrayList<ProvinceInfo> getProvincelistMvt() {
        return getProvincelist();
    }

    @Implementation
    protected static synchronized ArrayList<CityInfo> GetAllMunicipality() {
        return municipalities;
    }

    /** Map data files of the item named (or numbered) key and, for a province, of its cities. */
    static ArrayList<MapdataInfo> mapdataOf(String key, boolean withCities) {
        Set<Integer> codes = new HashSet<>();
        ObjectInfo o = find(key);
        if (o != null) {
            codes.add(o.getAdCode());
            if (withCities && o instanceof ProvinceInfo) {
                for (CityInfo c : ((ProvinceInfo) o).getCitylist()) {
                    codes.add(c.getAdCode());
                }
            }
        } else if (key != null && key.matches("\\d+")) {
            codes.add(Integer.parseInt(key));
        }
        ArrayList<MapdataInfo> out = new ArrayList<>();
        for (MapdataInfo m : mapdata) {
            if (codes.contains(m.getCode())) {
                out.add(m);
            }
        }
        return out;
    }

    @Implementation
    protected static synchronized ArrayList<MapdataInfo> getDownloadinfoBycode(String code) {
        return mapdataOf(code, false);
    }

    @Implementation
    protected static synchronized ArrayList<MapdataInfo> getDownloadinfoByname(String name) {
        return mapdataOf(name, false);
    }

    @Implementation
    protected static synchronized ArrayList<MapdataInfo> getDownloadinfoByprovincename(String name) {
        return mapdataOf(name, true);
    }

    @Implementation
    protected static synchronized ArrayList<MapdataInfo> getRemoveinfo(String code) {
        return mapdataOf(code, true);
    }

    @Implementation
    protected static synchronized void setMapdatainfo(MapdataInfo info) {
        if (!replace(mapdata, info, m -> m.getCode() == info.getCode() && m.getPath().equals(info.getPath()))) {
            mapdata.add(info);
        }
    }

    /** Puts info in the place of the first entry that is the same item; false when there is none. */
    static <T> boolean replace(List<T> list, T info, Predicate<T> same) {
        for (int k = 0; k < list.size(); k++) {
            if (same.test(list.get(k))) {
                list.set(k, info);
                return true;
            }
        }
        return false;
    }

    /** Every province, each followed by its cities, each city by its districts. */
    static List<ObjectInfo> areas() {
        List<ObjectInfo> out = new ArrayList<>();
        for (ProvinceInfo p : provinces) {
            out.add(p);
            for (CityInfo c : p.getCitylist()) {
                out.add(c);
                if (c.getDistrictList() != null) {
                    out.addAll(c.getDistrictList());
                }
            }
        }
        return out;
    }

    /** Province, city or district by name (or by adcode when key is a number). */
    static ObjectInfo find(String key) {
        for (ObjectInfo o : areas()) {
            if (matches(o, key)) {
                return o;
            }
        }
        return null;
    }

    /** The item of that type found by key, or null. */
    static <T extends ObjectInfo> T find(String key, Class<T> type) {
        ObjectInfo o = find(key);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    static boolean matches(ObjectInfo o, String key) {
        return key != null && (key.equals(o.getName()) || key.equals(String.valueOf(o.getAdCode())));
    }

    @Implementation
    protected static synchronized void setProvinceinfo(ProvinceInfo info) {
        if (!replace(provinces, info, p -> p.getAdCode() == info.getAdCode())) {
            provinces.add(info);
        }
    }

    @Implementation
    protected static void setProvinceinfoMvt(ProvinceInfo info) {
        setProvinceinfo(info);
    }

    @Implementation
    protected static synchronized void setCityinfo(CityInfo info) {
        for (ProvinceInfo p : provinces) {
            if (replace(p.getCitylist(), info, c -> c.getAdCode() == info.getAdCode())) {
                return;
            }
        }
        for (ProvinceInfo p : provinces) {
            if (p.getAdCode() == info.getProvincecode()) {
                p.getCitylist().add(info);
                return;
            }
        }
    }

    @Implementation
    protected static void setCityinfoMvt(CityInfo info) {
        setCityinfo(info);
    }

    @Implementation
    protected static synchronized void setDistrictInfoMvt(DistrictInfo info) {
        for (ProvinceInfo p : provinces) {
            for (CityInfo c : p.getCitylist()) {
                ArrayList<DistrictInfo> ds = c.getDistrictList();
                if (ds == null) {
                    continue;
                }
                if (replace(ds, info, d -> d.getAdCode() == info.getAdCode())) {
                    return;
                }
                if (c.getAdCode() == info.getCityCode()) {
                    ds.add(info);
                    return;
                }
            }
        }
    }

    @Implementation
    protected static synchronized CityInfo getitemBycitycode(String code) {
        return find(code, CityInfo.class);
    }

    @Implementation
    protected static CityInfo getitemBycityname(String name) {
        return getitemBycitycode(name);
    }

    @Implementation
    protected static CityInfo getitemBycitynameMvt(String name) {
        return getitemBycitycode(name);
    }

    @Implementation
    protected static synchronized ProvinceInfo getitemByprovincecode(String code) {
        return find(code, ProvinceInfo.class);
    }

    @Implementation
    protected static ProvinceInfo getitemByprovincename(String name) {
        return getitemByprovincecode(name);
    }

    @Implementation
    protected static ProvinceInfo getitemByprovincenameMvt(String name) {
        return getitemByprovincecode(name);
    }

    @Implementation
    protected static ProvinceInfo getNationdatainfo(String name) {
        return getitemByprovincecode(name);
    }

    @Implementation
    protected static synchronized DistrictInfo getitemBydistrictnameMvt(String name) {
        return find(name, DistrictInfo.class);
    }

    @Implementation
    protected static synchronized void parserMapfile(String filename, int type) {
        parsed.add(new Object[]{filename, type});
    }

    @Implementation
    protected static synchronized void parserMVTMapbuf(byte[] data, int type) {
        parsed.add(new Object[]{data, type});
        if (data == null) {
            return;
        }
        // The offline server's lists: UTF-8 lines of tab-separated fields (see stubs/data/offline)
        ArrayList<String[]> rows = new ArrayList<>();
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            if (!line.trim().isEmpty()) {
                rows.add(line.trim().split("\t"));
            }
        }
        switch (type) {
            case 104: { // CITYLISTVERSIONDAT: "major.minor"
                String[] v = rows.get(0)[0].split("\\.");
                citylistVersion = Integer.parseInt(v[0]) << 16 | Integer.parseInt(v[1]);
                break;
            }
            case 102: // CITYCODEDBDAT: adcode, name, pinyin, jianpin
                for (String[] r : rows) {
                    codeNames.put(Integer.valueOf(r[0]), r);
                }
                break;
            case 103: // CITYVERSIONDAT: adcode, package version
                for (String[] r : rows) {
                    versions.put(Integer.valueOf(r[0]), Integer.valueOf(r[1]));
                }
                break;
            case 100: // CITYLISTDAT: adcode, parent adcode (0: province), package size, rect
                buildCatalogue(rows);
                break;
            default:
                break;
        }
    }

    /** Provinces, cities and districts from the city list; an area already listed keeps its download state. */
    static void buildCatalogue(ArrayList<String[]> rows) {
        Map<Integer, ObjectInfo> old = new HashMap<>();
        for (ObjectInfo o : areas()) {
            old.put(o.getAdCode(), o);
        }
        ArrayList<ProvinceInfo> out = new ArrayList<>();
        for (String[] pr : rows) {
            if (!"0".equals(pr[1])) {
                continue;
            }
            ArrayList<CityInfo> cities = new ArrayList<>();
            for (String[] cr : children(rows, pr[0])) {
                ArrayList<DistrictInfo> districts = new ArrayList<>();
                for (String[] dr : children(rows, cr[0])) {
                    districts.add(area(new DistrictInfo(null, null, null, "", 0, 0, 0, 0, 0, 0, Integer.parseInt(cr[0])), dr, Integer.parseInt(dr[2]), old));
                }
                CityInfo c = area(new CityInfo(null, null, null, "", 0, 0, 0, 0, 0, 0, Integer.parseInt(pr[0]), Integer.parseInt(cr[0])), cr, sum(districts), old);
                c.setDistrictInfo(districts);
                cities.add(c);
            }
            // a province without cities (the national overview) is its own city and district
            String[] n = names(pr);
            int code = Integer.parseInt(pr[0]), size = cities.isEmpty() ? Integer.parseInt(pr[2]) : sum(cities);
            out.add(area(new ProvinceInfo(n[1], n[2], n[3], "", cities, code, version(code), 0, 0, size, 0), pr, size, old));
        }
        provinces.clear();
        provinces.addAll(out);
    }

    static ArrayList<String[]> children(ArrayList<String[]> rows, String parent) {
        ArrayList<String[]> out = new ArrayList<>();
        for (String[] r : rows) {
            if (r[1].equals(parent)) {
                out.add(r);
            }
        }
        return out;
    }

    static String[] names(String[] row) {
        String[] n = codeNames.get(Integer.valueOf(row[0]));
        return n != null ? n : new String[]{row[0], row[0], "", ""};
    }

    static int version(int code) {
        Integer v = versions.get(code);
        return v == null ? 0 : v;
    }

    static int sum(ArrayList<? extends ObjectInfo> items) {
        int s = 0;
        for (ObjectInfo o : items) {
            s += o.getFilesize();
        }
        return s;
    }

    /** Fills in names, version, size and rect; state, progress and package address carry over from the old entry. */
    static <T extends ObjectInfo> T area(T o, String[] row, int size, Map<Integer, ObjectInfo> old) {
        String[] n = names(row);
        int code = Integer.parseInt(row[0]);
        o.setName(n[1]);
        o.setPinyin(n[2]);
        o.setJianpin(n[3]);
        o.setAdCode(code);
        o.setVersion(version(code));
        o.setFilesize(size);
        o.setStrCoordRect(row.length > 3 ? row[3] : null);
        ObjectInfo was = old.get(code);
        if (was != null && was.getVersion() == o.getVersion()) {
            o.setState(was.getState());
            o.setDownloadsize(was.getDownloadsize());
            o.setUrl(was.getUrl());
        }
        return o;
    }

    @Implementation
    protected static synchronized void setServerIndex(int index) {
        serverIndex = index;
    }

    @Implementation
    protected static synchronized int getServerIndex() {
        return serverIndex;
    }

    @Implementation
    protected static synchronized void setUseHttps(int use) {
        useHttps = use;
    }

    @Implementation
    protected static synchronized int getUseHttps() {
        return useHttps;
    }

    @Implementation
    protected static synchronized void setRTICServer(String server) {
        rticServer = server;
    }

    @Implementation
    protected static synchronized String getRTICServer() {
        return rticServer;
    }

    @Implementation
    protected static synchronized boolean isRTICCityExist(int city) {
        return rticCities.contains(city);
    }
}
