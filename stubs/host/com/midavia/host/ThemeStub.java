package com.midavia.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the map-theme service (/mvttheme/info paged by offset and count, its preview images and style
 * zips): themes from stubs/data/theme/themes.json; a zip holds the folder packages/NAME as NAME/, built per request.
 */
public final class ThemeStub {
    private static final Path DATA = Paths.get(System.getProperty("user.dir"), "stubs/data/theme");

    private ThemeStub() {
    }

    public static void install() {
        StubServer.route("/mvttheme/info", ThemeStub::list);
        StubServer.route("/mvttheme/img/", ex -> file(ex, DATA.resolve("img"), "image/png"));
        StubServer.route("/mvttheme/package/", ThemeStub::zip);
    }

    private static void list(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int count = Integer.parseInt(p.getOrDefault("count", "10"));
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/mvttheme/";
        JsonArray themes = JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve("themes.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(themes.size(), offset + count); i++) {
            JsonObject t = themes.get(i).getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("themeId", t.get("themeId"));
            out.add("name", t.get("name"));
            out.addProperty("imgUrl", base + "img/" + t.get("img").getAsString());
            out.addProperty("packageUrl", base + "package/" + t.get("package").getAsString() + ".zip");
            page.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("mList", page);
        StubServer.sendJson(ex, body.toString());
    }

    private static String lastSegment(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void file(HttpExchange ex, Path dir, String type) throws IOException {
        Path f = dir.resolve(lastSegment(ex));
        if (!f.normalize().startsWith(dir) || !Files.isRegularFile(f)) {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void zip(HttpExchange ex) throws IOException {
        String name = lastSegment(ex).replaceFirst("\\.zip$", "");
        File dir = DATA.resolve("packages").resolve(name).toFile();
        if (name.isEmpty() || name.contains("..") || !dir.isDirectory()) {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            zip.putNextEntry(new ZipEntry(name + "/"));
            for (File f : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(name + "/" + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
            }
        }
        StubServer.send(ex, 200, "application/zip", buf.toByteArray());
    }
}
