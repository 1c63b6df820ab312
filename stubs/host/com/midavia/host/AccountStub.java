package com.midavia.host;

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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the user-account service (login, register page) and the favourites service (/poi, /route):
 * users from stubs/data/account/users.txt, favourites per user from favorites.json, changes kept in memory.
 */
public final class AccountStub {
    private static final Path DATA = Paths.get(System.getProperty("user.dir"), "stubs/data/account");
    /** user name -> {password, userkey} */
    private static final Map<String, String[]> USERS = new HashMap<>();
    /** user name -> {"pois":[...], "routes":[...]} */
    private static final Map<String, JsonObject> FAVORITES = new HashMap<>();
    private static int nextId;

    private AccountStub() {
    }

    public static synchronized void install() throws IOException {
        USERS.clear();
        for (String line : Files.readAllLines(DATA.resolve("users.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 3 && !line.startsWith("#")) {
                USERS.put(f[0], new String[]{f[1], f[2]});
            }
        }
        FAVORITES.clear();
        nextId = 1;
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve("favorites.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            JsonObject lists = e.getValue().getAsJsonObject();
            FAVORITES.put(e.getKey(), lists);
            for (String kind : new String[]{"pois", "routes"}) {
                for (JsonElement item : lists.getAsJsonArray(kind)) {
                    nextId = Math.max(nextId, item.getAsJsonObject().get("id").getAsInt() + 1);
                }
            }
        }
        StubServer.route("/useraccount/default.aspx", AccountStub::login);
        StubServer.route("/public/register.aspx", AccountStub::register);
        StubServer.route("/poi", ex -> favorites(ex, "pois", "poi"));
        StubServer.route("/route", ex -> favorites(ex, "routes", "route"));
    }

    private static synchronized void login(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String[] user = USERS.get(p.get("username"));
        if (user != null && user[0].equals(p.get("password"))) {
            StubServer.sendJson(ex, "{\"state\":\"success\",\"message\":{\"userkey\":\"" + user[1] + "\"}}");
        } else {
            StubServer.sendJson(ex, "{\"state\":\"fail\",\"message\":\"用户名或密码错误\"}");
        }
    }

    /** GET: the register form; POST: adds the user. */
    private static synchronized void register(HttpExchange ex) throws IOException {
        String msg = "";
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> p = StubServer.params(ex);
            String name = p.getOrDefault("username", ""), pass = p.getOrDefault("password", "");
            if (name.isEmpty() || pass.isEmpty() || name.matches(".*\\s.*") || pass.matches(".*\\s.*")) {
                msg = "用户名和密码不能为空或含空格";
            } else if (USERS.containsKey(name)) {
                msg = "用户名已存在";
            } else {
                USERS.put(name, new String[]{pass, UUID.randomUUID().toString().substring(0, 12)});
                FAVORITES.put(name, emptyLists());
                msg = "注册成功，请返回登录";
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户注册</title></head><body>"
                + "<h3>用户注册</h3><p>" + msg + "</p><form method=\"post\" action=\"register.aspx\">"
                + "<p>用户名 <input name=\"username\"></p><p>密码 <input name=\"password\" type=\"password\"></p>"
                + "<p><input type=\"submit\" value=\"注册\"></p></form></body></html>";
        StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** action=add (username, password, data) -> {"ids":[...]}; action=cancel (ids "3,7,") -> {}; action=sync (username) -> the whole list. */
    private static synchronized void favorites(HttpExchange ex, String kind, String inner) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/" + inner)) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> p = StubServer.params(ex);
        String action = p.getOrDefault("action", "");
        if (action.equals("add")) {
            String[] user = USERS.get(p.get("username"));
            JsonArray ids = new JsonArray();
            if (user != null && user[0].equals(p.get("password"))) {
                JsonArray list = FAVORITES.computeIfAbsent(p.get("username"), k -> emptyLists()).getAsJsonArray(kind);
                for (JsonElement item : JsonParser.parseString(p.get("data")).getAsJsonObject().getAsJsonArray(kind)) {
                    int id = nextId++;
                    item.getAsJsonObject().addProperty("id", id);
                    item.getAsJsonObject().getAsJsonObject(inner).addProperty("id", id);
                    list.add(item);
                    ids.add(id);
                }
            }
            StubServer.sendJson(ex, "{\"ids\":" + ids + "}");
        } else if (action.equals("cancel")) {
            for (String id : p.getOrDefault("ids", "").split(",")) {
                for (JsonObject lists : FAVORITES.values()) {
                    JsonArray list = lists.getAsJsonArray(kind);
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                            list.remove(i);
                        }
                    }
                }
            }
            StubServer.sendJson(ex, "{}");
        } else if (action.equals("sync") && FAVORITES.containsKey(p.get("username"))) {
            JsonObject out = new JsonObject();
            out.add(kind, FAVORITES.get(p.get("username")).getAsJsonArray(kind));
            StubServer.sendJson(ex, out.toString());
        } else {
            StubServer.send(ex, 400, "text/plain", new byte[0]);
        }
    }

    private static JsonObject emptyLists() {
        JsonObject o = new JsonObject();
        o.add("pois", new JsonArray());
        o.add("routes", new JsonArray());
        return o;
    }
}
