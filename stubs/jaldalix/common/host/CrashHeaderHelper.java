// Stand-in for the crash SDK's header step: the listener sees the header.
package jaldalix.common.host;

import com.ralnevan.insight.entity.Header;
import com.ralnevan.insight.runtime.crash.CrashListener;

public class CrashHeaderHelper {
    public static void apply(CrashBody body, Header header, CrashListener listener) {
        if (listener != null) listener.onHeader(header.getJson());
    }
}
