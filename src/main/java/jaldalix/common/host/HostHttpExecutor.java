/*
 * Forwards every command to the networkIO executor of the AppExecutors singleton, looked up on
 * each call; it has no pool of its own.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;

import java.util.concurrent.Executor;

/**
 * Runs API calls on the shared network pool.
 */
public class HostHttpExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        AppExecutors.getInstance().networkIO().execute(command);
    }
}
