/*
 * Stand-in for the app's server (the real one can't be had): a small loopback HTTP backend that
 * speaks the app's protocol as network/PSNetworkUtil sends it. One POST endpoint takes the form
 * fields action, commonParams (JSON) and params (JSON), url-encoded or multipart (file part
 * "files"), and answers the BaseResponse envelope: code "0" success, "2" login expired or unknown,
 * another code with msg on failure; rtnValues is a JSON string holding the JSON of the answer.
 * Each action is a handler in a map; ShopActions, CatalogueActions, AccountActions and
 * OrderActions register them.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AppServer {

    /** The path of the app's server URL (PSNetworkUtil.getServerUrl). */
    public static final String PATH = "/service/mobile/appService";

    /** One action: returns what goes into rtnValues, or throws Failure. */
    public interface Handler {
        JsonElement handle(Call call) throws Failure;
    }

    /** A failed action: a code other than "0" and the msg that the app shows. */
    public static class Failure extends Exception {
        final String code;

        public Failure(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A file part of a multipart request. */
    public static class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** One request as the handlers see it. */
    public static class Call {
        public final String action;
        public final JsonObject commonParams;
        public final JsonObject params;
        public final Map<String, Upload> files;
        /** The logged-in user, set for the actions that need a login. */
        public String userId;
        /** The msg of a successful answer, when a handler sets one. */
        public String msg;
        /** Fields that a successful answer also carries beside the envelope's (addAddress). */
        public JsonObject topLevel;

        Call(String action, JsonObject commonParams, JsonObject params, Map<String, Upload> files) {
            this.action = action;
            this.commonParams = commonParams;
            this.params = params;
            this.files = files;
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> loginActions = new HashSet<>();
    private final Store store;
    private HttpServer server;

    public AppServer(Store store) {
        this.store = store;
        ShopActions.register(this, store);
        CatalogueActions.register(this, store);
        AccountActions.register(this, store);
        OrderActions.register(this, store);
    }

    /** Adds an action; with needsLogin the commonParams' loginId/loginKey must be a live login. */
    public void register(String action, boolean needsLogin, Handler handler) {
        handlers.put(action, handler);
        if (needsLogin) {
            loginActions.add(action);
        }
    }

    /** Starts on 127.0.0.1 at port (0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::serve);
        server.createContext("/img/", this::serveImage);
        server.start();
        return getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Images under httpImgDomain: an uploaded file by its name, else one plain placeholder picture. */
    private void serveImage(HttpExchange exchange) throws IOException {
        try {
            byte[] image = store.uploads.get(exchange.getRequestURI().getPath().substring("/img/".length()));
            if (image == null) {
                BufferedImage placeholder = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics graphics = placeholder.getGraphics();
                graphics.setColor(new Color(0xB0BEC5));
                graphics.fillRect(0, 0, 64, 64);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(placeholder, "png", out);
                image = out.toByteArray();
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(image);
            }
        } finally {
            exchange.close();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> fields = new HashMap<>();
            Map<String, Upload> files = new HashMap<>();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                readMultipart(body, boundary(type), fields, files);
            } else {
                readUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            JsonObject reply = answer(fields, files);
            reply.addProperty("httpImgDomain", "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/img/");
            reply.addProperty("sysTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(Map<String, String> fields, Map<String, Upload> files) {
        String action = fields.get("action");
        Handler handler = action == null ? null : handlers.get(action);
        if (handler == null) {
            return envelope("1", "不支持的请求：" + action, null);
        }
        Call call;
        try {
            call = new Call(action, object(fields.get("commonParams")), object(fields.get("params")), files);
        } catch (JsonParseException | IllegalStateException e) {
            return envelope("1", "请求参数错误", null);
        }
        synchronized (store) {
            try {
                if (loginActions.contains(action)) {
                    call.userId = store.sessionUser(Store.str(call.commonParams, "loginId"),
                            Store.str(call.commonParams, "loginKey"));
                    if (call.userId == null) {
                        return envelope("2", "登录已失效，请重新登录", null);
                    }
                }
                JsonElement result = handler.handle(call);
                JsonObject reply = envelope("0", call.msg, result == null ? new JsonObject() : result);
                if (call.topLevel != null) {
                    call.topLevel.entrySet().forEach(e -> {
                        if (!reply.has(e.getKey())) {
                            reply.add(e.getKey(), e.getValue());
                        }
                    });
                }
                return reply;
            } catch (Failure f) {
                return envelope(f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return envelope("1", "请求参数错误", null);
            }
        }
    }

    /** A failure carries no rtnValues: several callers take any parsed rtnValues as success. */
    private JsonObject envelope(String code, String msg, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        if (msg != null) {
            reply.addProperty("msg", msg);
        }
        if (result != null) {
            reply.addProperty("rtnValues", gson.toJson(result));
        }
        return reply;
    }

    /** A JSON object field; the app sends "" for the actions without params. */
    private static JsonObject object(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static void readUrlEncoded(String body, Map<String, String> fields) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    /** Splits a multipart/form-data body into text fields and file parts. */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Upload> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int dataStart = indexOf(body, headEnd, start);
            if (next < 0 || dataStart < 0 || dataStart > next) {
                return;
            }
            String head = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, dataStart + 4, Math.max(dataStart + 4, next - 2));
            Matcher name = PART_NAME.matcher(head);
            Matcher fileName = PART_FILE_NAME.matcher(head);
            if (name.find()) {
                if (fileName.find()) {
                    files.put(name.group(1), new Upload(fileName.group(1), data));
                } else {
                    fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** java backend.AppServer [port, default 8800] [seed file, default stubs/server/seed.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8800;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        AppServer server = new AppServer(Store.load(Paths.get(seed)));
        server.start(port);
        System.out.println("Shop backend stand-in listening on " + server.getUrl());
    }
}
