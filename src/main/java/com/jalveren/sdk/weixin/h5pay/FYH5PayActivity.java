/*
 * Runs a WeChat H5 payment inside a WebView and reports the outcome through EventBus as
 * WxH5PayEventModel events. onCreate builds the view and calls initPay. initPay reads price, order
 * number, notify address and item name from the launching Intent and posts an order request to an
 * address derived from the notify address. On a code 0 reply it loads the returned mweb_url with a
 * fixed redirect address appended. The WebView client hands wallet schemes to outside apps and
 * treats navigation to the redirect host as success. payDone links the success, cancel-button and
 * onDestroy paths, so that closing after a success or a button cancel does not post a second
 * cancel.
 */
package com.jalveren.sdk.weixin.h5pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.handle.httputil.HttpUtil;
import com.jalveren.handle.httputil.IHttpCallBack;
import com.jalveren.sdk.util.appinfo.AppInfoUtils;
import com.jalveren.sdk.weixin.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * H5支付Activity
 */
public class FYH5PayActivity extends Activity implements View.OnClickListener {

    private final static String TAG = "pu_FYH5PayActivity";

    private TextView tvPrompt;
    private TextView tvLoading;
    private WebView viewWeb;
    private Button btnCancle;

    /**
     * Static, so it is shared by every instance of this activity; initPay overwrites it on each
     * launch and sends it as the sn parameter.
     */
    private static String orderNo;
    // 已发出成功或取消结果，关闭时不再发取消
    private boolean payDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fywxh5pay);
        initView();
        initPay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns JavaScript back on when the activity returns to the foreground, undoing the
        // switch-off made in onStop.
        viewWeb.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Turning JavaScript off while hidden stops page scripts running in the background until
        // onResume.
        viewWeb.getSettings().setJavaScriptEnabled(false);
    }

    @Override
    protected void onDestroy() {
        if (viewWeb != null) {
            // Loading an empty page and clearing history stops the current page first; the WebView
            // is then detached from its parent, because destroy expects a view no longer in the
            // layout.
            viewWeb.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            viewWeb.clearHistory();

            ((ViewGroup) viewWeb.getParent()).removeView(viewWeb);
            viewWeb.destroy();
            viewWeb = null;
        }

        super.onDestroy();
        // Closing by back press or by the system is reported as a cancel with code 20012, unless a
        // success or a button cancel came first.
        if (!payDone) {
            EventBus.getDefault().post(new WxH5PayEventModel(20012, "微信h5支付取消"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancle) {
            //关闭支付窗口
            payDone = true;
            EventBus.getDefault().post(new WxH5PayEventModel(20012, "微信h5支付取消"));
            finish();
        }
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        tvPrompt = findViewById(R.id.tv_prompt);
        tvLoading = findViewById(R.id.tv_loading);
        viewWeb = findViewById(R.id.view_web);
        btnCancle = findViewById(R.id.btn_cancle);
        btnCancle.setOnClickListener(this);
    }

    /**
     * 加载支付页面
     */
    private void webViewShowPay(final String url) {
        // The Referer header goes only with this first load; later loads from
        // shouldOverrideUrlLoading call loadUrl without it.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "http://www.paycallback.example");

        // This is called from the HTTP callback, which may not be the UI thread, and WebView
        // methods must run on the UI thread.
        runOnUiThread(new Runnable() {
            @SuppressLint("JavascriptInterface")
            @Override
            public void run() {
                viewWeb.getSettings().setJavaScriptEnabled(true);
                viewWeb.getSettings().setUseWideViewPort(true);
                viewWeb.getSettings().setLoadWithOverviewMode(true);
                viewWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and up, HTTP content inside an HTTPS page is blocked.
                    viewWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                viewWeb.requestFocus();
                viewWeb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                viewWeb.loadUrl(url, extraHeaders);

                viewWeb.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.w(TAG, "shouldOverrideUrlLoading url=" + url);
                        // The WebView cannot open wallet and intent schemes, so they are parsed
                        // into an Intent. Clearing the component and forcing ACTION_VIEW with the
                        // browsable category lets the system pick the app. If no app handles it,
                        // the exception is only logged, and true is still returned so the page
                        // never loads the scheme.
                        if (url.startsWith("alipays://") || url.startsWith("weixin://") || url.startsWith("intent://")) {
                            // 交给外部应用处理支付跳转
                            try {
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setAction(Intent.ACTION_VIEW);
                                Log.w(TAG, "shouldOverrideUrlLoading: intent->" + intent);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                        // On a match, success is posted and the activity finishes on the UI
                        // thread; the address is still loaded below, as for any other navigation.
                        if (isPayCallbackUrl(url)) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    payDone = true;
                                    EventBus.getDefault().post(new WxH5PayEventModel(0, "微信h5支付成功"));
                                    finish();
                                }
                            });
                        }
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        Log.w(TAG, "onReceivedSslError: err->" + error.toString());
                        // Any certificate error cancels the load instead of proceeding.
                        handler.cancel();
                    }
                });

            }
        });

    }

    /**
     * 判断地址是否为支付完成后的回跳地址
     */
    private static boolean isPayCallbackUrl(String url) {
        if (url == null) {
            return false;
        }
        // Only scheme and host are compared, both ignoring case, and any user-info part rejects
        // the match; path and query play no part. So the callback host written in capitals with
        // some path matches, while the same host preceded by a user part such as a@ does not.
        Uri target = Uri.parse(url);
        Uri callback = Uri.parse("http://www.paycallback.example");
        return callback.getScheme().equalsIgnoreCase(target.getScheme())
                && callback.getHost().equalsIgnoreCase(target.getHost())
                && target.getUserInfo() == null;
    }

    /**
     * H5支付初始化方法
     */
    private void initPay() {
        try {
            HashMap<String, Object> paramObj = new HashMap<String, Object>();

            Intent intent = getIntent();
            // A missing itemPrice extra makes Double.valueOf throw, and a non-numeric one throws
            // NumberFormatException; both reach the outer catch, which posts failure code 1. The
            // price is later sent as String.valueOf(double), so "6" becomes "6.0".
            double itemPrice = Double.valueOf(intent.getStringExtra("itemPrice"));
            orderNo = intent.getStringExtra("orderNo");
            String notifyUrl = intent.getStringExtra("notifyUrl");
            String itemName = intent.getStringExtra("itemName");

            Log.d(TAG, "initPay itemName = " + itemName);

            String reqUrl = "";
            String PayId = "";
            if (!TextUtils.isEmpty(notifyUrl)) {
                // For a notify address of a/b/notify/42, PayId is 42 and reqUrl becomes
                // a/b/wechatOrderCommon. With no slash, both stay empty. With a single slash, as
                // in x/42, the second lastIndexOf gives -1 and substring throws, ending in the
                // outer catch.
                if (notifyUrl.contains("/")) {
                    // 最后一段为支付id，向上两级路径拼接下单接口
                    PayId = notifyUrl.substring(notifyUrl.lastIndexOf("/") + 1);
                    reqUrl = notifyUrl.substring(0, notifyUrl.lastIndexOf("/"));
                    reqUrl = reqUrl.substring(0, reqUrl.lastIndexOf("/"));
                    reqUrl += "/wechatOrderCommon";
                }
            }

            String appName = AppInfoUtils.getAppName(this);

            paramObj.put("payId", PayId);
            paramObj.put("appName", appName);
            paramObj.put("detail", itemName);
            paramObj.put("money", String.valueOf(itemPrice));
            paramObj.put("url", notifyUrl);
            paramObj.put("trade_type", "MWEB");

            paramObj.put("sn", orderNo);

            JSONObject h5_info = new JSONObject();
            h5_info.put("type", "Android");
            h5_info.put("app_name", appName);
            h5_info.put("package_name", getPackageName());

            JSONObject scene_info = new JSONObject();
            scene_info.put("h5_info", h5_info);

            // scene_info is sent as a JSON string inside the form parameters, not as a nested
            // object.
            paramObj.put("scene_info", scene_info.toJSONString());

            Log.d(TAG, "initPay reqUrl = " + reqUrl);
            Log.d(TAG, "initPay paramObj = " + paramObj.toString());

            HttpUtil.post(reqUrl, paramObj, new IHttpCallBack() {
                @Override
                public void onSuccess(String msg) {
                    Log.d(TAG, "weixinh5pay onSuccess msg = " + msg);
                    try {
                        JSONObject msgObj = JSON.parseObject(msg);
                        int code = msgObj.getIntValue("code");
                        // A non-zero code posts failure code 1 and leaves the WebView empty with
                        // the activity still open.
                        if (code != 0) {
                            EventBus.getDefault().post(new WxH5PayEventModel(1, "微信h5支付失败"));
                            return;
                        }

                        JSONObject dataObj = msgObj.getJSONObject("data");

                        // A missing data object throws here and is caught below, posting failure
                        // code 1. The redirect address is appended URL-encoded after an &, as one
                        // more parameter after the query already in mweb_url. isPayCallbackUrl
                        // later recognises it by scheme and host.
                        String mweb_url = dataObj.getString("mweb_url");
                        // 支付完成后跳回该地址
                        mweb_url = mweb_url + "&redirect_url=" + URLEncoder.encode("http://www.paycallback.example");

                        Log.d(TAG, "weixinh5pay pay 1 mweb_url = " + mweb_url);

                        webViewShowPay(mweb_url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new WxH5PayEventModel(1, "微信h5支付失败, errmsg=" + e.getMessage()));
                    }
                }

                @Override
                public void onFail(String msg) {
                    Log.e(TAG, "weixinh5pay onFail  msg=" + msg);
                    // A transport failure posts code 1 with the message appended; the activity
                    // stays open until the user cancels or leaves.
                    EventBus.getDefault().post(new WxH5PayEventModel(1, "微信h5支付失败, errmsg=" + msg));
                }
            }, false);

        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new WxH5PayEventModel(1, "微信h5支付失败, errmsg=" + e.getMessage()));
        }
    }

}
