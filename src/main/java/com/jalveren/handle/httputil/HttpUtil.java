/*
 * Sends form-encoded POST requests on a shared cached thread pool and reports each outcome through
 * IHttpCallBack. post returns at once. The worker builds the body from the params map, sends it,
 * reads the reply, and passes a success flag and text to deliver. deliver either posts the
 * callback to the main looper or runs it on the worker thread. Only HTTP 200 counts as success;
 * any other status, or an exception, becomes an onFail message.
 */
package com.jalveren.handle.httputil;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单 POST 请求，在工作线程执行，可选在主线程回调
 */
public class HttpUtil {

    /**
     * A cached pool reuses idle threads and creates new ones on demand, so concurrent requests do
     * not wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Used for both the connect and the read timeout, in milliseconds: 15000 ms is 15 s.
     */
    private static final int TIMEOUT = 15000;

    public static void post(final String url, final HashMap<String, Object> params, final IHttpCallBack cb, final boolean onMainThread) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String result;
                HttpURLConnection conn = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // A null map sends an empty body. Entries follow HashMap iteration order,
                    // which is unspecified.
                    if (params != null) {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            if (form.length() > 0) {
                                form.append('&');
                            }
                            // Keys and values are percent-encoded in UTF-8. Values go through
                            // String.valueOf, so a null value is sent as the text null. Example:
                            // {a=1, b=x y} gives a=1&b=x+y, in either order.
                            form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                    .append('=')
                                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                        }
                    }
                    byte[] body = form.toString().getBytes("UTF-8");

                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Writing the body to the output stream sends the request; getResponseCode
                    // then waits for the reply.
                    OutputStream os = conn.getOutputStream();
                    os.write(body);
                    os.close();

                    int code = conn.getResponseCode();
                    if (code == 200) {
                        result = read(conn.getInputStream());
                        success = true;
                    } else {
                        // getErrorStream may be null when the server sent no body. In that case,
                        // or when the body is empty, the message is "http code N", for example
                        // "http code 404".
                        InputStream err = conn.getErrorStream();
                        String errBody = err == null ? null : read(err);
                        result = (errBody == null || errBody.isEmpty()) ? "http code " + code : errBody;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions such as timeouts or unknown hosts are reported as their toString
                    // text.
                    result = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Runs after the finally block, so the connection is already closed when the
                // callback runs. An exception thrown by the callback is not turned into onFail.
                deliver(cb, success, result, onMainThread);
            }
        });
    }

    private static void deliver(final IHttpCallBack cb, final boolean success, final String result, boolean onMainThread) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (success) {
                    cb.onSuccess(result);
                } else {
                    cb.onFail(result);
                }
            }
        };
        if (onMainThread) {
            // Creates a new Handler on the main looper for each call, so the callback runs later
            // on the UI thread.
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        try {
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
        // The reply is decoded as UTF-8, whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
