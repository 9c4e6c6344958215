// Stand-in for the Zeus plugin framework's plugin-info answer (one per package).
package com.volcengine.zeus.download;

public class PluginDownloadBean {
    /** 0 ok, 1 no network. */
    public int mErrorCode;
    public String mPackageName;
    public int mVersionCode;
    public String extraInfo;
    public String mCustomMsg;
    public String mUrl;

    @Override
    public String toString() {
        return "{" + mPackageName + ":" + mVersionCode + ", err=" + mErrorCode + ", url=" + mUrl
                + ", custom=" + mCustomMsg + ", extra=" + extraInfo + "}";
    }
}
