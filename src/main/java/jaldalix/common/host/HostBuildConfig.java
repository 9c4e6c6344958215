package jaldalix.common.host;

public final class HostBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.common.host.delegate.impl";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tob";
    public static final int VERSION_CODE = 26101;
    public static final String VERSION_NAME = "2.6.1.1";
}
