/*
 * Lazily creates one shared cached thread pool on first use and submits tasks to it; synchronized
 * access keeps two concurrent first calls from creating two pools.
 */
package com.jalveren.sdk.cameraphoto_util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolUtil {
    private static ExecutorService sThreadPool;

    private static synchronized ExecutorService getThreadPool() {
        if (sThreadPool == null) {
            sThreadPool = Executors.newCachedThreadPool();
        }
        return sThreadPool;
    }

    public static synchronized Future submitTask(Runnable task) {
        return getThreadPool().submit(task);
    }

}
