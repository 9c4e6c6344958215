// Stand-in for the Cocos engine's helper: runOnGameThread runs each task on one game thread of
// its own, in the order given, as the engine's GL thread would.
package com.cocos.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CocosHelper {
    private static final ExecutorService GAME_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GameThread");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnGameThread(Runnable runnable) {
        GAME_THREAD.execute(runnable);
    }
}
