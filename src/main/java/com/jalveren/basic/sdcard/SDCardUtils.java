/*
 * Resolves storage paths and returns them as absolute strings.
 */
package com.jalveren.basic.sdcard;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SD 卡路径
 */
public class SDCardUtils {

    /**
     * 应用自己的外部文件目录
     */
    public static String getSelfDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable; the internal files
        // directory is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * SD 卡根目录，以分隔符结尾
     */
    public static String getSDCardPath() {
        // The path ends with a separator, so callers can append file names directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
