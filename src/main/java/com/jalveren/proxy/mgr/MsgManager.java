/*
 * Routes engine requests to registered Java modules. Five module slots (platform, system, other
 * libraries, push, ads) are filled by the add methods, and InitJniHandler stores the Activity and
 * creates a Handler on the given Looper. receiveAsynchronousCall packs an async request into a
 * Message; the Handler then passes it to dispatchJniAsynchronousCall, which runs on the Looper
 * thread and picks a module by action name. Sync requests go through receiveSynchronousCall on the
 * caller's thread and return the module's string. Modules and the Handler must be in place before
 * requests arrive.
 */
package com.jalveren.proxy.mgr;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalveren.proxy.action.AsyAction;
import com.jalveren.proxy.action.SynAction;
import com.jalveren.proxy.model.IAdvert;
import com.jalveren.proxy.model.IGameSystem;
import com.jalveren.proxy.model.IOtherLib;
import com.jalveren.proxy.model.IPlatForm;
import com.jalveren.proxy.model.IPushModel;
import com.jalveren.proxy.trackinggame.TrackingGame;

/**
 * 消息中转
 */

public class MsgManager {
    // 平台层接口
    private IPlatForm mPlatFormModule;
    // 系统部分接口
    private IGameSystem mGameFormModule;
    // 其他库接口
    private IOtherLib mOtherModule;
    // 推送相关接口
    private IPushModel mPushModule;
    // 广告相关接口
    private IAdvert mAdvertModule;
    // 当前Activity
    private Activity mActivity;


    /**
     * Bundle keys written by receiveAsynchronousCall and read back in handleMessage; both sides
     * must use this same pair.
     */
    private static final String ANDROID_MESSAGE_ACTION = "ActionOfMessage";
    private static final String ANDROID_MESSAGE_VALUE = "ValueOfMessage";


    /**
     * Created once by InitJniHandler. While it is null, receiveAsynchronousCall rejects every
     * async call.
     */
    private Handler mJniHandler;


    public static MsgManager getInstance() {
        return MsgManagerSelf.INSTANCE;
    }

    /**
     * 添加平台相关
     */
    public void addPlatformModule(IPlatForm impl) {
        // The first non-null registration wins and later calls are ignored. Passing null leaves
        // the slot open for a later call; the other add methods follow the same rule.
        if (mPlatFormModule == null) {
            this.mPlatFormModule = impl;
        }
    }

    /**
     * 添加系统部分模块
     */
    public void addSysModule(IGameSystem impl) {
        if (mGameFormModule == null) {
            this.mGameFormModule = impl;
        }
    }

    /**
     * 添加其他库模块
     */
    public void addOtherModule(IOtherLib impl) {
        if (mOtherModule == null) {
            this.mOtherModule = impl;
        }
    }

    /**
     * 添加推送SDK
     */
    public void addPushModule(IPushModel impl) {
        if (mPushModule == null) {
            this.mPushModule = impl;
        }
    }

    /**
     * 添加广告SDK
     */
    public void addAdModule(IAdvert impl) {
        if (mAdvertModule == null) {
            this.mAdvertModule = impl;
        }
    }

    /**
     * 初始化Handler将引擎层的异步调用分发到JAVA具体实现
     */
    public void InitJniHandler(Activity activity, Looper mainLooper) {
        // A null activity keeps the one stored earlier. A later call with a new Activity changes
        // where later dispatches are sent.
        if (activity != null) {
            mActivity = activity;
        }

        // The Handler is built only once, so the Looper passed to a later call is ignored even if
        // it differs.
        if (mJniHandler == null) {
            // Bound to mainLooper, so requests queued here and the module calls they trigger run
            // on that Looper's thread, not on the engine thread that queued them.
            mJniHandler = new Handler(mainLooper) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle data = msg.getData();
                    String action = data.getString(ANDROID_MESSAGE_ACTION);
                    String value = data.getString(ANDROID_MESSAGE_VALUE);
                    try {
                        dispatchJniAsynchronousCall(action, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * 向JNIHandler推送消息，为异步交互提供接口
     */
    public boolean receiveAsynchronousCall(String action, String values) {
        // Before InitJniHandler has run, this returns false, and JniManager turns that into
        // INVALID_ACTION.
        if (mJniHandler == null) {
            return false;
        }
        try {
            Bundle data = new Bundle();
            data.putString(ANDROID_MESSAGE_ACTION, action);
            data.putString(ANDROID_MESSAGE_VALUE, values);
            // Message.obtain takes a Message from the shared pool; the Looper recycles it after
            // handleMessage finishes.
            Message msg = Message.obtain();
            msg.setData(data);
            mJniHandler.sendMessage(msg);
        } catch (Exception e) {
            return false;
        }
        // true means only that the message was handed to the queue. The action's outcome reaches
        // the engine later, if at all, through a callback.
        return true;
    }


    /**
     * 根据传递的Action与Value进行响应的分发
     */
    final void dispatchJniAsynchronousCall(String action, String values) {
        try {
            // A null action throws here and is caught below, and an unknown action falls to
            // default and is dropped. If a case's module was never added, its call throws
            // NullPointerException, which is printed and the request lost.
            switch (action) {
                // Tracking runs before the module call, so the login event is recorded even if the
                // module then throws.
                case AsyAction.LOGIN: {
                    // 跟踪类统计接入
                    TrackingGame.appLogin();
                    mPlatFormModule.onLoginPlatForm(mActivity, values);
                    break;
                }
                case AsyAction.WXLOGIN: {
                    // 跟踪类统计接入
                    TrackingGame.appLogin();
                    mOtherModule.onWxLogin(mActivity, values);
                    break;
                }
                case AsyAction.LOGOUT: {
                    mPlatFormModule.onLogoutPlatForm(mActivity, values);
                    break;
                }
                case AsyAction.PAY: {
                    mPlatFormModule.onPayOrder(mActivity, values);
                    break;
                }
                case AsyAction.EXIT: {
                    mPlatFormModule.onExitPlatform(mActivity, values);
                    break;
                }
                case AsyAction.INSTALL_APK: {
                    mGameFormModule.onInstallAPK(mActivity, values);
                    break;
                }
                case AsyAction.SHARE: {
                    mOtherModule.onShare(mActivity, values);
                    break;
                }
                case AsyAction.GET_PHOTO: {
                    mGameFormModule.onGetPhoto(mActivity, values);
                    break;
                }
                case AsyAction.COPY: {
                    mGameFormModule.onCopy(mActivity, values);
                    break;
                }
                case AsyAction.PASTE: {
                    mGameFormModule.onPaste(mActivity, values);
                    break;
                }
                case AsyAction.VIBRATE: {
                    mGameFormModule.onVibrate(mActivity, values);
                    break;
                }
                case AsyAction.GVOICE: {
                    mOtherModule.onGvoice(mActivity, values);
                    break;
                }
                case AsyAction.GET_LOCATION: {
                    mGameFormModule.onGetLocation(mActivity, values);
                    break;
                }
                case AsyAction.AD_LOAD: {
                    mAdvertModule.onLoad(mActivity, values);
                    break;
                }
                case AsyAction.AD_INIT: {
                    mAdvertModule.onInit(mActivity, values);
                    break;
                }
                case AsyAction.AD_SHOW: {
                    mAdvertModule.onShow(mActivity, values);
                    break;
                }
                case AsyAction.AD_CLOSE: {
                    mAdvertModule.onClose(mActivity, values);
                    break;
                }
                // PushModule.onPushLocal reads its fields from this JSON string.
                case AsyAction.LOCAL_PUSH: {
                    mPushModule.onPushLocal(mActivity, values);
                    break;
                }
                case AsyAction.BIND_WEIXIN: {
                    mOtherModule.onBindWeChat(mActivity, values);
                    break;
                }
                // REAL_NAME and ANTI_ADDICATION go to the platform module; PlatformCallBack
                // answers the game under these same action names.
                case AsyAction.REAL_NAME: {
                    mPlatFormModule.onRealName(mActivity, values);
                    break;
                }
                case AsyAction.ANTI_ADDICATION: {
                    mPlatFormModule.onAntiAddiction(mActivity, values);
                    break;
                }
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理引擎层的同步调用并直接返回结果
     */
    public String receiveSynchronousCall(String action, String values) {
        // Unknown actions, a null action and any exception all return this marker. If a module
        // returns null, null is passed back to the engine.
        String backMessage = AsyAction.INVALID_ACTION;
        try {
            switch (action) {
                // Every sync action goes to the system module. With no system module added, each
                // call prints a NullPointerException and returns INVALID_ACTION.
                case SynAction.GET_APP_INFO: {
                    backMessage = mGameFormModule.appInfo(mActivity, values);
                    break;
                }
                case SynAction.GET_APK_DIR: {
                    backMessage = mGameFormModule.onGetAPKDir(mActivity, values);
                    break;
                }
                case SynAction.GET_NOTCH_HEIGHT: {
                    backMessage = mGameFormModule.onGetNotchHeight(mActivity, values);
                    break;
                }
                case SynAction.GET_NETWORK_TYPE: {
                    backMessage = mGameFormModule.onGetNetWorkType(mActivity, values);
                    break;
                }
                case SynAction.GET_BATTERY: {
                    backMessage = mGameFormModule.onGetSystemBattery(mActivity, values);
                    break;
                }
                case SynAction.IS_NETWORK_CONNECTED: {
                    backMessage = mGameFormModule.isNetworkConnected(mActivity, values);
                    break;
                }
                case SynAction.BASE_CONFIG: {
                    backMessage = mGameFormModule.onBaseConfig(mActivity, values);
                    break;
                }
                case SynAction.SCREEN_DPI: {
                    backMessage = mGameFormModule.onScreenDpi(mActivity, values);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backMessage;
    }

    /**
     * The JVM initialises this holder on first access, so the manager is created once, when
     * getInstance is first called.
     */
    private static class MsgManagerSelf {
        private static final MsgManager INSTANCE = new MsgManager();
    }
}
