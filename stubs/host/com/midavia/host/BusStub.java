package com.midavia.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the bus query service (query.shtml): type=busline answers a line or station by uuid, the reverse
 * line and a bus route between two positions; type=query the keyword search of lines and stations. Data from
 * stubs/data/bus (stations.json, lines.json); routes are planned on it (walk to a near station, one line or one
 * transfer, walk to the end).
 */
public final class BusStub {
    static final String PATH = "/query.shtml";
    /** Walking speed, bus and subway speeds in metres a minute; walking reach to a station; transfer walk. */
    static final double WALK = 80, BUS = 250, SUBWAY = 600, REACH = 1000, TRANSFER = 300;
    private static final Path DATA = Paths.get(System.getProperty("user.dir"), "stubs/data/bus");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Station> STATIONS = new LinkedHashMap<>();
    private static final Map<String, Dir> DIRS = new LinkedHashMap<>();

    private BusStub() {
    }

    static final class Station {
        String uuid, name, address;
        double lon, lat;

        String lonlat(String sep) {
            return lon + sep + lat;
        }
    }

    static final class Line {
        String name, company, starttime, endtime;
        int linetype, interval, startprice, increasedprice, increasedstep, ticketcal, bidirectional;
    }

    /** One direction of a line: its stations, points and each station's index among the points. */
    static final class Dir {
        String uuid, reverse;
        Line line;
        List<Station> stations = new ArrayList<>();
        List<double[]> points = new ArrayList<>();
        int[] at;

        String fullName() {
            return line.name + "(" + stations.get(0).name + "-" + stations.get(stations.size() - 1).name + ")";
        }

        double length(int from, int to) {
            double d = 0;
            for (int i = at[from]; i < at[to]; i++) {
                d += PoiStub.distance(points.get(i)[1], points.get(i)[0], points.get(i + 1)[1], points.get(i + 1)[0]);
            }
            return d;
        }

        String linePoint(int from, int to) {
            StringBuilder sb = new StringBuilder();
            for (int i = at[from]; i <= at[to]; i++) {
                sb.append(sb.length() > 0 ? ";" : "").append(points.get(i)[0]).append(',').append(points.get(i)[1]);
            }
            return sb.toString();
        }

        int minutes(int from, int to) {
            return (int) Math.ceil(length(from, to) / (line.linetype == 2 ? SUBWAY : BUS));
        }
    }

    public static synchronized void install() throws IOException {
        STATIONS.clear();
        for (JsonElement e : read("stations.json")) {
            Station s = GSON.fromJson(e, Station.class);
            STATIONS.put(s.uuid, s);
        }
        DIRS.clear();
        for (JsonElement e : read("lines.json")) {
            JsonObject o = e.getAsJsonObject();
            Line line = GSON.fromJson(o, Line.class);
            List<Station> stations = new ArrayList<>();
            for (JsonElement id : o.getAsJsonArray("stations")) {
                stations.add(STATIONS.get(id.getAsString()));
            }
            List<double[]> points = new ArrayList<>();
            for (String pt : o.get("points").getAsString().split(";")) {
                String[] xy = pt.split(",");
                points.add(new double[]{Double.parseDouble(xy[0]), Double.parseDouble(xy[1])});
            }
            JsonArray uuids = o.getAsJsonArray("uuids");
            for (int k = 0; k < (line.bidirectional == 1 ? 2 : 1); k++) {
                Dir d = new Dir();
                d.uuid = uuids.get(k).getAsString();
                d.reverse = line.bidirectional == 1 ? uuids.get(1 - k).getAsString() : null;
                d.line = line;
                d.stations.addAll(stations);
                d.points.addAll(points);
                if (k == 1) {
                    Collections.reverse(d.stations);
                    Collections.reverse(d.points);
                }
                d.at = new int[d.stations.size()];
                for (int i = 0, from = 0; i < d.at.length; i++) {
                    Station s = d.stations.get(i);
                    int best = from;
                    for (int j = from; j < d.points.size(); j++) {
                        if (dist(s, d.points.get(j)) < dist(s, d.points.get(best))) {
                            best = j;
                        }
                    }
                    d.at[i] = from = best;
                }
                DIRS.put(d.uuid, d);
            }
        }
        StubServer.route(PATH, StubServer.guarded(BusStub::serve));
    }

    private static JsonArray read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(DATA.resolve(file), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static double dist(Station s, double[] lonLat) {
        return PoiStub.distance(s.lat, s.lon, lonLat[1], lonLat[0]);
    }

    private static void serve(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        JsonObject post;
        try {
            post = JsonParser.parseString(p.getOrDefault("postStr", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            StubServer.send(ex, 400, "text/plain", new byte[0]);
            return;
        }
        String json;
        if ("query".equals(p.get("type"))) {
            json = keyword(str(post, "keyWord"), str(post, "mapBound"));
        } else if (post.has("startposition")) {
            json = route(str(post, "startposition"), str(post, "endposition"), str(post, "linetype"));
        } else if (post.has("lineUuid")) {
            Dir d = DIRS.get(str(post, "lineUuid"));
            json = d == null || d.reverse == null ? "" : line(DIRS.get(d.reverse));
        } else {
            String uuid = str(post, "uuid");
            json = DIRS.containsKey(uuid) ? line(DIRS.get(uuid)) : STATIONS.containsKey(uuid) ? station(STATIONS.get(uuid)) : "";
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String line(Dir d) {
        Line l = d.line;
        int n = d.stations.size();
        double length = d.length(0, n - 1);
        JsonObject o = GSON.toJsonTree(l).getAsJsonObject();
        o.remove("name");
        o.remove("bidirectional");
        o.addProperty("linename", d.fullName());
        o.addProperty("byuuid", d.uuid);
        o.addProperty("isbidirectional", l.bidirectional);
        o.addProperty("stationnum", n);
        o.addProperty("length", (int) length);
        o.addProperty("totaltime", d.minutes(0, n - 1));
        int steps = l.increasedstep == 0 ? 0 : (int) Math.ceil(Math.max(0, length / 1000 - 4) / l.increasedstep);
        o.addProperty("totalprice", l.startprice + steps * l.increasedprice);
        o.addProperty("ismonticket", l.linetype == 1 ? 1 : 0);
        o.addProperty("ismanual", 0);
        JsonArray st = new JsonArray();
        for (Station s : d.stations) {
            st.add(stop(s));
        }
        o.add("station", st);
        o.addProperty("linepoint", d.linePoint(0, n - 1));
        return GSON.toJson(o);
    }

    private static JsonObject stop(Station s) {
        JsonObject o = new JsonObject();
        o.addProperty("lonlat", s.lonlat(","));
        o.addProperty("name", s.name);
        o.addProperty("uuid", s.uuid);
        return o;
    }

    /** The directions serving a station, one per line (the one that still leaves from it), as line name and uuid. */
    private static JsonArray linesAt(Station s, String nameKey) {
        Map<Line, Dir> out = new LinkedHashMap<>();
        for (Dir d : DIRS.values()) {
            int i = d.stations.indexOf(s);
            if (i >= 0 && i < d.stations.size() - 1) {
                out.putIfAbsent(d.line, d);
            }
        }
        JsonArray lines = new JsonArray();
        for (Dir d : out.values()) {
            JsonObject lo = new JsonObject();
            lo.addProperty(nameKey, d.line.name);
            lo.addProperty("uuid", d.uuid);
            lines.add(lo);
        }
        return lines;
    }

    static String station(Station s) {
        JsonObject o = stop(s);
        o.add("linedata", linesAt(s, "name"));
        return GSON.toJson(o);
    }

    /** Lines whose name and stations whose name hold the keyword, with a station inside the bound. */
    static String keyword(String key, String bound) {
        double[] b = new double[]{-180, -90, 180, 90};
        String[] f = bound.split(",");
        for (int i = 0; i < 4 && f.length == 4; i++) {
            b[i] = Double.parseDouble(f[i].trim());
        }
        JsonArray lineData = new JsonArray(), pois = new JsonArray();
        for (Dir d : DIRS.values()) {
            if (!key.isEmpty() && d.line.name.contains(key) && d.stations.stream().anyMatch(s -> inside(s, b))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", d.fullName());
                o.addProperty("uuid", d.uuid);
                lineData.add(o);
            }
        }
        for (Station s : STATIONS.values()) {
            if (!key.isEmpty() && s.name.contains(key) && inside(s, b)) {
                JsonObject o = new JsonObject();
                o.addProperty("name", s.name);
                o.addProperty("lonlat", s.lonlat(" "));
                o.addProperty("address", s.address);
                o.addProperty("ename", "");
                o.addProperty("eaddress", "");
                o.addProperty("hotPointID", s.uuid);
                o.addProperty("url", "");
                o.addProperty("phone", "");
                o.addProperty("poiType", "102");
                o.add("stationData", linesAt(s, "lineName"));
                pois.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(lineData.size()));
        o.addProperty("landmarkcount", pois.size());
        o.addProperty("resultType", lineData.size() > 0 ? 2 : 1);
        o.addProperty("keyWord", key);
        o.addProperty("engineversion", "1.0");
        o.addProperty("searchversion", "3.6.2");
        o.addProperty("dataversion", "1.0");
        o.addProperty("mclayer", "");
        o.add("prompt", new JsonArray());
        o.add("lineData", lineData);
        o.add("pois", pois);
        return GSON.toJson(o);
    }

    private static boolean inside(Station s, double[] b) {
        return s.lon >= b[0] && s.lat >= b[1] && s.lon <= b[2] && s.lat <= b[3];
    }

    /** One way of travelling: its segments and what the strategies sort on. */
    private static final class Plan {
        final JsonArray segments = new JsonArray();
        final List<String> names = new ArrayList<>();
        int minutes, walk, rides;
        boolean subway;
    }

    static String route(String from, String to, String lineType) {
        JsonObject answer = new JsonObject();
        double[] a, b;
        try {
            a = lonLat(from);
            b = lonLat(to);
        } catch (RuntimeException e) {
            answer.addProperty("resultCode", 6);
            return GSON.toJson(answer);
        }
        List<Plan> plans = new ArrayList<>();
        int code = 0;
        if (PoiStub.distance(a[1], a[0], b[1], b[0]) < 200) {
            code = 4;
        } else if (near(a, REACH).isEmpty()) {
            code = 1;
        } else if (near(b, REACH).isEmpty()) {
            code = 2;
        } else {
            plans = plan(a, b, "1000".equals(lineType));
        }
        Comparator<Plan> order = Comparator.comparingInt(x -> x.minutes);
        if ("100".equals(lineType)) {
            order = Comparator.<Plan>comparingInt(x -> x.walk).thenComparing(order);
        } else if ("10".equals(lineType)) {
            order = Comparator.<Plan>comparingInt(x -> x.rides).thenComparing(order);
        }
        plans.sort(order);
        JsonArray lines = new JsonArray();
        boolean subway = false;
        for (Plan pl : plans.subList(0, Math.min(5, plans.size()))) {
            JsonObject l = new JsonObject();
            l.addProperty("lineName", String.join(" → ", pl.names));
            l.add("segments", pl.segments);
            lines.add(l);
            subway |= pl.subway;
        }
        JsonArray results = new JsonArray();
        if (lines.size() > 0) {
            JsonObject r = new JsonObject();
            r.addProperty("lineType", Integer.parseInt(lineType.isEmpty() ? "1" : lineType));
            r.add("lines", lines);
            results.add(r);
        }
        answer.addProperty("resultCode", code);
        answer.addProperty("hasSubway", subway);
        answer.add("results", results);
        return GSON.toJson(answer);
    }

    private static double[] lonLat(String s) {
        String[] f = s.split(",");
        return new double[]{Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim())};
    }

    private static Map<Station, Double> near(double[] at, double reach) {
        Map<Station, Double> out = new HashMap<>();
        for (Station s : STATIONS.values()) {
            double d = dist(s, at);
            if (d <= reach) {
                out.put(s, d);
            }
        }
        return out;
    }

    /**
     * Every plan with one line, or two lines changed at one station or a short walk apart (no change where the
     * traveller could walk from the start or to the end instead); the best per line pair.
     */
    private static List<Plan> plan(double[] a, double[] b, boolean noSubway) {
        Map<Station, Double> starts = near(a, REACH), ends = near(b, REACH);
        Map<String, Plan> best = new LinkedHashMap<>();
        for (Dir d1 : DIRS.values()) {
            if (noSubway && d1.line.linetype == 2) {
                continue;
            }
            for (int i = 0; i < d1.stations.size(); i++) {
                Station s = d1.stations.get(i);
                if (!starts.containsKey(s)) {
                    continue;
                }
                for (int k = i + 1; k < d1.stations.size(); k++) {
                    Station t = d1.stations.get(k);
                    if (ends.containsKey(t)) {
                        keep(best, build(a, b, new Object[]{d1, i, k}));
                    }
                    for (Dir d2 : DIRS.values()) {
                        if (d2.line == d1.line || noSubway && d2.line.linetype == 2) {
                            continue;
                        }
                        for (int m = 0; m < d2.stations.size() - 1 && !ends.containsKey(t); m++) {
                            Station u = d2.stations.get(m);
                            if (starts.containsKey(u) || dist(t, new double[]{u.lon, u.lat}) > TRANSFER) {
                                continue;
                            }
                            for (int n = m + 1; n < d2.stations.size(); n++) {
                                if (ends.containsKey(d2.stations.get(n))) {
                                    keep(best, build(a, b, new Object[]{d1, i, k}, new Object[]{d2, m, n}));
                                }
                            }
                        }
                    }
                }
            }
        }
        return new ArrayList<>(best.values());
    }

    private static void keep(Map<String, Plan> best, Plan p) {
        String key = String.join("|", p.names);
        if (!best.containsKey(key) || best.get(key).minutes > p.minutes) {
            best.put(key, p);
        }
    }

    /** Walk, ride each leg (walking between legs at different stations), walk to the end. */
    private static Plan build(double[] a, double[] b, Object[]... legs) {
        Plan p = new Plan();
        double[] here = a;
        String hereName = "起点", hereUuid = "";
        for (Object[] leg : legs) {
            Dir d = (Dir) leg[0];
            int i = (Integer) leg[1], k = (Integer) leg[2];
            Station s = d.stations.get(i), t = d.stations.get(k);
            if (legs[0] == leg || !s.uuid.equals(hereUuid)) {
                walk(p, here, hereName, hereUuid, new double[]{s.lon, s.lat}, s.name, s.uuid);
            }
            JsonObject seg = segment(d.line.linetype == 2 ? 3 : 2, s.name, s.uuid, s.lonlat(","), t.name, t.uuid, t.lonlat(","));
            JsonArray alternatives = new JsonArray();
            alternatives.add(ride(d, i, k));
            for (Dir o : DIRS.values()) {
                int oi = o.stations.indexOf(s), ok = o.stations.indexOf(t);
                if (o.line != d.line && oi >= 0 && ok > oi) {
                    alternatives.add(ride(o, oi, ok));
                }
            }
            seg.add("segmentLine", alternatives);
            p.segments.add(seg);
            p.minutes += d.minutes(i, k) + d.line.interval / 2;
            p.names.add(d.line.name);
            p.rides++;
            p.subway |= d.line.linetype == 2;
            here = new double[]{t.lon, t.lat};
            hereName = t.name;
            hereUuid = t.uuid;
        }
        walk(p, here, hereName, hereUuid, b, "终点", "");
        return p;
    }

    private static JsonObject ride(Dir d, int i, int k) {
        JsonObject l = new JsonObject();
        l.addProperty("segmentStationCount", String.valueOf(k - i));
        l.addProperty("segmentTime", String.valueOf(d.minutes(i, k)));
        l.addProperty("segmentTransferTime", String.valueOf(d.line.interval / 2));
        l.addProperty("segmentDistance", String.valueOf((int) d.length(i, k)));
        l.addProperty("direction", d.fullName());
        l.addProperty("SEndTime", d.line.starttime + "-" + d.line.endtime);
        l.addProperty("linePoint", d.linePoint(i, k));
        l.addProperty("lineName", d.line.name);
        l.addProperty("byuuid", d.uuid);
        return l;
    }

    private static void walk(Plan p, double[] from, String fromName, String fromUuid, double[] to, String toName, String toUuid) {
        int metres = (int) PoiStub.distance(from[1], from[0], to[1], to[0]);
        JsonObject seg = segment(1, fromName, fromUuid, from[0] + "," + from[1], toName, toUuid, to[0] + "," + to[1]);
        JsonObject l = new JsonObject();
        l.addProperty("segmentStationCount", "0");
        l.addProperty("segmentTime", String.valueOf((int) Math.ceil(metres / WALK)));
        l.addProperty("segmentTransferTime", "0");
        l.addProperty("segmentDistance", String.valueOf(metres));
        l.addProperty("direction", "");
        l.addProperty("SEndTime", "");
        l.addProperty("linePoint", from[0] + "," + from[1] + ";" + to[0] + "," + to[1]);
        l.addProperty("lineName", "");
        l.addProperty("byuuid", "");
        JsonArray one = new JsonArray();
        one.add(l);
        seg.add("segmentLine", one);
        p.segments.add(seg);
        p.minutes += (int) Math.ceil(metres / WALK);
        p.walk += metres;
    }

    private static JsonObject segment(int type, String fromName, String fromUuid, String fromLonLat,
                                      String toName, String toUuid, String toLonLat) {
        JsonObject seg = new JsonObject();
        seg.addProperty("segmentType", type);
        JsonObject start = new JsonObject(), end = new JsonObject();
        start.addProperty("name", fromName);
        start.addProperty("uuid", fromUuid);
        start.addProperty("lonlat", fromLonLat);
        end.addProperty("name", toName);
        end.addProperty("uuid", toUuid);
        end.addProperty("lonlat", toLonLat);
        seg.add("stationStart", start);
        seg.add("stationEnd", end);
        return seg;
    }
}
