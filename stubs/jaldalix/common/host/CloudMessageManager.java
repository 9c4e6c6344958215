// Stand-in for the cloud-message SDK's command fetcher: with no command server, each fetch is
// counted and finds no command.
package jaldalix.common.host;

import com.monitor.cloudmessage.config.SDKCloudInitConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudMessageManager {
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final SDKCloudInitConfig config;
    public final AtomicInteger fetchCount = new AtomicInteger();

    public CloudMessageManager(SDKCloudInitConfig config) {
        this.config = config;
    }

    public static class FetchTask implements Runnable {
        private final CloudMessageManager manager;

        public FetchTask(CloudMessageManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            manager.fetchCount.incrementAndGet();
        }
    }
}
