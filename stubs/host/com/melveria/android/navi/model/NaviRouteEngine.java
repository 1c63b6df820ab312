/*
 * Parses route-planning bytes into per-route steps and links, then adds road names and a shape
 * polyline with cumulative metres, and answers guidance queries from one distance along that
 * polyline. load comes before guide, and select picks which parsed route the guide list, info and
 * text calls read. Position queries such as info, arrived and text first call advance, which moves
 * pos at the set speed on the SystemClock uptime clock while emulating, or projects the last fix
 * onto the polyline otherwise. All state is static, and the public methods that touch it
 * synchronize on the class.
 */
package com.melveria.android.navi.model;

import android.location.Location;
import android.os.SystemClock;

import com.melveria.android.services.core.TrafficRoute;

import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the route part of the native navigation engine (used by ShadowNaviJni): reads the engine section
 * and guide names of the route answer, fills step and link indexes, names and lengths into the parsed paths, and
 * guides along the selected route's shape points: the emulator moves the car at its speed on the looper clock,
 * GPS navigation takes the given fix as the position (no map matching, lanes, crosses or cameras).
 */
public final class NaviRouteEngine {
    static final class Step {
        int start, end, len, time10, icon, lights;
        String name = "";
        double lon, lat;   // end point
    }

    static final class Route {
        final List<Step> steps = new ArrayList<>();
        final List<int[]> links = new ArrayList<>();   // id, start shape index, length, time10, light
        int dist, time10;
    }

    private static final List<Route> routes = new ArrayList<>();
    private static int cur;
    private static double[] lon = new double[0], lat = new double[0], cum = new double[0];
    private static boolean walk, guiding, paused, emulator;
    private static int speed = 60;
    private static double pos;
    private static long last;
    private static Location fix;
    private static int spokenStep, spokenStage;

    private NaviRouteEngine() {
    }

    /** The engine section (from the place count on): returns the offset of the guide names, 0 for none. */
    public static synchronized int load(byte[] buf) {
        routes.clear();
        cur = 0;
        if (buf == null || buf.length < 4) {
            return 0;
        }
        int p = 1 + buf[0] * 30;
        walk = buf[p++] != 0;
        int n = NaviPublic.byteArray2Short(buf, p);
        p += 2;
        for (int r = 0; r < n; r++) {
            Route route = new Route();
            route.dist = NaviPublic.byteArray2Int(buf, p);
            route.time10 = NaviPublic.byteArray2Int(buf, p + 4);
            int steps = NaviPublic.byteArray2Short(buf, p + 26);
            p += 28;
            for (int s = 0; s < steps; s++) {
                Step step = new Step();
                step.len = NaviPublic.byteArray2Int(buf, p);
                step.time10 = NaviPublic.byteArray2Int(buf, p + 4);
                step.start = NaviPublic.byteArray2Int(buf, p + 8);
                step.icon = NaviPublic.byteArray2Short(buf, p + 16);
                int links = NaviPublic.byteArray2Short(buf, p + 18);
                p += 20;
                for (int l = 0; l < links; l++, p += 34) {
                    boolean light = buf[p + 33] != 0;
                    route.links.add(new int[] { NaviPublic.byteArray2Int(buf, p), NaviPublic.byteArray2Short(buf, p + 30),
                            NaviPublic.byteArray2Int(buf, p + 22), NaviPublic.byteArray2Int(buf, p + 26), light ? 1 : 0 });
                    step.lights += light ? 1 : 0;
                    step.lon = NaviPublic.coordInt2Float(NaviPublic.byteArray2Int(buf, p + 14));
                    step.lat = NaviPublic.coordInt2Float(NaviPublic.byteArray2Int(buf, p + 18));
                }
                step.end = step.start + links;
                route.steps.add(step);
            }
            routes.add(route);
        }
        return p < buf.length ? p : 0;
    }

    /** Guide data: the road name of every step of every route. */
    public static synchronized void guide(byte[] buf) {
        int p = 0;
        for (Route route : routes) {
            for (Step step : route.steps) {
                int len = NaviPublic.byteArray2Short(buf, p);
                step.name = new String(buf, p + 2, len, StandardCharsets.UTF_8);
                p += 2 + len;
            }
        }
    }

    /** Shape points of the selected route: int count, then int lon, int lat per point. */
    public static synchronized void shape(byte[] buf) {
        int n = NaviPublic.byteArray2Int(buf, 0);
        lon = new double[n];
        lat = new double[n];
        cum = new double[n];
        for (int i = 0; i < n; i++) {
            lon[i] = NaviPublic.coordInt2Float(NaviPublic.byteArray2Int(buf, 4 + 8 * i));
            lat[i] = NaviPublic.coordInt2Float(NaviPublic.byteArray2Int(buf, 8 + 8 * i));
            cum[i] = i == 0 ? 0 : cum[i - 1] + metres(lon[i - 1], lat[i - 1], lon[i], lat[i]);
        }
    }

    public static synchronized void select(int id) {
        cur = id;
    }

    /** What getNaviPathInfo fills: step and link indexes and names, lights and the length and time of every link. */
    public static synchronized void fill(int id, MapNaviPath path) {
        if (id < 0 || id >= routes.size()) {
            return;
        }
        Route route = routes.get(id);
        int link = 0;
        for (int s = 0; s < route.steps.size() && s < path.getSteps().size(); s++) {
            Step step = route.steps.get(s);
            MapNaviStep naviStep = path.getSteps().get(s);
            ReflectionHelpers.setField(naviStep, "myStartIndex", step.start);
            naviStep.setEndIndex(step.end);
            naviStep.setTrafficLightNumber(step.lights);
            for (MapNaviLink naviLink : naviStep.getLinks()) {
                int[] l = route.links.get(link++);
                ReflectionHelpers.setField(naviLink, "myStartIndex", l[1]);
                ReflectionHelpers.setField(naviLink, "myEndIndex", l[1] + 1);
                naviLink.setRoadName(step.name);
                naviLink.setTrafficLights(l[4] != 0);
                path.addRPLinkInfo(l[2], l[3], 1);
            }
        }
    }

    /** Turns, and the name of the longest road, for every route. */
    public static synchronized void expand(RouteResult result) {
        for (int r = 0; r < routes.size(); r++) {
            Step main = null;
            for (Step step : routes.get(r).steps) {
                main = main == null || step.len > main.len ? step : main;
            }
            result.setNaviExpandInfo(r, routes.get(r).steps.size() - 1, 0, 0, main == null ? "" : main.name);
        }
    }

    public static synchronized int guideSize() {
        return cur < routes.size() ? routes.get(cur).steps.size() : 0;
    }

    public static synchronized NaviGuide guideItem(int i) {
        Step step = routes.get(cur).steps.get(i);
        NaviGuide guide = new NaviGuide();
        guide.myLength = step.len;
        guide.myTime = step.time10 / 10;
        guide.myIconType = step.icon;
        guide.myName = step.name;
        guide.myCoord = new NaviLatLng(step.lat, step.lon);
        guide.myTrafficLightNum = step.lights;
        return guide;
    }

    public static synchronized void start(int type, boolean onFoot) {
        guiding = true;
        paused = false;
        emulator = type != 1;
        walk = onFoot;
        pos = 0;
        last = SystemClock.uptimeMillis();
        spokenStep = 0;
        spokenStage = 0;
    }

    public static synchronized void stop() {
        guiding = false;
    }

    public static synchronized void pause(boolean p) {
        advance();
        paused = p;
    }

    public static synchronized void speed(int kmh) {
        advance();
        speed = kmh;
    }

    public static synchronized void fix(Location location) {
        fix = location;
    }

    /** Whether the emulator decides the position (the caller echoes the fix otherwise). */
    public static synchronized boolean emulating() {
        return guiding && emulator && lon.length > 1;
    }

    private static void advance() {
        long now = SystemClock.uptimeMillis();
        if (guiding && lon.length > 1) {
            if (emulator && !paused) {
                pos = Math.min(cum[cum.length - 1], pos + speed / 3.6 * (now - last) / 1000.0);
            } else if (!emulator && fix != null) {
                pos = project(fix.getLongitude(), fix.getLatitude());
            }
        }
        last = now;
    }

    /** Route distance of the route point nearest to the given one. */
    private static double project(double x, double y) {
        double best = Double.MAX_VALUE, at = 0;
        double k = Math.cos(Math.toRadians(y));
        for (int i = 1; i < lon.length; i++) {
            double dx = (lon[i] - lon[i - 1]) * k, dy = lat[i] - lat[i - 1];
            double t = dx == 0 && dy == 0 ? 0 : (((x - lon[i - 1]) * k) * dx + (y - lat[i - 1]) * dy) / (dx * dx + dy * dy);
            t = Math.max(0, Math.min(1, t));
            double d = metres(x, y, lon[i - 1] + (lon[i] - lon[i - 1]) * t, lat[i - 1] + (lat[i] - lat[i - 1]) * t);
            if (d < best) {
                best = d;
                at = cum[i - 1] + (cum[i] - cum[i - 1]) * t;
            }
        }
        return at;
    }

    private static int segment() {
        int s = 0;
        while (s < cum.length - 2 && cum[s + 1] <= pos) {
            s++;
        }
        return s;
    }

    /** The emulated car: lon, lat, bearing. */
    public static synchronized double[] car() {
        advance();
        int s = segment();
        double t = cum[s + 1] > cum[s] ? (pos - cum[s]) / (cum[s + 1] - cum[s]) : 0;
        return new double[] { lon[s] + (lon[s + 1] - lon[s]) * t, lat[s] + (lat[s + 1] - lat[s]) * t,
                bearing(lon[s], lat[s], lon[s + 1], lat[s + 1]), paused ? 0 : speed / 3.6 };
    }

    private static int stepAt() {
        List<Step> steps = routes.get(cur).steps;
        int k = 0;
        while (k < steps.size() - 1 && cum[Math.min(steps.get(k).end, cum.length - 1)] <= pos) {
            k++;
        }
        return k;
    }

    private static boolean ready() {
        return guiding && cur < routes.size() && lon.length > 1;
    }

    public static synchronized NaviInfo info() {
        if (!ready()) {
            return null;
        }
        double[] car = emulator || fix == null ? car() : new double[] { fix.getLongitude(), fix.getLatitude(), fix.getBearing(), fix.getSpeed() };
        advance();
        Route route = routes.get(cur);
        int k = stepAt();
        Step step = route.steps.get(k);
        double total = cum[cum.length - 1];
        NaviInfo info = new NaviInfo();
        info.myCurStepIndex = k;
        info.myCurLinkIndex = segment();
        info.myCurPointIndex = segment();
        info.myPathRetainDist = (int) Math.round(total - pos);
        info.myPathRetainTime = total > 0 ? (int) Math.round(route.time10 / 10.0 * (total - pos) / total) : 0;
        info.myCurStepRetainDist = (int) Math.round(Math.max(0, cum[Math.min(step.end, cum.length - 1)] - pos));
        info.myIconType = step.icon;
        info.myCurrentRoadName = step.name;
        info.myNextRoadName = k + 1 < route.steps.size() ? route.steps.get(k + 1).name : "目的地";
        info.myCarCoord = new NaviLatLng(car[1], car[0]);
        info.myCarDir = (int) car[2];
        info.myCurSpeed = (int) Math.round(car[3] * 3.6);
        return info;
    }

    /** The destination entry of the guide list, as NaviInfo. */
    public static synchronized NaviInfo dest() {
        if (cur >= routes.size() || lon.length == 0) {
            return null;
        }
        NaviInfo info = new NaviInfo();
        info.myIconType = 15;
        info.myCurStepIndex = routes.get(cur).steps.size() - 1;
        info.myNextRoadName = "目的地";
        info.myCarCoord = new NaviLatLng(lat[lat.length - 1], lon[lon.length - 1]);
        return info;
    }

    public static synchronized boolean arrived() {
        if (!ready()) {
            return false;
        }
        advance();
        return cum[cum.length - 1] - pos < (emulator ? 0.5 : 20);
    }

    public static synchronized int passedLength() {
        advance();
        return (int) pos;
    }

    /** Waypoints passed: steps ending at a waypoint that lie behind the car. */
    public static synchronized int bypass() {
        if (!ready()) {
            return 0;
        }
        advance();
        int n = 0;
        for (Step step : routes.get(cur).steps) {
            n += step.icon == 10 && cum[Math.min(step.end, cum.length - 1)] <= pos ? 1 : 0;
        }
        return n;
    }

    /** Links ahead of the car on the given route (the whole route before guidance), with their lengths. */
    public static synchronized TrafficRoute links(int id) {
        if (id < 0 || id >= routes.size()) {
            return null;
        }
        List<int[]> links = routes.get(id).links;
        int from = guiding && id == cur && lon.length > 1 ? Math.min(segment(), links.size() - 1) : 0;
        int dist = 0;
        for (int i = 0; i < from; i++) {
            dist += links.get(i)[2];
        }
        TrafficRoute traffic = new TrafficRoute(links.size() - from, 0, links.size() - from, dist);
        for (int i = from; i < links.size(); i++) {
            traffic.addId(i - from, links.get(i)[0]);
            traffic.addLen(i - from, links.get(i)[0], links.get(i)[2]);
        }
        return traffic;
    }

    public static synchronized String lengthTimeText() {
        if (cur >= routes.size()) {
            return null;
        }
        Route route = routes.get(cur);
        return "全程" + distText(route.dist) + "，大约需要" + Math.max(1, Math.round(route.time10 / 600.0)) + "分钟";
    }

    public static synchronized String startText() {
        if (cur >= routes.size() || routes.get(cur).steps.isEmpty()) {
            return null;
        }
        Step step = routes.get(cur).steps.get(0);
        return "，沿" + step.name + "行驶" + distText(step.len) + "，" + action(step);
    }

    /**
     * Guidance text: on a new step where it leads, and once near its end; null when there is nothing new.
     * realTime asks for the current instruction whatever was said.
     */
    public static synchronized String text(boolean realTime) {
        if (!ready()) {
            return null;
        }
        advance();
        List<Step> steps = routes.get(cur).steps;
        int k = stepAt();
        Step step = steps.get(k);
        int left = (int) Math.round(Math.max(0, cum[Math.min(step.end, cum.length - 1)] - pos));
        String next = step.icon == 15 || k + 1 >= steps.size() ? "" : "，进入" + steps.get(k + 1).name;
        if (realTime) {
            return "前方" + distText(left) + action(step) + next;
        }
        if (k != spokenStep) {
            spokenStep = k;
            spokenStage = 0;
            return "沿" + step.name + "行驶" + distText(left) + "，" + action(step);
        }
        if (spokenStage == 0 && left <= (walk ? 50 : 200)) {
            spokenStage = 1;
            return "前方" + distText(left) + action(step) + next;
        }
        return null;
    }

    private static String action(Step step) {
        switch (step.icon) {
        case 15:
            return "到达目的地";
        case 10:
            return "到达途经地";
        default:
            String[] words = { "左转", "右转", "向左前方行驶", "向右前方行驶", "向左后方行驶", "向右后方行驶", "掉头", "直行" };
            return step.icon >= 2 && step.icon <= 9 ? words[step.icon - 2] : "直行";
        }
    }

    private static String distText(int m) {
        return m < 1000 ? m + "米" : String.format("%.1f公里", m / 1000.0);
    }

    /** Great-circle distance in metres. */
    public static double metres(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Degrees clockwise from north, from the first point to the second (flat over short ways). */
    public static double bearing(double lon1, double lat1, double lon2, double lat2) {
        double dx = (lon2 - lon1) * Math.cos(Math.toRadians(lat1)), dy = lat2 - lat1;
        return (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
    }
}
