package com.midavia.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the road-report service (/main/api/): takes the multipart POST of uploader.RequestTask (part
 * "json", optional part "file"), keeps each report and its photo in memory, answers {"status":"ok","id":n}
 * or, for a report without a name or place, HTTP 400 "error".
 */
public final class ReportStub {
    /** One stored report. */
    public static final class Report {
        public final JsonObject json;
        public final String photoName;
        public final byte[] photo;

        Report(JsonObject json, String photoName, byte[] photo) {
            this.json = json;
            this.photoName = photoName;
            this.photo = photo;
        }
    }

    private static final List<Report> REPORTS = Collections.synchronizedList(new ArrayList<>());
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private ReportStub() {
    }

    public static void install() {
        REPORTS.clear();
        StubServer.route("/main/api/", ReportStub::post);
    }

    public static List<Report> reports() {
        return new ArrayList<>(REPORTS);
    }

    private static void post(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.body(ex);
        Map<String, String> parts = new HashMap<>();
        if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")
                && type.contains("boundary=")) {
            // ISO-8859-1 keeps every byte as one char, so the photo survives the split
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = NAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (m.find() && part.endsWith("\r\n")) {
                    parts.put(m.group(1), part.substring(head + 4, part.length() - 2));
                    if (m.group(2) != null) {
                        parts.put("filename", m.group(2));
                    }
                }
            }
        }
        JsonObject json = null;
        try {
            json = JsonParser.parseString(new String(parts.getOrDefault("json", "").getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException ignored) {
            // not a JSON object
        }
        if (json == null || !json.has("element_name") || !json.has("lonlats")
                || !json.get("lonlats").isJsonPrimitive() || json.get("lonlats").getAsString().isEmpty()) {
            StubServer.send(ex, 400, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String file = parts.get("file");
        REPORTS.add(new Report(json, parts.get("filename"), file == null ? null : file.getBytes(StandardCharsets.ISO_8859_1)));
        StubServer.sendJson(ex, "{\"status\":\"ok\",\"id\":" + REPORTS.size() + "}");
    }
}
