// Stand-in for the crash SDK's device id lookup.
package jaldalix.common.host;

import com.ralnevan.insight.runtime.crash.CrashOptions;

public class DeviceIdUtil {
    public static String getDeviceId(CrashOptions options) {
        String did = options == null ? null : options.deviceId;
        return did != null ? did : String.valueOf(com.bytedance.applog.AppLog.getDid());
    }
}
