/*
 * One process-wide listener slot rather than a list; volatile, so a listener set on one thread is
 * visible to the threads that read it.
 */
package jaldalix.common.host;

import com.bytedance.ttnet.http.HttpRequestInfo;

/**
 * Hook told about every CDN cache check that ran, with its outcome in cdnVerifyValue.
 */
public class CdnVerifyHooks {
    public static volatile VerifyListener listener;

    public interface VerifyListener {
        void onVerifyFinished(String url, HttpRequestInfo info);
    }
}
