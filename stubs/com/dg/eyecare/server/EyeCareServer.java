// Stand-in for the app's own HTTP server (not served): SMS-code login, user info, articles, usage statistics and the setup guide, from data.json beside it.
package com.dg.eyecare.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves BASE_URL paths under /api/ and its placeholder media under /files/. Users, codes and
 * tokens live in memory; `{base}` in data.json becomes http://127.0.0.1:PORT.
 */
public class EyeCareServer {

    private static final String TEXT = "text/plain; charset=utf-8";

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private EyeCareServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = EyeCareServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port; 0 takes a free port. */
    public static EyeCareServer start(int port) {
        try {
            return new EyeCareServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** The code last sent to this phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
                return;
            }
            String route = ex.getRequestMethod() + " " + path.replaceFirst("^/api/", "");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            JSONObject body = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (body == null) {
                body = new JSONObject();
            }
            String phone = body.getString("phoneNumber");
            if (route.equals("POST login/verity-code")) {
                if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
                    send(ex, 400, TEXT, "手机号格式不正确");
                    return;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[SMS] " + phone + " 验证码 " + code);
                send(ex, 200, TEXT, "验证码已发送");
                return;
            }
            if (route.equals("POST login/by-phone")) {
                String code = body.getString("verityCode");
                if (phone == null || code == null || !code.equals(codes.get(phone))) {
                    envelope(ex, 1101, "验证码不正确", null);
                    return;
                }
                JSONObject user = users.computeIfAbsent(phone, p -> new JSONObject()
                        .fluentPut("id", String.valueOf(10001 + users.size()))
                        .fluentPut("phone", p)
                        .fluentPut("nickname", "用户" + p.substring(7))
                        .fluentPut("avatar", data.getJSONObject("user").getString("avatar")));
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                envelope(ex, 200, "success", new JSONObject().fluentPut("token", token).fluentPut("userId", user.getString("id")));
                return;
            }
            String token = ex.getRequestHeaders().getFirst("token");
            JSONObject user = token == null ? null : tokens.get(token);
            if (user == null) {
                send(ex, 401, TEXT, "登录凭证无效");
                return;
            }
            if (route.equals("GET user/info")) {
                envelope(ex, 200, "success", new JSONObject().fluentPut("nickname", user.get("nickname"))
                        .fluentPut("avatar", user.get("avatar")).fluentPut("phone", user.get("phone")));
            } else if (route.matches("GET article/\\w+/page")) {
                JSONObject classify = data.getJSONObject("articles").getJSONObject(route.split("/")[1]);
                JSONArray all = classify == null ? null : classify.getJSONArray(query.get("type"));
                List<Object> list = all == null ? new JSONArray() : all;
                int limit = Integer.parseInt(query.get("pageLimit"));
                int from = Math.min(list.size(), (Integer.parseInt(query.get("pageIndex")) - 1) * limit);
                envelope(ex, 200, "success", new JSONObject().fluentPut("records", list.subList(from, Math.min(list.size(), from + limit)))
                        .fluentPut("total", list.size()));
            } else if (route.equals("GET data")) {
                long start = Long.parseLong(query.get("startTime"));
                long end = Long.parseLong(query.get("endTime"));
                envelope(ex, 200, "success", stats(usage(start, end), usage(start - (end - start) - 1, start - 1)));
            } else if (route.equals("POST user/bind-device")) {
                user.put("deviceId", body.getString("deviceId"));
                send(ex, 200, TEXT, "绑定成功");
            } else if (route.equals("GET user/videos")) {
                envelope(ex, 200, "success", data.getJSONObject("guide"));
            } else {
                send(ex, 404, TEXT, "接口不存在");
            }
        } catch (Exception e) {
            send(ex, 500, TEXT, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Sums minutes, good minutes, bow minutes and reminders of the records starting in [from, to]. */
    private double[] usage(long from, long to) {
        double[] sum = new double[4];
        LocalDate today = LocalDate.now();
        for (Object o : data.getJSONArray("usage")) {
            JSONArray r = (JSONArray) o;
            long at = today.minusDays(r.getIntValue(0)).atStartOfDay(ZoneId.systemDefault())
                    .plusMinutes(r.getIntValue(1)).toInstant().toEpochMilli();
            if (at >= from && at <= to) {
                for (int i = 0; i < 4; i++) {
                    sum[i] += r.getIntValue(i + 2);
                }
            }
        }
        return sum;
    }

    /** DataBean of the window `now`, compared with the window `last` before it. */
    private static JSONObject stats(double[] now, double[] last) {
        float ratio = now[0] == 0 ? 0f : (float) (now[1] * 100 / now[0]);
        double close = now[0] - now[1];
        double lastClose = last[0] - last[1];
        return new JSONObject()
                .fluentPut("userTotalTime", now[0] / 60)
                .fluentPut("goodTime", now[1] / 60)
                .fluentPut("goodTimeRatio", ratio)
                .fluentPut("eyeRatio", lastClose == 0 ? 0d : (close - lastClose) * 100 / lastClose)
                .fluentPut("bowTime", now[2])
                .fluentPut("bowDiffLastTime", now[2] - last[2])
                .fluentPut("userEyeReminder", (int) now[3])
                .fluentPut("show", ratio >= 80 ? "good" : ratio >= 60 ? "normal" : "bad");
    }

    private void file(HttpExchange ex, String name) throws IOException {
        try (InputStream in = name.contains("/") ? null : EyeCareServer.class.getResourceAsStream(name)) {
            if (in == null) {
                send(ex, 404, TEXT, "文件不存在");
                return;
            }
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "text/html; charset=utf-8";
            byte[] bytes = in.readAllBytes();
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    private static void envelope(HttpExchange ex, int code, String message, Object data) throws IOException {
        JSONObject json = new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("data", data);
        send(ex, 200, "application/json; charset=utf-8", json.toJSONString());
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }
}
