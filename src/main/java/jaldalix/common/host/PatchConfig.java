/*
 * One process-wide url slot; volatile, so a value written on one thread is seen by others, and it
 * is null until assigned.
 */
package jaldalix.common.host;

/** Where the remote patch list is fetched from (set through Frankie.setConfigUrl). */
public class PatchConfig {
    public static volatile String configUrl;
}
