// Stand-in for the game's servers (account-center.example and the IP-location service): one HTTP server on loopback, reached as the JVM's HTTP proxy.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行与测试把 http.proxyHost/http.proxyPort 指向它, 请求以绝对地址 (http://host/path) 到达, 按路径分发;
 * 每个应答都由请求算出。
 */
public class GameServer {
    /** 收到的请求: "路径 参数" */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    private GameServer(HttpServer server) {
        this.server = server;
    }

    /** 在 127.0.0.1 的空闲端口上启动 */
    public static GameServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        GameServer game = new GameServer(http);
        http.createContext("/", game::handle);
        http.start();
        return game;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("[server] " + host + path + " " + p);
        received.add(path + " " + p);

        int status = 200;
        JSONObject answer;
        try {
            if (path.endsWith("/api_tracking_log/api/tracking")) {
                answer = tracking(p);
            } else if (path.endsWith("/wxLogin")) {
                answer = wxLogin(p);
            } else if (path.endsWith("/wechatOrderCommon")) {
                answer = order(p);
            } else if (path.endsWith("/baseConfig")) {
                answer = baseConfig(p);
                status = answer.getIntValue("code") == 0 ? 200 : 400;
            } else if (path.equals("/api/location")) {
                answer = location(ex.getRemoteAddress().getAddress());
            } else {
                status = 404;
                answer = error(404, "no such path");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = error(500, e.toString());
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** 打点: tag 为 {名称: [时间戳...]}, 返回时间戳个数 */
    private static JSONObject tracking(Map<String, String> p) {
        if (isEmpty(p.get("gameId")) || isEmpty(p.get("tag"))) {
            return error(1, "gameId and tag are required");
        }
        int events = 0;
        for (Object times : JSON.parseObject(p.get("tag")).values()) {
            events += ((JSONArray) times).size();
        }
        JSONObject data = new JSONObject();
        data.put("events", events);
        return ok(data);
    }

    /** 微信登录: dataInfo 为 URL 编码的 {gameId, appId, code} */
    private static JSONObject wxLogin(Map<String, String> p) {
        String dataInfo = p.get("dataInfo");
        JSONObject info = isEmpty(dataInfo) ? new JSONObject() : JSON.parseObject(decode(dataInfo));
        String appId = info.getString("appId");
        String code = info.getString("code");
        if (isEmpty(code)) {
            return error(1, "invalid code");
        }
        String openid = "o" + Digest.md5(appId + code).substring(0, 27);
        JSONObject data = new JSONObject();
        data.put("unionid", "u" + Digest.md5(code).substring(0, 27));
        data.put("openid", openid);
        data.put("nickname", "玩家" + Digest.md5(code).substring(0, 4));
        data.put("headimgurl", "http://account-center.example/head/" + openid + ".png");
        return ok(data);
    }

    /** 微信下单: APP 给调起支付的参数, MWEB 给 H5 支付地址 */
    private static JSONObject order(Map<String, String> p) {
        String sn = p.get("sn");
        if (isEmpty(sn) || isEmpty(p.get("money"))) {
            return error(1, "sn and money are required");
        }
        String prepayId = "wx" + Digest.md5(sn);
        JSONObject data = new JSONObject();
        if ("APP".equals(p.get("trade_type"))) {
            String partnerId = Digest.md5(p.get("payId") + p.get("appName")).substring(0, 10);
            String nonceStr = Digest.md5(sn + System.nanoTime()).substring(0, 16);
            long timestamp = System.currentTimeMillis() / 1000;
            data.put("partnerid", partnerId);
            data.put("prepayid", prepayId);
            data.put("noncestr", nonceStr);
            data.put("timestamp", timestamp);
            data.put("package", "Sign=WXPay");
            data.put("sign", Digest.md5("noncestr=" + nonceStr + "&package=Sign=WXPay&partnerid=" + partnerId
                    + "&prepayid=" + prepayId + "&timestamp=" + timestamp).toUpperCase());
        } else if ("MWEB".equals(p.get("trade_type"))) {
            data.put("mweb_url", "http://account-center.example/mweb?prepay_id=" + prepayId);
        } else {
            return error(1, "unknown trade_type " + p.get("trade_type"));
        }
        return ok(data);
    }

    /** 基础配置: imei 与 sourceId 必填, 缺少时 code 为 1 (HTTP 400) */
    private static JSONObject baseConfig(Map<String, String> p) {
        if (isEmpty(p.get("imei")) || isEmpty(p.get("sourceId"))) {
            return error(1, "imei and sourceId are required");
        }
        JSONObject data = new JSONObject();
        data.put("sourceId", p.get("sourceId"));
        data.put("version", p.get("version"));
        data.put("service", p.get("service"));
        data.put("open", 1);
        return ok(data);
    }

    /** IP 定位的小表: 本机地址一行, 其它地址一行 */
    private static final String[][] PLACES = {
            {"广东省", "深圳市", "南山区", "113.93", "22.53"},
            {"北京市", "北京市", "海淀区", "116.31", "39.99"}};

    private static JSONObject location(InetAddress caller) {
        String[] place = PLACES[caller.isLoopbackAddress() ? 0 : 1];
        JSONObject data = new JSONObject();
        data.put("ip", caller.getHostAddress());
        data.put("province", place[0]);
        data.put("city", place[1]);
        data.put("district", place[2]);
        data.put("x", Double.parseDouble(place[3]));
        data.put("y", Double.parseDouble(place[4]));
        return ok(data);
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject error(int code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    /** application/x-www-form-urlencoded, UTF-8 */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return params;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
