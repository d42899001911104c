/*
 * Hosts the Cocos2d-x game and exposes the live instance through getContext, which EngineBridge
 * uses to run JavaScript on the GL thread; getContext returns null until onCreate has run as task
 * root.
 */
package com.jalveren.proxy.bridge;

import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FYActivity extends Cocos2dxActivity {

	private static FYActivity thiz = null;

	public RelativeLayout rootView;

	public static FYActivity getContext() {
		return thiz;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isTaskRoot()) {
			finish();
			Log.w("Cocos2dxActivity", "[Workaround] Ignore the activity started from icon!");
			return;
		}

		thiz = this;

		rootView = this.mFrameLayout;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {

		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// Asks for 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

}
