// Stand-in for the app's server (which cannot be had): answers the "shangjia/" API routes from
// the state in Store, takes image uploads and serves plain images, pages and uploaded files.
package com.galriria.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Routes whose requests call disableDecryption(): their replies are plain JSON, all others Base64 of it. */
    static final Set<String> PLAIN_ROUTES = Set.of("beautician/getBeaList", "service/getServiceList", "info/getServeList");
    /** Params every request carries (RequestBuilder.addDeviceParams); left out of the log. */
    private static final Set<String> DEVICE_PARAMS = Set.of("os_type", "os_version", "device_type", "device_id",
            "version", "dlfrom", "operator", "net");
    private static final String JSON = "application/json; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Store store;
    private final Path files;
    private final String uploadPath = System.getProperty("stub.server.upload", "/upload");
    private final SecureRandom random = new SecureRandom();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(readData(), "http://127.0.0.1:" + port());
        files = Files.createTempDirectory("stub-server-files");
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code "sent by SMS" to the phone, or null (tests read it like the SMS log). */
    public String lastCode(String phone) {
        return store.lastCode(phone);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stub server on http://127.0.0.1:" + server.port() + "/ (routes under shangjia/, upload at "
                + server.uploadPath + ")");
    }

    /** stub.server.data (default stubs/server/data.json), looked up from the working dir and its parents. */
    private static String readData() throws IOException {
        String name = System.getProperty("stub.server.data", "stubs/server/data.json");
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve(name);
            if (Files.isRegularFile(file)) return Files.readString(file, StandardCharsets.UTF_8);
        }
        throw new IOException("data file not found: " + name);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.indexOf('/', 1) + 1);
            if (path.startsWith("/shangjia/")) {
                api(ex, name);
            } else if (path.equals(uploadPath)) {
                upload(ex);
            } else if (path.startsWith("/files/") && name.matches("[\\w.-]+") && Files.isRegularFile(files.resolve(name))) {
                Path file = files.resolve(name);
                String type = Files.probeContentType(file);
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(name));
            } else if (path.startsWith("/page/")) {
                html(ex, name, "A page of the stand-in server.");
            } else if (path.startsWith("/bonus/")) {
                String code = store.handOut(name);
                html(ex, "Red packet " + name, code == null ? "No red packets left." : "Your code: " + code);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String route) throws IOException {
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JsonObject reply = new JsonObject();
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new Store.Fail("405", "Use POST");
            JsonObject fields = store.call(route, p);
            reply.addProperty("status", 0);
            reply.addProperty("code", "0000");
            reply.addProperty("msg", "");
            fields.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
        } catch (Store.Fail f) {
            reply.addProperty("status", 1);
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("status", 1);
            reply.addProperty("code", "999");
            reply.addProperty("msg", "Server error");
        }
        p.keySet().removeAll(DEVICE_PARAMS);
        System.out.println(ex.getRequestMethod() + " shangjia/" + route + " " + p + " -> status " + reply.get("status")
                + " code " + reply.get("code") + " " + reply.get("msg"));
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, JSON, PLAIN_ROUTES.contains(route) ? out : Base64.getEncoder().encode(out));
    }

    /**
     * POST multipart/form-data (the first part with a filename, else the first part) or a raw body
     * (name from ?name= or X-File-Name). Replies plain JSON {"code":200,"url":"/files/<name>"}.
     */
    private void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String original = form(ex.getRequestURI().getRawQuery()).getOrDefault("name",
                String.valueOf(ex.getRequestHeaders().getFirst("X-File-Name")));
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/form-data") && b > 0) {
            byte[] sep = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            byte[] part = null;
            for (int at = indexOf(body, sep, 0); at >= 0; ) {
                int next = indexOf(body, sep, at + sep.length);
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
                if (next < 0 || head < 0 || head > next) break;
                String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                int fn = headers.indexOf("filename=\"");
                if (fn >= 0) original = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                if (part == null || fn >= 0) part = content;
                if (fn >= 0) break;
                at = next;
            }
            body = part == null ? new byte[0] : part;
        }
        if (body.length == 0) {
            send(ex, 400, JSON, "{\"code\":400,\"msg\":\"Empty file\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = original.matches(".*\\.[A-Za-z0-9]{1,5}") ? original.substring(original.lastIndexOf('.'))
                : type.contains("png") ? ".png" : type.contains("jpeg") || type.contains("jpg") ? ".jpg" : ".bin";
        String name = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ext.toLowerCase();
        Files.write(files.resolve(name), body);
        System.out.println("upload " + original + " (" + body.length + " bytes) -> /files/" + name);
        send(ex, 200, JSON, ("{\"code\":200,\"url\":\"/files/" + name + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A small plain PNG whose colour follows the name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.95f)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void html(HttpExchange ex, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null) return params;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
