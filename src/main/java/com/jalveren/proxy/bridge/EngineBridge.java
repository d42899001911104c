package com.jalveren.proxy.bridge;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class EngineBridge {
	
	public static void callNative(final String script) {
		
		// escape the payload so it stays inside the single-quoted JS string literal
		final String escaped = script == null ? null : script.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		
		// Builds a call to the script-side GameBridge.callGame with the escaped payload inside
		// single quotes.
		final String js = String.format("GameBridge.callGame('%s')", escaped);
		
		// Script evaluation runs on the GL thread, so onCreate must already have set the activity.
		FYActivity.getContext().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(js);
			}
		});
		
	}

}
