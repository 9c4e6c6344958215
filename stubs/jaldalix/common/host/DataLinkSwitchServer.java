// Stand-in for the data-link init-switch server (outside this project): it always lets init run.
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData;

public class DataLinkSwitchServer {
    /** The switch as the server answers it within timeoutMillis. */
    public static InitSwitchData request(Context context, long timeoutMillis) {
        return new InitSwitchData(true, "");
    }
}
