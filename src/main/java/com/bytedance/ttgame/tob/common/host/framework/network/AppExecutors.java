/*
 * A lazily built singleton whose executors live as long as the process. Every worker thread is a
 * daemon, so none keeps the process alive, and nothing here shuts the pools down.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared threads: disk work in order on one thread, network and plugin loading on pools,
 * and the main thread.
 */
public class AppExecutors {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AppExecutors sInstance;

    private final Executor diskIO = Executors.newSingleThreadExecutor(r -> thread(r, "osdk-disk-io"));
    /**
     * At most three network tasks run at once, and the rest wait in the queue.
     */
    private final ExecutorService networkIO = Executors.newFixedThreadPool(3, r -> thread(r, "osdk-network-io"));
    /**
     * A single thread, so plugin loads run one at a time in submit order.
     */
    private final ExecutorService pluginLoader = Executors.newSingleThreadExecutor(r -> thread(r, "osdk-plugin-loader"));
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posts to the main looper's queue, so the command runs later even when execute is
            // called on the main thread.
            handler.post(command);
        }
    };

    public static AppExecutors getInstance() {
        if (sInstance == null) {
            synchronized (AppExecutors.class) {
                if (sInstance == null) {
                    sInstance = new AppExecutors();
                }
            }
        }
        return sInstance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public ExecutorService networkIO() {
        return networkIO;
    }

    public ExecutorService pluginLoader() {
        return pluginLoader;
    }

    public Executor mainThread() {
        return mainThread;
    }

    private static Thread thread(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
