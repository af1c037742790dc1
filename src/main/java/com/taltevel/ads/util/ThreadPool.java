package com.taltevel.ads.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's shared pool. Loads block their thread while they wait for ads, so the pool grows
 * as needed.
 */
public final class ThreadPool {
    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
