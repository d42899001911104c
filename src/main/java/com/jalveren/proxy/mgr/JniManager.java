/*
 * Acts as the engine-facing bridge. nativeCall uses ActoionReflect to sort an incoming action into
 * async or sync and hands it to MsgManager. callNative packs a result into JSON with action, code
 * and msg keys and sends it back through EngineBridge. A holder class creates the single instance
 * on the first getInstance call.
 */
package com.jalveren.proxy.mgr;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.proxy.action.AsyAction;
import com.jalveren.proxy.bridge.EngineBridge;
import com.jalveren.proxy.config.Consts;
import com.jalveren.proxy.model.ResultBase;
import com.jalveren.proxy.reflect.ActoionReflect;
import com.jalveren.proxy.sdk.bridge.JalverenBridge;

public class JniManager extends JalverenBridge {

    public static JniManager getInstance() {
        return JniManagerSelf.INSTANCE;
    }

    @Override
    public String nativeCall(String action, String message) {
        if (ActoionReflect.isAsyAction(action)) {
            // A queued async call answers DEFAULT_RETURN; one that could not be queued answers
            // "invalid". The result itself comes later through callNative.
            return MsgManager.getInstance().receiveAsynchronousCall(action, message) ? AsyAction.DEFAULT_RETURN : AsyAction.INVALID_ACTION;
        }
        // This test runs only after the async test, so an action listed as both is treated as
        // async. A sync call returns MsgManager's string directly on the caller's thread.
        if (ActoionReflect.isSynAction(action)) {
            return MsgManager.getInstance().receiveSynchronousCall(action, message);
        }
        // Actions that ActoionReflect recognises as neither async nor sync get the invalid marker.
        return AsyAction.INVALID_ACTION;
    }

    @Override
    public void callNative(String action, ResultBase backMessage) {
        EngineBridge.callNative(buildMsg(action, backMessage));
    }

    @Override
    public String buildMsg(String action, ResultBase backMessage) {

        JSONObject msgObj = new JSONObject();
        // If a step throws, the partly filled object is still returned. For example, a null
        // backMessage leaves only the action key.
        try {
            msgObj.put(Consts.ResultKey.ACTION, action);
            msgObj.put(Consts.ResultKey.CODE, backMessage.getCode());
            msgObj.put(Consts.ResultKey.MSG, backMessage.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgObj.toString();
    }

    /**
     * Class initialisation runs once, so concurrent first calls to getInstance receive the same
     * instance.
     */
    private static class JniManagerSelf {
        private static final JniManager INSTANCE = new JniManager();
    }
}
