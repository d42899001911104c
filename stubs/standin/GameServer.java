// Stand-in for the game's servers (account-center.example and the IP-location service): one HTTP server on loopback, reached as the JVM's HTTP proxy, and its HTTPS twin, reached through a CONNECT tunnel as the JVM's HTTPS proxy.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 运行与测试把 http.proxyHost/http.proxyPort 指向它, 请求以绝对地址 (http://host/path) 到达, 按路径分发;
 * 每个应答都由请求算出。https 请求经 https.proxyHost/https.proxyPort 的 CONNECT 隧道到同样分发的
 * HTTPS 服务, 证书是启动时用 keytool 为 account-center.example 生成的自签名证书。
 */
public class GameServer {
    /** 收到的请求: "路径 参数" */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final SSLContext ssl;

    private GameServer(HttpServer server, HttpsServer https, ServerSocket tunnel, SSLContext ssl) {
        this.server = server;
        this.https = https;
        this.tunnel = tunnel;
        this.ssl = ssl;
    }

    /** 在 127.0.0.1 的空闲端口上启动 */
    public static GameServer start() throws IOException, GeneralSecurityException, InterruptedException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SSLContext ssl = selfSigned("account-center.example");
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        GameServer game = new GameServer(http, https, tunnel, ssl);
        http.createContext("/", game::handle);
        https.createContext("/", game::handle);
        http.start();
        https.start();
        daemon(game::acceptTunnels);
        return game;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** CONNECT 隧道的端口, 即 https 代理 */
    public int httpsPort() {
        return tunnel.getLocalPort();
    }

    /** 信任本服务证书的客户端 SSLSocketFactory */
    public SSLSocketFactory socketFactory() {
        return ssl.getSocketFactory();
    }

    public void stop() {
        server.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** keytool 生成 host 的自签名证书; 同一个 keystore 既是服务端的密钥也是客户端的信任 */
    private static SSLContext selfSigned(String host) throws IOException, GeneralSecurityException, InterruptedException {
        char[] pass = Digest.md5(host + System.nanoTime()).toCharArray();
        File store = File.createTempFile("gameserver", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(pass),
                "-alias", host, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + host,
                "-ext", "SAN=dns:" + host).redirectErrorStream(true).start();
        String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + out);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ssl;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "gameserver-tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> connect(client));
            } catch (IOException e) {
                // 关闭时 accept 结束
            }
        }
    }

    /** "CONNECT host:443" 之后把两端的字节原样对接到 HTTPS 服务 */
    private void connect(Socket client) {
        try (Socket c = client; Socket up = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread down = new Thread(() -> pipe(up, c), "gameserver-tunnel");
            down.setDaemon(true);
            down.start();
            pipe(c, up);
            down.join();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // 另一端已关闭
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("[server] " + (ex instanceof HttpsExchange ? "https://" : "http://") + host + path + " " + p);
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
        // The caller's address is never looked up here: a loopback caller always gets the first
        // row and every other address gets the second, fixed place and coordinates included,
        // whereas an IP-location service resolves each address it is given.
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
