/*
 * Build-time constants for the extension library: a release build with debug off, plus its package
 * name.
 */
package jaldalix.common.host;

public final class ExtensionBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.framework.service.extension.zeus";
    public static final String BUILD_TYPE = "release";
}
