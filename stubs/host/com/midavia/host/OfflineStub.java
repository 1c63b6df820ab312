package com.midavia.host;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the map SDK's offline-data server (ShadowMapJni.OFFLINE_URL): the lists of stubs/data/offline
 * (cityversion, citycode, version, citylist), package addresses (updatepack) and the packages themselves, made
 * at request time at the size citylist gives, served with Range.
 */
public final class OfflineStub {
    private static final Path DATA = Paths.get(System.getProperty("user.dir"), "stubs/data/offline");
    /** While set, a package sent from its start stops after two 1 KB pieces until released (a slow link). */
    public static volatile CountDownLatch hold;

    private OfflineStub() {
    }

    public static void install() {
        hold = null;
        StubServer.route("/offline/", OfflineStub::serve);
    }

    private static void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/offline/".length());
        if (name.equals("updatepack")) {
            updatepack(ex, StubServer.params(ex).get("citycodes"));
        } else if (name.startsWith("data/")) {
            pack(ex, name.replaceAll("^data/|\\.dat$", ""));
        } else if (name.matches("cityversion|citycode|version|citylist")) {
            StubServer.send(ex, 200, "application/octet-stream", Files.readAllBytes(DATA.resolve(name + ".txt")));
        } else {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** Package size of an area (its citylist line), or -1 for none; "overview" is the national overview 1000. */
    private static int size(String code) throws IOException {
        String key = "overview".equals(code) ? "1000" : code;
        for (String line : Files.readAllLines(DATA.resolve("citylist.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals(key) && Integer.parseInt(f[2]) > 0) {
                return Integer.parseInt(f[2]);
            }
        }
        return -1;
    }

    /** [short count]{short code length, code, short url length, url}, shorts low byte first: one entry, or none for an unknown area. */
    private static void updatepack(HttpExchange ex, String code) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (code == null || size(code) < 0) {
            out.write(new byte[2]);
        } else {
            out.write(new byte[]{1, 0});
            for (String s : new String[]{code, "http://" + ex.getRequestHeaders().getFirst("Host") + "/offline/data/" + code + ".dat"}) {
                byte[] b = s.getBytes(StandardCharsets.UTF_8);
                out.write(new byte[]{(byte) b.length, (byte) (b.length >> 8)});
                out.write(b);
            }
        }
        StubServer.send(ex, 200, "application/octet-stream", out.toByteArray());
    }

    private static void pack(HttpExchange ex, String code) throws IOException {
        int size = size(code);
        if (size < 0) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (code.hashCode() + i);
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Math.min(size, Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")));
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, size == from ? -1 : size - from);
        CountDownLatch h = hold;
        try (OutputStream out = ex.getResponseBody()) {
            if (h != null && from == 0) {
                for (int k = 0; k < 2; k++, from += 1024) {
                    out.write(data, from, 1024);
                    out.flush();
                    Thread.sleep(150);
                }
                h.await(10, TimeUnit.SECONDS);
            }
            out.write(data, from, size - from);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
