/*
 * Asks an IP location service where the device is by posting an empty form through HttpUtil, with
 * delivery on the main thread, then parses the JSON reply into a LocatinBean. The listener gets
 * code 0 with the bean, or code 1 with null.
 */
package com.jalveren.basic.local;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.handle.httputil.HttpUtil;
import com.jalveren.handle.httputil.IHttpCallBack;

import java.util.HashMap;

/**
 * 通过 IP 定位服务查询所在地，结果在主线程回调
 */
public class HttpLocalInfo {

    private static final String URL = "http://ip-location.example/api/location";

    public static void queryLocation(final ILocalListener listener) {
        HttpUtil.post(URL, new HashMap<String, Object>(), new IHttpCallBack() {
            @Override
            public void onSuccess(String body) {
                LocatinBean bean = null;
                try {
                    JSONObject obj = JSON.parseObject(body);
                    JSONObject data = obj.getJSONObject("data");
                    // The bean is built only when the reply's code is 0 and it has a data object.
                    // getIntValue gives 0 for a missing code, so a reply with data but no code
                    // also counts as success.
                    if (obj.getIntValue("code") == 0 && data != null) {
                        bean = new LocatinBean();
                        bean.setProvince(data.getString("province"));
                        bean.setCity(data.getString("city"));
                        bean.setDistrict(data.getString("district"));
                        bean.setIp(data.getString("ip"));
                        // getDoubleValue gives 0.0 when x or y is absent.
                        bean.setLocationX(data.getDoubleValue("x"));
                        bean.setLocationY(data.getDoubleValue("y"));
                    }
                } catch (Exception e) {
                    // A body that is not JSON throws before the bean is created, so bean stays
                    // null and the listener gets code 1.
                    e.printStackTrace();
                }
                if (bean != null) {
                    listener.onResult(0, bean);
                } else {
                    listener.onResult(1, null);
                }
            }

            @Override
            public void onFail(String msg) {
                // Network errors and non-200 replies are reported the same way as unparseable
                // bodies: code 1 with a null bean.
                listener.onResult(1, null);
            }
        }, true);
    }
}
