/*
 * Links the game's script side to JniManager: gameCall forwards a request and returns JniManager's
 * reply string, and callGame packs an asynchronous result and its code into a ResultBase for
 * JniManager to deliver.
 */
package com.jalveren.proxy.bridge;

import android.util.Log;

import com.jalveren.proxy.base.NotProguard;
import com.jalveren.proxy.mgr.JniManager;
import com.jalveren.proxy.model.ResultBase;
import com.jalveren.proxy.trackinggame.TrackingGame;

/**
 * 桥接类
 */
public class GameBridge implements NotProguard {

	private static boolean isFirstStartEngin = true;

	public static String gameCall(String action, String param) {

		Log.w("gamecall", "action===" + action + "|param ==" + param);

		// Sends the engine-start tracking event on the first request only; the flag then stays
		// false for the rest of the process.
		if (isFirstStartEngin) {
			TrackingGame.appEngin();
			isFirstStartEngin = false;
		}

		return JniManager.getInstance().nativeCall(action, param);
	}

	/**
	 * 结果回调方法
	 */
	public static void callGame(String action, int code, Object result) {

		Log.w("callgame", "action===" + action + "|code ==" + code + "|param ==" + result.toString());

		JniManager.getInstance().callNative(action, new ResultBase(code, result));
	}

}
