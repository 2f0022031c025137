/*
 * Replacement server for the app's backend (the five URLs of setUrlInfo) and for the camera cloud's
 * open API (controlPTZ), on this machine (127.0.0.1). It answers from its own data file,
 * /backend/backend-data.json on the class path, in the JSON that the app's response beans read, and
 * keeps the reports and controlPTZ requests it received for tests to check. "{base}" in the data
 * file stands for the server's base URL.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class BackendServer {

    /** One controlPTZ request: its params as signed (name -> value text) and the verdict. */
    public static class PtzRequest {
        public final Map<String, String> params;
        public final boolean accepted;

        PtzRequest(Map<String, String> params, boolean accepted) {
            this.params = params;
            this.accepted = accepted;
        }
    }

    /** The fields of the app's PTZParams; the app signs all of them, a null one as "null". */
    private static final List<String> PTZ_PARAMS = Arrays.asList(
            "token", "deviceId", "channelId", "operation", "h", "v", "z", "duration");

    private final HttpServer server;
    private final String base;
    private final JsonObject data;
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final List<PtzRequest> ptzRequests = new CopyOnWriteArrayList<>();

    private BackendServer(HttpServer server) {
        this.server = server;
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        data = JsonParser.parseString(readData().replace("{base}", base)).getAsJsonObject();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final BackendServer s = new BackendServer(http);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    s.handle(ex);
                }
            });
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url(String path) {
        return base + path;
    }

    public void stop() {
        server.stop(0);
    }

    public String appId() {
        return data.get("appId").getAsString();
    }

    public String appSecret() {
        return data.get("appSecret").getAsString();
    }

    /** The query maps of the accepted reports (Ftype 1), in arrival order. */
    public List<Map<String, String>> reports() {
        return reports;
    }

    public List<PtzRequest> ptzRequests() {
        return ptzRequests;
    }

    private static String readData() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/backend-data.json")) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        JsonObject answer;
        if ("/getVideoInfo".equals(path)) answer = cameras(q);
        else if ("/getProContList".equals(path)) answer = contracts(q.get("user_id"), q.get("com_id"), false);
        else if ("/getAllProCont".equals(path)) answer = contracts(q.get("user_id"), null, true);
        else if ("/getPersonList".equals(path)) answer = people(q.get("cont_id"), q.get("com_id"));
        else if ("/takePhoto".equals(path)) answer = photo(q);
        else if ("/openapi/controlPTZ".equals(path)) answer = controlPtz(new String(body, StandardCharsets.UTF_8));
        else if (path.startsWith("/pic/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path));
            return;
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query parameters, URL-decoded as UTF-8. */
    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            map.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A value the app really sent: not missing, empty or the text "null". */
    private static boolean given(String s) {
        return s != null && !s.isEmpty() && !"null".equals(s);
    }

    private static JsonObject result(String codeKey, String code, String msgKey, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty(codeKey, code);
        o.addProperty(msgKey, msg);
        return o;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private JsonObject cameras(Map<String, String> q) {
        String contId = q.get("cont_id");
        JsonArray list = new JsonArray();
        if (contId == null || find("contracts", "cont_id", contId) == null) {
            JsonObject o = result("rCode", "1", "rMsg", "合同段不存在");
            o.add("data", list);
            return o;
        }
        int offset = toInt(q.get("offset")), limit = toInt(q.get("limit")), index = 0;
        for (JsonElement e : data.getAsJsonArray("cameras")) {
            JsonObject cam = e.getAsJsonObject().deepCopy();
            if (!contId.equals(cam.remove("cont_id").getAsString())) continue;
            if (index++ >= offset && list.size() < limit) list.add(cam);
        }
        JsonObject o = result("rCode", "0", "rMsg", "成功");
        o.add("data", list);
        return o;
    }

    /** The user's projects with their contracts (of company comId when given), as jg or normal. */
    private JsonObject contracts(String userId, String comId, boolean jg) {
        JsonObject user = userId == null ? null : find("users", "user_id", userId);
        if (user == null) return result("eCode", "404", "eMsg", "用户不存在");
        JsonArray mine = user.getAsJsonArray("contracts");
        JsonArray projects = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("projects")) {
            JsonObject proj = p.getAsJsonObject();
            JsonArray conts = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("contracts")) {
                JsonObject cont = c.getAsJsonObject().deepCopy();
                if (!mine.contains(cont.get("cont_id")) || !cont.get("proj_id").equals(proj.get("proj_id"))) continue;
                if (given(comId) && !comId.equals(cont.get("com_id").getAsString())) continue;
                cont.remove("com_id");
                conts.add(cont);
            }
            if (conts.size() == 0) continue;
            JsonObject out = jg ? proj.deepCopy() : new JsonObject();
            if (!jg) {
                out.add("proj_id", proj.get("proj_id"));
                out.add("proj_name", proj.get("proj_name"));
            }
            out.add(jg ? "c_list" : "contlist", conts);
            projects.add(out);
        }
        JsonObject o = result("eCode", "200", "eMsg", "成功");
        if (jg) {
            JsonObject eData = new JsonObject();
            eData.add("proj_list", projects);
            o.add("eData", eData);
        } else {
            o.add("eData", projects);
        }
        return o;
    }

    private JsonObject people(String contId, String comId) {
        if (contId == null || find("contracts", "cont_id", contId) == null) {
            return result("rCode", "1", "rMsg", "合同段不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("people")) {
            JsonObject p = e.getAsJsonObject();
            String com = p.get("com_id").getAsString();
            if (!contId.equals(p.get("cont_id").getAsString()) || (given(comId) && !comId.equals(com))) continue;
            JsonObject c = new JsonObject();
            c.add("comname", find("companies", "com_id", com).get("name"));
            c.addProperty("comid", com);
            c.add("user_info", p.get("user_info"));
            list.add(c);
        }
        JsonObject o = result("rCode", "0", "rMsg", "成功");
        o.add("data", list);
        return o;
    }

    /** Ftype 0: a snapshot URL; Ftype 1: a hazard report, kept when complete. */
    private JsonObject photo(Map<String, String> q) {
        if ("0".equals(q.get("Ftype"))) {
            if (!given(q.get("accessToken")) || !given(q.get("deviceSerial")) || !given(q.get("channelNo"))) {
                return result("rCode", "1", "rMsg", "缺少设备参数(accessToken, deviceSerial, channelNo)");
            }
            JsonObject o = result("rCode", "0", "rMsg", "成功");
            o.addProperty("data", base + "/pic/" + q.get("deviceSerial") + ".png");
            return o;
        }
        if (!"1".equals(q.get("Ftype"))) return result("rCode", "1", "rMsg", "未知的Ftype");
        StringBuilder missing = new StringBuilder();
        for (String k : new String[]{"toWho", "picUrl", "Remark", "DeID"}) {
            if (!given(q.get(k))) missing.append(missing.length() == 0 ? "" : ", ").append(k);
        }
        if (missing.length() > 0) return result("rCode", "1", "rMsg", "缺少参数: " + missing);
        reports.add(q);
        return result("rCode", "0", "rMsg", "提交成功");
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "null" : e.getAsString();
    }

    /**
     * Checks appId and the sign: MD5 of the params sorted by name as "name:value" joined by ",",
     * then ",time:T,nonce:N,appSecret:S". A number's value text is its JSON literal, as Gson wrote
     * it from the app's double (the same as String.valueOf).
     */
    private JsonObject controlPtz(String body) {
        JsonObject req;
        try {
            req = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        JsonElement p = req.get("params"), sys = req.get("system");
        JsonObject params = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
        JsonObject system = sys != null && sys.isJsonObject() ? sys.getAsJsonObject() : null;
        Map<String, String> signed = new TreeMap<>();
        for (String k : PTZ_PARAMS) signed.put(k, "null");
        for (String k : params.keySet()) signed.put(k, text(params, k));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(sb.length() == 0 ? "" : ",").append(e.getKey()).append(':').append(e.getValue());
        }
        sb.append(",time:").append(text(system, "time")).append(",nonce:").append(text(system, "nonce"))
                .append(",appSecret:").append(appSecret());
        JsonObject result;
        if (!appId().equals(text(system, "appId"))) {
            result = result("code", "SN1001", "msg", "appId不存在");
        } else if (!md5(sb.toString()).equals(text(system, "sign"))) {
            result = result("code", "SN1002", "msg", "签名错误");
        } else {
            result = result("code", "0", "msg", "操作成功");
        }
        ptzRequests.add(new PtzRequest(signed, "0".equals(result.get("code").getAsString())));
        JsonObject o = new JsonObject();
        o.add("id", req.get("id"));
        o.add("result", result);
        return o;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid placeholder picture, its colour varying with the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x336699 ^ (name.hashCode() & 0x3f3f3f);
        for (int y = 0; y < 90; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
