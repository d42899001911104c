// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (not runnable here): hosts the game view, no engine runs.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Cocos2dxActivity extends Activity {

    /** 装载游戏画面的根布局 */
    protected RelativeLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new RelativeLayout(this);
        mFrameLayout.addView(onCreateView(), new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    /** 游戏画面, 子类可替换 */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** 没有 GL 线程: 在调用线程上立即执行 */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
