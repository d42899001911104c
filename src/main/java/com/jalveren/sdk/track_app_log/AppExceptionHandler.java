/*
 * Installs itself as the process-wide default uncaught exception handler. On a crash it writes a
 * log file with app and device details plus the stack trace, then passes the exception on to the
 * handler it replaced. init must run before a crash for the log to be written, because
 * writeCrashLog reads the CatcherInfo fields.
 */
package com.jalveren.sdk.track_app_log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.jalveren.basic.file.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获未处理异常，写入崩溃日志后交给原来的处理器
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = AppExceptionHandler.class.getSimpleName();

    private static AppExceptionHandler instance;
    private Context mContext;
    private CatcherInfo mCatcherInfo;
    /**
     * The handler that was in place at the first init. It is called after logging, so the usual
     * crash handling still takes place.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppExceptionHandler() {
    }

    public static synchronized AppExceptionHandler getInstance() {
        if (instance == null) {
            instance = new AppExceptionHandler();
        }
        return instance;
    }

    public void init(Context context, CatcherInfo catcherInfo) {
        mContext = context;
        mCatcherInfo = catcherInfo;
        // Activity 重建时再次 init: 不把自己当作原来的处理器, 否则崩溃时无限递归
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // Setting the handler again when it is already this one has no effect.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while writing, including a null CatcherInfo before init, is caught, so the
        // exception still reaches the original handler.
        try {
            writeCrashLog(thread, ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no handler existed before; the exception is then only logged to a file and the
        // thread ends.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 写入 <gameFilePath>/crash/crash_<yyyyMMdd_HHmmss>.log
     */
    private void writeCrashLog(Thread thread, Throwable ex) {
        StringWriter stackWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackWriter);
        ex.printStackTrace(printWriter);
        printWriter.close();

        StringBuilder sb = new StringBuilder();
        sb.append("gameId=").append(mCatcherInfo.getGameId()).append("\n");
        sb.append("channelID=").append(mCatcherInfo.getChannelID()).append("\n");
        sb.append("gameVersion=").append(mCatcherInfo.getGameVersion()).append("\n");
        sb.append("sdkVersion=").append(mCatcherInfo.getSdkVersion()).append("\n");
        sb.append("manufacturer=").append(Build.MANUFACTURER).append("\n");
        sb.append("model=").append(Build.MODEL).append("\n");
        sb.append("release=").append(Build.VERSION.RELEASE).append("\n");
        sb.append("thread=").append(thread.getName()).append("\n");
        sb.append(stackWriter.toString());

        // The US locale keeps the digits ASCII. Names have one-second resolution, so two crashes
        // in the same second share a name and the second one overwrites the first.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(new File(mCatcherInfo.getGameFilePath(), "crash"), "crash_" + time + ".log");
        // writeFile creates the crash directory if needed. It reports failure only through its
        // return value, which is ignored here.
        FileUtils.writeFile(file.getAbsolutePath(), sb.toString());
        Log.e(TAG, "crash log written: " + file.getAbsolutePath());
    }
}
