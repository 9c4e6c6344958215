/*
 * Implements the app-log session observer and, on each session batch event, stores the session id
 * in CommonCoreData. The start and terminate callbacks do nothing.
 */
package jaldalix.common.host;

import com.bytedance.applog.ISessionObserver;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class SessionValueObserver implements ISessionObserver {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onSessionStart(long timestamp, String sessionId) {
    }

    @Override // com.bytedance.applog.ISessionObserver
    public void onSessionBatchEvent(long timestamp, String sessionId, JSONObject params) {
        // Robust redirect check; the timestamp is boxed into a Long to fit the Object[] of
        // arguments.
        if (PatchProxy.proxy(new Object[]{new Long(timestamp), sessionId, params}, this, changeQuickRedirect, false, "bfb69db1fc21c6a45f1204e4cfdf6c66") != null) {
            return;
        }
        // Each batch event overwrites the stored value, so CommonCoreData keeps the id from the
        // latest batch.
        CommonCoreData.getInstance().setSessionValue(sessionId);
    }

    @Override
    public void onSessionTerminate(long pausetime, String sessionId, JSONObject params) {
    }
}
