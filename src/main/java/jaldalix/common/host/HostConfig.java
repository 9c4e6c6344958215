/*
 * HOST_ABI is a private compile-time constant, so getHostAbi returns the same value for the whole
 * run.
 */
package jaldalix.common.host;

/**
 * Build settings of the host. The ABI is "unknown" unless the build fixes one, in which case
 * HostAbiDetector reads it from the APK.
 */
public class HostConfig {
    private static final String HOST_ABI = "unknown";

    public static String getHostAbi() {
        return HOST_ABI;
    }
}
