/*
 * Launch activity of the game on top of ActivityBase, supplying a list of two permissions and zero
 * for both the splash picture and the splash time.
 */
package com.pelneria.wltq;

import android.Manifest;

import com.jalveren.proxy.base.ActivityBase;

/**
 * 游戏主界面（启动Activity）
 */
public class AppActivity extends ActivityBase {

    /**
     * Dangerous permissions the code checks at start-up.
     */
    @Override
    public String[] onSettingPermission() {
        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public int getSplashPic() {
        return 0;
    }

    @Override
    public int getSplashTime() {
        return 0;
    }
}
