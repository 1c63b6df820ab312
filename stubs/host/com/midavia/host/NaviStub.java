/*
 * Answers the navigation server's HTTP paths on StubServer once install has registered them. A
 * route request is parsed into its start, up to 16 numbered waypoints and its end. Unparsable
 * numbers give code 18, and a point outside the parcel grid gives 3, 12 or 6 by its position. A
 * total under 1 m gives 1, and a walk over 100 km gives 5; any nonzero code sends the header
 * alone. Otherwise paths makes one straight path, or, for a drive with flag bit 0x10, up to three
 * distinct ones through right-angle corners. build splits each leg into links of at most 500 m,
 * and answer writes the result little-endian through Out with the encode shape codec. Traffic
 * answers mark every asked link smooth, and spot answers carry empty images.
 */
package com.midavia.host;

import com.melveria.android.navi.model.NaviRouteEngine;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the navigation server (NaviNetSetting's URLs): drive and walk routes along straight roads through the
 * requested points, in the binary answer RouteResult parses (header 20170822, paths, engine section, guide names),
 * version, traffic (all links smooth), spot (no image) and map-data (no data) answers.
 */
public final class NaviStub {
    static final int MARKER = 20170822;
    /** Coordinate units per degree (1/1024 arc second), and the shape codec's parcel grid. */
    static final double UNIT = 3686400.0;
    static final int PW = 115200, PH = 76800, LON0 = 221184000, LAT0 = 4915200;
    static final int LINK_MAX = 500, WALK_MAX = 100000;
    /** The path of the last route request. */
    public static volatile String lastRoute;

    private NaviStub() {
    }

    public static void install() {
        StubServer.route("/navi/V1/call", ex -> route(ex, false));
        StubServer.route("/navi/V1/walkNavi", ex -> route(ex, true));
        StubServer.route("/ver", ex -> StubServer.send(ex, 200, "text/plain", "20170822".getBytes(StandardCharsets.UTF_8)));
        StubServer.route("/navi/V1/rttiserver", NaviStub::traffic);
        StubServer.route("/navi/V1/spot", NaviStub::spot);
        StubServer.route("/navi/V1/drivedata", ex -> StubServer.send(ex, 200, "application/octet-stream", new byte[4]));
        StubServer.route("/navi/V1/walkdata", ex -> StubServer.send(ex, 200, "application/octet-stream", new byte[4]));
    }

    /** One straight road piece of a path: from shape point a to b, a step of its own. */
    static final class Piece {
        int a, b, icon;
        String name;
    }

    static final class Path {
        final List<int[]> pts = new ArrayList<>();   // quantised {lon, lat} units
        final List<Piece> pieces = new ArrayList<>();
        final List<Integer> viaEnds = new ArrayList<>(); // piece indexes that end at a waypoint
        short feature;
        double speed;   // m/s
        int dist, time10, lights;
    }

    private static void route(HttpExchange ex, boolean walk) throws IOException {
        lastRoute = ex.getRequestURI().getPath();
        Map<String, String> p = StubServer.params(ex);
        List<double[]> pts = new ArrayList<>();
        int code = 0;
        try {
            pts.add(new double[] { Double.parseDouble(p.get("sx")), Double.parseDouble(p.get("sy")) });
            for (int i = 1; i <= 16; i++) {
                if (p.containsKey("x" + i)) {
                    pts.add(new double[] { Double.parseDouble(p.get("x" + i)), Double.parseDouble(p.get("y" + i)) });
                }
            }
            pts.add(new double[] { Double.parseDouble(p.get("ex")), Double.parseDouble(p.get("ey")) });
        } catch (RuntimeException e) {
            code = 18;
        }
        int flag = 0;
        try {
            flag = Integer.parseInt(p.getOrDefault("flag", "0"));
        } catch (NumberFormatException e) {
            code = 18;
        }
        for (int i = 0; code == 0 && i < pts.size(); i++) {
            if (!inRange(pts.get(i))) {
                code = i == 0 ? 3 : i == pts.size() - 1 ? 6 : 12;
            }
        }
        double total = 0;
        for (int i = 1; code == 0 && i < pts.size(); i++) {
            total += dist(pts.get(i - 1), pts.get(i));
        }
        if (code == 0 && total < 1) {
            code = 1;
        } else if (code == 0 && walk && total > WALK_MAX) {
            code = 5;
        }
        StubServer.send(ex, 200, "application/octet-stream", code != 0 ? header(code, walk).toByteArray() : answer(pts, flag, walk));
    }

    private static boolean inRange(double[] pt) {
        return pt[0] * UNIT > LON0 && pt[0] * UNIT < LON0 + 4095.0 * PW && pt[1] * UNIT > LAT0 && pt[1] * UNIT < LAT0 + 4095.0 * PH;
    }

    /** The paths: straight legs, then (alternatives asked for) legs by their two right-angle corners. */
    static List<Path> paths(List<double[]> pts, int flag, boolean walk) {
        double speed = walk ? 5 / 3.6 : (flag & 0x04) != 0 ? 60 / 3.6 : (flag & 0x02) != 0 ? 40 / 3.6 : 50 / 3.6;
        short feature = (short) ((flag & 0x01) != 0 ? 1 : (flag & 0x02) != 0 ? 2 : (flag & 0x04) != 0 ? 3 : (flag & 0x08) != 0 ? 4 : 0);
        List<Path> out = new ArrayList<>();
        int variants = !walk && (flag & 0x10) != 0 ? 3 : 1;
        for (int v = 0; v < variants; v++) {
            List<double[]> line = new ArrayList<>();
            List<Integer> vias = new ArrayList<>();
            line.add(pts.get(0));
            for (int i = 1; i < pts.size(); i++) {
                double[] a = pts.get(i - 1), b = pts.get(i);
                double[] c = v == 1 ? new double[] { b[0], a[1] } : new double[] { a[0], b[1] };
                if (v > 0 && dist(a, c) > 30 && dist(c, b) > 30) {
                    line.add(c);
                }
                line.add(b);
                if (i < pts.size() - 1) {
                    vias.add(line.size() - 1);
                }
            }
            Path path = build(line, vias, speed, walk);
            path.feature = v == 0 ? feature : (short) (7 + v);
            boolean same = false;
            for (Path o : out) {
                same |= o.pts.size() == path.pts.size() && java.util.Arrays.deepEquals(o.pts.toArray(), path.pts.toArray());
            }
            if (!same) {
                out.add(path);
            }
        }
        return out;
    }

    /** Quantised shape with a point at every link end, one piece per straight stretch. */
    private static Path build(List<double[]> line, List<Integer> vias, double speed, boolean walk) {
        Path path = new Path();
        path.speed = speed;
        path.pts.add(quantise(line.get(0)));
        for (int i = 1; i < line.size(); i++) {
            double[] a = line.get(i - 1), b = line.get(i);
            int n = Math.max(1, (int) Math.ceil(dist(a, b) / LINK_MAX));
            Piece piece = new Piece();
            piece.a = path.pts.size() - 1;
            for (int k = 1; k <= n; k++) {
                path.pts.add(quantise(new double[] { a[0] + (b[0] - a[0]) * k / n, a[1] + (b[1] - a[1]) * k / n }));
            }
            piece.b = path.pts.size() - 1;
            piece.name = heading(bearing(a, b)) + "向道路";
            if (vias.contains(i)) {
                path.viaEnds.add(path.pieces.size());
            }
            path.pieces.add(piece);
        }
        for (int i = 0; i < path.pieces.size(); i++) {
            Piece piece = path.pieces.get(i);
            if (i == path.pieces.size() - 1) {
                piece.icon = 15;
            } else if (path.viaEnds.contains(i)) {
                piece.icon = 10;
            } else {
                Piece next = path.pieces.get(i + 1);
                piece.icon = turn(bearing(path.pts.get(piece.a), path.pts.get(piece.b)), bearing(path.pts.get(next.a), path.pts.get(next.b)));
            }
            if (!walk && i < path.pieces.size() - 1) {
                path.lights++;
            }
        }
        for (int i = 1; i < path.pts.size(); i++) {
            path.dist += len(path, i);
        }
        path.time10 = (int) Math.round(path.dist / speed * 10);
        return path;
    }

    static int len(Path path, int i) {
        return (int) Math.round(dist(deg(path.pts.get(i - 1)), deg(path.pts.get(i))));
    }

    private static byte[] answer(List<double[]> pts, int flag, boolean walk) {
        List<Path> paths = paths(pts, flag, walk);
        Out o = header(0, walk);
        o.s(paths.size());
        for (Path path : paths) {
            o.s(flag).i(path.dist).i(path.time10);
            if (walk) {
                o.i(path.dist * 50 / 1000);   // kcal, about 50 a kilometre on foot
            }
            o.i(0).i(0).i(0).s(path.lights).s(path.feature).s(0).s(0);
            byte[] shape = encode(path.pts);
            o.i(path.pts.size()).i(shape.length).write(shape, 0, shape.length);
            o.i(path.pts.size() - 1);
            for (int i = 1; i < path.pts.size(); i++) {
                o.i((1 << 30) | len(path, i));   // smooth
            }
        }
        // engine section: places, paths with steps and links
        o.write(pts.size());
        for (int i = 0; i < pts.size(); i++) {
            int[] q = quantise(pts.get(i));
            o.i(q[0]).i(q[1]).write(i == 0 ? 0 : i == pts.size() - 1 ? 2 : 1);
            o.write(new byte[21], 0, 21);
        }
        o.write(walk ? 1 : 0);
        o.s(paths.size());
        int linkId = 1;
        for (Path path : paths) {
            o.i(path.dist).i(path.time10).i(0).i(0).i(0).s(0).s(flag).s(path.lights).s(path.pieces.size());
            for (int k = 0; k < path.pieces.size(); k++) {
                Piece piece = path.pieces.get(k);
                int plen = 0;
                for (int i = piece.a + 1; i <= piece.b; i++) {
                    plen += len(path, i);
                }
                o.i(plen).i((int) Math.round(plen / path.speed * 10)).i(piece.a).i(0).s(piece.icon).s(piece.b - piece.a);
                for (int i = piece.a + 1; i <= piece.b; i++) {
                    int[] a = path.pts.get(i - 1), b = path.pts.get(i);
                    int l = len(path, i);
                    boolean light = !walk && i == piece.b && k < path.pieces.size() - 1;
                    o.i(linkId++).s(2).i(a[0]).i(a[1]).i(b[0]).i(b[1]).i(l).i((int) Math.round(l / path.speed * 10)).s(i - 1)
                            .write(((walk ? 9 : (flag & 0x04) != 0 ? 6 : 7) << 4));
                    o.write(light ? 1 : 0);
                }
            }
        }
        // guide section: the road name of every step
        for (Path path : paths) {
            for (Piece piece : path.pieces) {
                byte[] name = piece.name.getBytes(StandardCharsets.UTF_8);
                o.s(name.length).write(name, 0, name.length);
            }
        }
        return o.toByteArray();
    }

    private static Out header(int code, boolean walk) {
        Out o = new Out();
        o.i(MARKER).write(code);
        o.write(walk ? 1 : 0);
        o.s(0);
        return o;
    }

    /** NaviPathUtil's codec: groups of absolute 12-bit points inside one parcel, at most 64 a group. */
    static byte[] encode(List<int[]> pts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < pts.size()) {
            int wx = (pts.get(i)[0] - LON0) / PW, wy = (pts.get(i)[1] - LAT0) / PH;
            int n = 1;
            while (i + n < pts.size() && n < 64 && (pts.get(i + n)[0] - LON0) / PW == wx && (pts.get(i + n)[1] - LAT0) / PH == wy) {
                n++;
            }
            out.write(0x80 | 0x40 | (n - 1));
            put12(out, wx, wy);
            for (int k = i; k < i + n; k++) {
                put12(out, offset(pts.get(k)[0] - LON0 - wx * PW, PW), offset(pts.get(k)[1] - LAT0 - wy * PH, PH));
            }
            i += n;
        }
        return out.toByteArray();
    }

    private static void put12(ByteArrayOutputStream out, int x, int y) {
        out.write(x >> 4);
        out.write(((x & 0xF) << 4) | (y >> 8));
        out.write(y & 0xFF);
    }

    private static int offset(int v, int size) {
        return (int) Math.round(v * 4095.0 / size);
    }

    /** The point as the codec gives it back. */
    static int[] quantise(double[] lonLat) {
        int x = (int) (lonLat[0] * UNIT), y = (int) (lonLat[1] * UNIT);
        int wx = (x - LON0) / PW, wy = (y - LAT0) / PH;
        return new int[] { LON0 + wx * PW + PW * offset(x - LON0 - wx * PW, PW) / 4095,
                LAT0 + wy * PH + PH * offset(y - LAT0 - wy * PH, PH) / 4095 };
    }

    static double[] deg(int[] q) {
        return new double[] { q[0] / UNIT, q[1] / UNIT };
    }

    /** Metres between {lon, lat} points. */
    static double dist(double[] a, double[] b) {
        return NaviRouteEngine.metres(a[0], a[1], b[0], b[1]);
    }

    static double bearing(double[] a, double[] b) {
        return NaviRouteEngine.bearing(a[0], a[1], b[0], b[1]);
    }

    private static double bearing(int[] a, int[] b) {
        return bearing(deg(a), deg(b));
    }

    private static String heading(double b) {
        return new String[] { "北", "东北", "东", "东南", "南", "西南", "西", "西北" }[(int) Math.round(b / 45) % 8];
    }

    /** Guide icon for the turn between two headings: 2/3 left/right, 4/5 ahead, 6/7 back, 8 U-turn, 9 straight. */
    static int turn(double from, double to) {
        double d = ((to - from) % 360 + 540) % 360 - 180;
        double a = Math.abs(d);
        if (a < 20) {
            return 9;
        }
        if (a > 170) {
            return 8;
        }
        int right = d > 0 ? 1 : 0;
        return (a < 60 ? 4 : a < 135 ? 2 : 6) + right;
    }

    /** Traffic for the asked links: every link smooth over its length (the len pairs of the request). */
    private static void traffic(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String[] len = p.getOrDefault("len", "").isEmpty() ? new String[0] : p.get("len").split(",");
        Out o = new Out();
        o.i(1).i(0).i(0).s(len.length / 2);
        for (int i = 1; i < len.length; i += 2) {
            o.i((1 << 30) | Integer.parseInt(len[i].trim()));
        }
        o.s(0);
        StubServer.send(ex, 200, "application/octet-stream", o.toByteArray());
    }

    /** Junction images: code 0 and an empty image for every asked id. */
    private static void spot(HttpExchange ex) throws IOException {
        String ids = StubServer.params(ex).getOrDefault("ID", "");
        Out o = new Out();
        o.i(0);
        for (String id : ids.split(",")) {
            if (!id.isEmpty()) {
                o.s(0);
            }
        }
        StubServer.send(ex, 200, "application/octet-stream", o.toByteArray());
    }

    /** Little-endian writer. */
    static final class Out extends ByteArrayOutputStream {
        Out i(int v) {
            for (int k = 0; k < 4; k++) {
                write(v >>> (8 * k));
            }
            return this;
        }

        Out s(int v) {
            write(v);
            write(v >>> 8);
            return this;
        }
    }
}
