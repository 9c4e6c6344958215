// Stand-in for the Zeus plugin framework's AppCompat proxy activity for plugin activities.
package com.volcengine.zeus.activity;

import android.app.Activity;

public class GenerateProxyAppCompatActivity extends Activity {
    public String getPluginPkgName() {
        return null;
    }
}
