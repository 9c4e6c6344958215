/*
 * ThreadPoolExecutor whose constructors only forward to the superclass. Its execute can be
 * replaced by a Robust patch. When ExecutorConfig.trackTasks is set, execute wraps each command in
 * a TrackedRunnable that holds this executor before handing it to the pool.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 继承ThreadPoolExecutor自己实现包装操作
 */

public class TrackedThreadPoolExecutor extends ThreadPoolExecutor {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TrackedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public TrackedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public TrackedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public TrackedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    public void execute(Runnable command) {
        // A non-null proxy result means the patch handled the call, so nothing is queued.
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false,
                "e6ca313682aa80a51f3e03f5536c7e69") != null) {
            return;
        }
        // The flag is read on each call, so changing it affects only later submissions. When
        // tracking is on, the queue holds the wrapper rather than the caller's command.
        if (ExecutorConfig.trackTasks) {
            super.execute(new TrackedRunnable(command, this));
        } else {
            super.execute(command);
        }
    }
}
