// Stand-in for the Zeus plugin framework's proxy activity for plugin activities.
package com.volcengine.zeus.activity;

import android.app.Activity;

public class GenerateProxyActivity extends Activity {
    public String getPluginPkgName() {
        return null;
    }
}
