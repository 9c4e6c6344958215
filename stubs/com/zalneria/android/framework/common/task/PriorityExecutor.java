// Stand-in for the framework's task executor: a fixed pool that runs tasks first-in first-out,
// or newest first when fifo is false.
package com.zalneria.android.framework.common.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {
    private final ThreadPoolExecutor pool;

    public PriorityExecutor(int poolSize, boolean fifo) {
        BlockingQueue<Runnable> queue = fifo ? new LinkedBlockingQueue<Runnable>() : new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable r) {
                return offerFirst(r);
            }
        };
        pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, queue);
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
