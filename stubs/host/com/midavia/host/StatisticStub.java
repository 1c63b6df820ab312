package com.midavia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the road-statistics service (searchFeature on layer TJ_DLGQGB): features from
 * stubs/data/statistic/features.csv (city code, city, item, length); the answer sums the item named by outFields
 * per city, one feature per city by descending city code, the order the chart labels them.
 */
public final class StatisticStub {
    private StatisticStub() {
    }

    public static void install() {
        StubServer.route("/geoservices/services/dlgqServices.shx/searchFeature", StatisticStub::search);
    }

    private static void search(HttpExchange ex) throws IOException {
        String item = StubServer.params(ex).get("outFields");
        Map<String, Double> sums = new TreeMap<>((a, b) -> b.compareTo(a));
        boolean known = false;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("user.dir"),
                "stubs/data/statistic/features.csv"), StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (line.startsWith("#") || f.length != 4) {
                continue;
            }
            boolean match = f[2].equals(item);
            known |= match;
            sums.merge(f[0], match ? Double.parseDouble(f[3]) : 0, Double::sum);
        }
        if (!known) {
            StubServer.send(ex, 400, "application/json; charset=utf-8",
                    "{\"error\":\"unknown outFields\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonArray features = new JsonArray();
        for (double sum : sums.values()) {
            JsonObject feature = new JsonObject();
            feature.addProperty("length", Math.round(sum * 10) / 10.0);
            features.add(feature);
        }
        JsonObject message = new JsonObject();
        message.add("features", features);
        JsonObject body = new JsonObject();
        body.add("message", message);
        StubServer.sendJson(ex, body.toString());
    }
}
