// Stand-in for the Zeus plugin framework's plugin record.
package com.volcengine.zeus.plugin;

public class Plugin {
    public final String mPkgName;
    /** Installed version, 0 when nothing is installed. */
    public volatile int version;
    public volatile boolean isLoaded;
    /** Non-empty when the plugin ships with the app. */
    public String internalPath;
    public int internalVersionCode;
    public String internalExtraInfo;
    /** Extra info of the installed version. */
    public volatile String extraInfo;
    public volatile ClassLoader mClassLoader;

    public Plugin(String pkgName) {
        mPkgName = pkgName;
    }
}
