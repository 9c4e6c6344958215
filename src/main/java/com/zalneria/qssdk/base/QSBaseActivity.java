/*
 * Sets the orientation once in onCreate, after super.onCreate, from the config held by
 * ConfigHandler; subclasses get it by calling super.onCreate first.
 */
package com.zalneria.qssdk.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zalneria.qssdk.manager.config.ConfigHandler;

/**
 * Full-screen base of the SDK's screens; the orientation follows QsSdkLandscape.
 */
public class QSBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The SENSOR variants let the device turn between the two landscape, or the two
            // portrait, directions.
            setRequestedOrientation(ConfigHandler.getInstance().getQsConfigParamsBean().isQsSdkLandscape()
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } catch (Exception e) {
            // no config read yet: the orientation stays as the manifest sets it
        }
    }

    protected void hideBottomUIMenu() {
    }
}
