package jaldalix.common.host;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String BRANCH = "mirror/26101/master-af1248bb";
  public static final String COMMIT_ID = "a34e3ae";
  public static final String FLAVOR = "tob";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.common.host.base.impl";
  public static final int VERSION_CODE = 26101;
  public static final String VERSION_NAME = "2.6.1.1";
}
