/*
 * Build-time constants for the common service library: a release build with debug off, plus its
 * package name.
 */
package jaldalix.common.host;

public final class CommonServiceBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.framework.service.common";
    public static final String BUILD_TYPE = "release";
}
