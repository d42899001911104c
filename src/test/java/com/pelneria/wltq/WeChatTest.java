/*
 * Robolectric tests for the WeChat login, share and payment flows, started either through
 * `GameBridge.gameCall` or through the SDK singletons. `WXAPIFactory` exposes static switches:
 * `lastReq` holds the last request sent, and `installed` and `payApproved` are set by tests and
 * reset in `tearDown`. Results come back either as engine answers, read through `Host.last` and
 * `Host.received`, or as callbacks appended to `results`. The server's ids are derived from MD5
 * hashes of the login code and order number, so the tests recompute the expected values with
 * `md5`. The work runs off the test thread, so `settle(done)` repeats `Host.settle()` until the
 * condition holds or 15 seconds pass.
 */
package com.pelneria.wltq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.proxy.bridge.GameBridge;
import com.jalveren.sdk.WxH5Pay;
import com.jalveren.sdk.WxPay;
import com.jalveren.sdk.WxShare;
import com.jalveren.sdk.weixin.h5pay.FYH5PayActivity;
import com.jalveren.sdk.weixin.h5pay.WxH5PayBean;
import com.jalveren.sdk.weixin.h5pay.WxH5PayEventModel;
import com.pelneria.tqyfk.mz.R;
import com.pelneria.tqyfk.mz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    /**
     * The login request must carry this as `appId`, and `PayReq` must carry it back.
     */
    private static final String APP_ID = "wx5a1e0c3d7b9f2468";
    /** 回调收到的结果: "code 事件code msg" */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears old engine answers, starts the game and empties `lastReq`, so each test sees only
        // its own requests.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        Host.startGame();
        WXAPIFactory.lastReq = null;
    }

    @After
    public void tearDown() {
        // These switches are static and outlive a test, so they are set back to their defaults
        // here.
        WXAPIFactory.installed = true;
        WXAPIFactory.payApproved = false;
        // Undoes the stricter decoding that `wxShareRejectsBadParamsBeforeSending` turns on.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
    }

    @Test
    public void wxloginGivesAccountCenterUserAndTracksLogin() throws Exception {
        int before = Host.server.received.size();
        String code = login("wxlogin");
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastReq).scope);
        JSONObject msg = Host.last("wxlogin").getJSONObject("msg");
        assertEquals(0, Host.last("wxlogin").getIntValue("code"));
        assertEquals("we_chat", msg.getString("loginType"));
        // `unionid` is "u" plus the first 27 hex digits of MD5(code), and `openid` is "o" plus 27
        // digits of MD5(appId + code). The nickname comes base64-encoded, and the head URL is
        // built from the openid.
        assertEquals("u" + md5(code).substring(0, 27), msg.getString("unionid"));
        String openid = "o" + md5(APP_ID + code).substring(0, 27);
        assertEquals(openid, msg.getString("openid"));
        assertEquals("玩家" + md5(code).substring(0, 4), base64(msg.getString("nickname")));
        assertEquals("http://account-center.example/head/" + openid + ".png", msg.getString("headUrl"));
        // A WeChat login also posts an `app_login` tracking line.
        assertTrue(Host.server.received.subList(before, Host.server.received.size()).stream()
                .anyMatch(l -> l.startsWith("/api_tracking_log/api/tracking ") && l.contains("\"app_login\"")));
    }

    @Test
    public void bingWechatGivesUserIds() throws Exception {
        // `bingWechat` returns the same derived values, but under the names `userId`, `userId2`
        // and `headimgurl`.
        String code = login("bingWechat");
        JSONObject msg = Host.last("bingWechat").getJSONObject("msg");
        assertEquals(0, Host.last("bingWechat").getIntValue("code"));
        String openid = "o" + md5(APP_ID + code).substring(0, 27);
        assertEquals("u" + md5(code).substring(0, 27), msg.getString("userId"));
        assertEquals(openid, msg.getString("userId2"));
        assertEquals("玩家" + md5(code).substring(0, 4), base64(msg.getString("nickname")));
        assertEquals("http://account-center.example/head/" + openid + ".png", msg.getString("headimgurl"));
    }

    @Test
    public void loginFailuresReachTheGame() throws Exception {
        // Without WeChat installed, both actions answer 20015, and no request is handed to
        // `WXAPIFactory`.
        WXAPIFactory.installed = false;
        for (String action : new String[]{"wxlogin", "bingWechat"}) {
            GameBridge.gameCall(action, "{}");
            Host.settle();
            assertFailure(action, 20015, "用户未安装微信客户端");
        }
        assertNull(WXAPIFactory.lastReq);
        WXAPIFactory.installed = true;

        // 用户在微信里取消授权
        Intent answer = loginAnswer();
        answer.putExtra("wx_err_code", BaseResp.ErrCode.ERR_USER_CANCEL);
        reply(answer);
        assertFailure("wxlogin", 20014, "用户取消授权");

        // 微信给了空的 code, 账号中心答 code 1
        answer = loginAnswer();
        answer.putExtra("wx_auth_code", "");
        reply(answer);
        JSONObject last = Host.last("wxlogin");
        assertEquals(1, last.getIntValue("code"));
        // The failure message is the base64 of the server's JSON reply, and that reply's own code
        // is 1.
        assertEquals(1, JSON.parseObject(base64(last.getJSONObject("msg").getString("message"))).getIntValue("code"));
    }

    @Test
    public void wxShareSendsEachTypeToWeChat() throws Exception {
        // Share type 2 sends text, type 3 sends image bytes and type 1 sends a web page with a
        // thumbnail. Scene 0 maps to the session, while scenes 5 and 1 map to the timeline.
        File png = image(400, 300);
        share("{\"share_type\":2,\"desc\":\"来玩吧\",\"share_scence\":0}");
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals("来玩吧", ((WXTextObject) req.message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        share("{\"share_type\":3,\"img_url\":\"" + png + "\",\"share_scence\":5}");
        req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        Bitmap shared = BitmapFactory.decodeByteArray(((WXImageObject) req.message.mediaObject).imageData, 0,
                ((WXImageObject) req.message.mediaObject).imageData.length);
        // The 400×300 source arrives resized to 320×256.
        assertEquals("320x256", shared.getWidth() + "x" + shared.getHeight());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);

        share("{\"share_type\":1,\"title\":\"标题\",\"desc\":\"描述\",\"web_url\":\"http://account-center.example/game\","
                + "\"img_url\":\"" + png.toURI() + "\",\"share_scence\":1}");
        req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals("http://account-center.example/game", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("标题", req.message.title);
        assertEquals("描述", req.message.description);
        // The thumbnail fits in 32 KB and is 150×150, whatever the size of the source image.
        assertTrue(req.message.thumbData.length <= 32 * 1024);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals("150x150", thumb.getWidth() + "x" + thumb.getHeight());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);

        // WeChat's answer to a share reaches the callback as success
        WxShare.getInstance().wxshare(Host.game, APP_ID, 2, "t", "来玩吧", null, null, 0,
                (code, model) -> results.add(code + " " + model.getCode()));
        // Waits for the callback, which runs only after WeChat answers the share.
        settle(() -> !results.isEmpty());
        assertEquals("[0 0]", results.toString());
    }

    @Test
    public void wxShareRejectsBadParamsBeforeSending() throws Exception {
        // Makes decoding fail on bytes that are not an image, so the non-image file is rejected.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notImage = File.createTempFile("share", ".png");
        notImage.deleteOnExit();
        Files.write(notImage.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        // {appId, share_type, desc 与 img_url}
        String[][] cases = {{APP_ID, "2", ""}, {APP_ID, "3", ""}, {APP_ID, "7", "x"}, {APP_ID, "3", notImage.getPath()},
                {APP_ID, "1", notImage.toURI().toString()}, {APP_ID, "1", "http://account-center.example/none.png"}, {null, "2", "x"}};
        for (String[] c : cases) {
            int n = results.size();
            WxShare.getInstance().wxshare(Host.game, c[0], Integer.parseInt(c[1]), "t", c[2], "http://account-center.example/game",
                    c[2], 0, (code, model) -> results.add(code + " " + model.getCode() + " " + model.getMsg()));
            // Waits for each case's callback before starting the next, so every case adds exactly
            // one result.
            settle(() -> results.size() > n);
        }
        assertEquals(cases.length, results.size());
        for (String r : results) {
            assertTrue(r, r.startsWith("1 1 weixin share failed"));
        }
        assertNull(WXAPIFactory.lastReq);
    }

    @Test
    public void payByWXOrdersAndSendsPayReq() throws Exception {
        int before = Host.server.received.size();
        pay("SN1001", "http://account-center.example/api_pay/notify/7");
        String order = sent(before, "/api_pay/wechatOrderCommon");
        // The order line carries `trade_type=APP`, `payId=7` (matching the notify URL's last
        // segment), the amount of 600 and the order number.
        assertTrue(order, order.contains("trade_type=APP") && order.contains("payId=7") && order.contains("money=600")
                && order.contains("sn=SN1001"));
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        assertEquals(APP_ID, req.appId);
        // The prepay id is "wx" plus MD5 of the order number.
        assertEquals("wx" + md5("SN1001"), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        // Without `payApproved` the payment reports failure. With it set, the second payment
        // reports "0 0".
        assertEquals("[1 1 微信支付失败]", results.toString());

        results.clear();
        WXAPIFactory.payApproved = true;
        pay("SN1002", "http://account-center.example/api_pay/notify/7");
        assertEquals("[0 0 微信支付成功]", results.toString());
    }

    @Test
    public void payByWXFailures() throws Exception {
        // 下单应答没有 data, 下单地址不存在
        pay("", "http://account-center.example/api_pay/notify/7");
        // A notify URL without the `/api_pay` path leaves no order address, and an empty order
        // number gets a reply without data. Both report "wechat pay is fail".
        pay("SN1003", "http://account-center.example/7");
        assertEquals(2, results.size());
        for (String r : results) {
            assertTrue(r, r.startsWith("1 1 wechat pay is fail"));
        }
        results.clear();
        WXAPIFactory.installed = false;
        pay("SN1004", "http://account-center.example/api_pay/notify/7");
        // When WeChat is not installed, the callback gets 20015 with the app's `wx_notice` text
        // and no request is sent.
        assertEquals("[20015 1 " + Host.game.getString(R.string.wx_notice) + "]", results.toString());
        assertNull(WXAPIFactory.lastReq);
    }

    @Test
    public void h5payLoadsMwebUrlAndCancelReports20012() throws Exception {
        int before = Host.server.received.size();
        h5pay("SN2001");
        // `h5pay` only starts the pay activity, so the test takes its intent and builds the
        // activity itself.
        Intent intent = nextStarted();
        ActivityController<FYH5PayActivity> pay = Robolectric.buildActivity(FYH5PayActivity.class, intent).setup();
        WebView web = pay.get().findViewById(com.jalveren.sdk.weixin.R.id.view_web);
        settle(() -> shadowOf(web).getLastLoadedUrl() != null);
        String order = sent(before, "/api_pay/wechatOrderCommon");
        assertTrue(order, order.contains("trade_type=MWEB") && order.contains("scene_info={\"h5_info\""));
        // The page loads the server's `mweb` URL, with prepay id "wx" + MD5(sn) and the callback
        // address URL-encoded.
        assertEquals("http://account-center.example/mweb?prepay_id=wx" + md5("SN2001") + "&redirect_url="
                + URLEncoder.encode("http://www.paycallback.example", "UTF-8"), shadowOf(web).getLastLoadedUrl());

        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // an intent: link opens the app it names with the data it carries
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://pay?id=7#Intent;scheme=weixin;package=com.tencent.mm;end");
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("weixin://pay?id=7", jump.getDataString());
        assertEquals("com.tencent.mm", jump.getPackage());

        // Collects `WxH5PayEventModel` codes. Cancelling posts 20012 and finishes the activity,
        // while reaching the callback address posts 0. The final `[20012, 0]` shows that closing
        // after success adds no cancel.
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            pay.get().findViewById(com.jalveren.sdk.weixin.R.id.btn_cancle).performClick();
            Host.settle();
            assertEquals(1, results.size());
            assertTrue(results.get(0), results.get(0).contains(" 20012 "));
            assertTrue(pay.get().isFinishing());
            pay.pause().stop().destroy();

            // the page returns to the callback address: success, and closing adds no cancel
            pay = Robolectric.buildActivity(FYH5PayActivity.class, intent).setup();
            WebView paid = pay.get().findViewById(com.jalveren.sdk.weixin.R.id.view_web);
            // A second activity is built from the same intent, and the test waits until its client
            // is set before feeding it a URL.
            settle(() -> shadowOf(paid).getWebViewClient() != null);
            shadowOf(paid).getWebViewClient().shouldOverrideUrlLoading(paid, "http://www.paycallback.example/?sn=SN2001");
            Host.settle();
            assertTrue(pay.get().isFinishing());
            pay.pause().stop().destroy();
        } finally {
            // Unregisters in `finally`, so events from later tests never reach this instance.
            EventBus.getDefault().unregister(events);
        }
        assertEquals("[20012, 0]", events.codes.toString());
    }

    /** 收到的 H5 支付事件码 */
    public static class Events {
        /**
         * Thread-safe list, since the events may be posted from a thread other than the test's.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(WxH5PayEventModel model) {
            codes.add(model.getCode());
        }
    }

    @Test
    public void h5payOrderFailureReports1() throws Exception {
        h5pay("");
        // An empty order number makes the order request fail, and `h5pay` reports failure through
        // the callback.
        settle(() -> !results.isEmpty());
        assertEquals("[1 1 微信h5支付失败]", results.toString());
    }

    /** 引擎发起登录, 微信应答后返回微信给的 code */
    private String login(String action) throws Exception {
        int before = Host.server.received.size();
        GameBridge.gameCall(action, "{}");
        settle(() -> Host.last(action) != null);
        String line = sent(before, "/api_user/api/wxLogin");
        // The JSON starts 9 characters after "dataInfo=" and runs to just before the line's last
        // character, and it is URL-decoded before parsing.
        JSONObject info = JSON.parseObject(URLDecoder.decode(line.substring(line.indexOf("dataInfo=") + 9, line.length() - 1), "UTF-8"));
        assertEquals("1001", info.getString("gameId"));
        assertEquals(APP_ID, info.getString("appId"));
        return info.getString("code");
    }

    /** Host.settle() 直到 done 成立: 后台的解图、请求可能比半秒的安静更久 */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // The loop runs at least once and stops after 15 seconds even if `done` never holds, so
        // the asserts that follow report the failure.
        long deadline = System.currentTimeMillis() + 15000;
        do {
            Host.settle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    /** 引擎发起登录, 取回微信启动 WXEntryActivity 的 Intent (尚未启动) */
    private Intent loginAnswer() {
        // Idles only the main looper, so the request to WeChat is issued and its intent recorded
        // without the rest of the flow settling.
        GameBridge.gameCall("wxlogin", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    /** 以微信的应答启动 WXEntryActivity, 等游戏收到 wxlogin */
    private static void reply(Intent answer) throws Exception {
        // Counts the earlier `wxlogin` answers, so the wait ends on the answer to this reply.
        int n = Host.received("wxlogin").size();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        settle(() -> Host.received("wxlogin").size() > n);
    }

    private static Intent nextStarted() {
        // Takes the intent started for a result, then also pops the next plain started activity,
        // so that later `getNextStartedActivity` calls don't return it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent;
    }

    private void assertFailure(String action, int code, String message) {
        JSONObject last = Host.last(action);
        assertEquals(code, last.getIntValue("code"));
        // Engine failure messages are base64-encoded, so they are decoded before comparing.
        assertEquals(message, base64(last.getJSONObject("msg").getString("message")));
    }

    private static void share(String json) throws Exception {
        // Cleared, so the wait ends on this share's request and not an earlier one.
        WXAPIFactory.lastReq = null;
        GameBridge.gameCall("wxShare", json);
        settle(() -> WXAPIFactory.lastReq != null);
    }

    private void pay(String sn, String notifyUrl) throws Exception {
        // Records the size first and waits for one new callback, so each `pay` call adds exactly
        // one entry.
        int n = results.size();
        WxPay.getInstance().payByWX(Host.game, APP_ID, "钻石", 600, sn, notifyUrl,
                (code, model) -> results.add(code + " " + model.getCode() + " " + model.getMsg()));
        settle(() -> results.size() > n);
    }

    private void h5pay(String sn) {
        // Callers wait for the result themselves, since `h5pay` only starts an activity.
        WxH5PayBean bean = new WxH5PayBean();
        bean.setItemPrice("6");
        bean.setOrderNo(sn);
        bean.setNotifyUrl("http://account-center.example/api_pay/notify/7");
        bean.setItemName("钻石");
        WxH5Pay.getInstance().h5pay(Host.game, bean, (code, model) -> results.add(code + " " + model.getCode() + " " + model.getMsg()));
    }

    /** 这次调用后服务器在该路径收到的请求 */
    private static String sent(int before, String path) {
        List<String> all = Host.server.received;
        for (String line : all.subList(before, all.size())) {
            // The path must be followed by a space, so a longer path that starts with the same
            // text does not match. Returns "" when nothing matched.
            if (line.startsWith(path + " ")) {
                return line;
            }
        }
        return "";
    }

    private static File image(int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Seed 7 gives the same random pixels on each run. Random pixels keep the PNG from
        // compressing below the sizes the share code works with.
        Random random = new Random(7);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, random.nextInt());
            }
        }
        File file = File.createTempFile("share", ".png");
        file.deleteOnExit();
        ImageIO.write(img, "png", file);
        return file;
    }

    private static String base64(String s) {
        // Decodes standard base64 and reads the bytes as UTF-8, so Chinese text round-trips.
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits, so the digest is 32 characters long.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
