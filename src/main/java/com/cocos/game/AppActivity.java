package com.cocos.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;

/**
 * The game's activity: the engine runs in CocosActivity, and every lifecycle event is handed to the
 * JS bridge's services through SDKWrapper.
 */
public class AppActivity extends CocosActivity {
    public static final SdkInclude SDK_INCLUDE = SdkInclude.QY_AND_QGF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consent may have been given after the Application was created: start the host SDK now.
        MyApplication.ensureJaldaLixApplicationInitialized(this);
        SDKWrapper.shared().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back in the foreground: the keep-alive service is no longer needed.
        GameKeepAliveService.stop(this);
        SDKWrapper.shared().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
        // Gone to the background: keep the process awake for a short while.
        if (!isFinishing()) {
            GameKeepAliveService.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.shared().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKWrapper.shared().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKWrapper.shared().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SDKWrapper.shared().onLowMemory();
    }
}
