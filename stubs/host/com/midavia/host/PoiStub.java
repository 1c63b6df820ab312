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
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the POI name search service (SCNameSearch: Search, SearchCount, BufferSearch, BufferSearchCount,
 * dataServer): searches the POIs of stubs/data/poi/pois.csv, areas and name types from datasource.json.
 */
public final class PoiStub {
    static final String PATH = "/Imap/imapServer/defaultRest/services/SCNameSearch/";
    /** The most hits a count reports as pageable (maxCount). */
    static final int MAX_COUNT = 200;
    private static final Path DATA = Paths.get(System.getProperty("user.dir"), "stubs/data/poi");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<Poi> POIS = new ArrayList<>();
    private static final Map<String, String> GROUPS = new HashMap<>(), AREAS = new HashMap<>();
    private static JsonObject source;

    private PoiStub() {
    }

    /** One row of pois.csv. */
    static final class Poi {
        int id;
        String name, nameType, type, diQu, quXian, address, phone;
        double lon, lat;
    }

    public static synchronized void install() throws IOException {
        source = JsonParser.parseString(Files.readString(DATA.resolve("datasource.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        AREAS.clear();
        for (String list : new String[]{"diQuName", "quXianName"}) {
            for (JsonElement e : source.getAsJsonArray(list)) {
                AREAS.put(e.getAsJsonObject().get("pac").getAsString(), e.getAsJsonObject().get("name").getAsString());
            }
        }
        GROUPS.clear();
        for (String[] f : rows("types.csv")) {
            GROUPS.put(f[0], f[1]);
        }
        POIS.clear();
        for (String[] f : rows("pois.csv")) {
            Poi p = new Poi();
            p.id = Integer.parseInt(f[0]);
            p.name = f[1];
            p.nameType = f[2];
            p.type = f[3];
            p.diQu = f[4];
            p.quXian = f[5];
            p.address = f[6];
            p.phone = f[7];
            p.lon = Double.parseDouble(f[8]);
            p.lat = Double.parseDouble(f[9]);
            POIS.add(p);
        }
        StubServer.route(PATH, StubServer.guarded(PoiStub::serve));
    }

    private static List<String[]> rows(String file) throws IOException {
        List<String> lines = Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8);
        List<String[]> out = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            out.add(line.split(",", -1));
        }
        return out;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String op = ex.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> p = StubServer.params(ex);
        JsonObject answer = new JsonObject();
        answer.addProperty("version", "1.0");
        answer.addProperty("success", true);
        JsonObject message = new JsonObject();
        switch (op) {
            case "dataServer":
                answer.addProperty("description", source.get("description").getAsString());
                message = source.deepCopy();
                message.addProperty("supportVersion", true);
                break;
            case "Search":
            case "BufferSearch":
                JsonArray features = new JsonArray();
                for (Poi poi : page(find(p, op.startsWith("Buffer")), p)) {
                    JsonObject f = new JsonObject();
                    f.add("attributes", GSON.toJsonTree(Arrays.asList(poi.id, poi.lon, poi.lat, poi.name, poi.type,
                            AREAS.get(poi.diQu), AREAS.get(poi.quXian), poi.phone, poi.address, 1, "")));
                    features.add(f);
                }
                message.add("features", features);
                message.add("columns", GSON.toJsonTree(Arrays.asList("ID", "LON", "LAT", "NAME", "TYPE", "DIQU", "QUXIAN",
                        "NUMBER", "ADDRESS", "DATAFROM", "IMGURL")));
                break;
            case "SearchCount":
            case "BufferSearchCount":
                int count = find(p, op.startsWith("Buffer")).size();
                message.addProperty("count", count);
                message.addProperty("maxCount", Math.min(count, MAX_COUNT));
                break;
            default:
                StubServer.send(ex, 404, "text/plain", new byte[0]);
                return;
        }
        answer.add("message", message);
        StubServer.sendJson(ex, GSON.toJson(answer));
    }

    /** Unset parameters arrive as "", "null" or not at all. */
    private static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    /** The POIs a search selects, in answer order: nearby by distance, keyword with name hits first. */
    static List<Poi> find(Map<String, String> p, boolean nearby) {
        String key = arg(p, "keyname"), types = arg(p, "typeCode"), diQu = arg(p, "DiQuKey"), quXian = arg(p, "QuXianKey");
        boolean onlyName = "true".equals(arg(p, "isOnlyName"));
        Set<String> typeSet = new HashSet<>(Arrays.asList(types.split(",")));
        double[] env = null;
        if (!arg(p, "SearchEnvelope").isEmpty()) {
            JsonObject e = JsonParser.parseString(arg(p, "SearchEnvelope")).getAsJsonObject();
            env = new double[]{e.get("xmin").getAsDouble(), e.get("xmax").getAsDouble(),
                    e.get("ymin").getAsDouble(), e.get("ymax").getAsDouble()};
        }
        double cx = nearby ? Double.parseDouble(arg(p, "centerX")) : 0, cy = nearby ? Double.parseDouble(arg(p, "centerY")) : 0;
        double radius = nearby ? Double.parseDouble(arg(p, "radius")) : 0;
        List<Poi> out = new ArrayList<>();
        Map<Poi, Double> order = new HashMap<>();
        for (Poi poi : POIS) {
            if (!types.isEmpty() && !typeSet.contains(poi.nameType)
                    || !diQu.isEmpty() && !diQu.equals(poi.diQu) || !quXian.isEmpty() && !quXian.equals(poi.quXian)
                    || env != null && (poi.lon < env[0] || poi.lon > env[1] || poi.lat < env[2] || poi.lat > env[3])) {
                continue;
            }
            boolean byName = !key.isEmpty() && poi.name.contains(key);
            if (!key.isEmpty() && !byName && (onlyName || !poi.address.contains(key) && !poi.type.contains(key)
                    && !key.equals(GROUPS.get(poi.type)))) {
                continue;
            }
            double d = nearby ? distance(cy, cx, poi.lat, poi.lon) : 0;
            if (nearby && d > radius) {
                continue;
            }
            out.add(poi);
            order.put(poi, nearby ? d : byName ? 0.0 : 1.0);
        }
        out.sort(Comparator.comparing(order::get));
        return out;
    }

    /** startIndex inclusive, stopIndex exclusive. */
    private static List<Poi> page(List<Poi> all, Map<String, String> p) {
        int start = Math.min(Integer.parseInt(arg(p, "startIndex")), all.size());
        int stop = Math.min(Integer.parseInt(arg(p, "stopIndex")), all.size());
        return all.subList(start, Math.max(start, stop));
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
