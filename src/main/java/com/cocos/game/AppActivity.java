/*
 * Forwards every activity callback to SDKWrapper, and also to hostLifecycle when the host SDK
 * started in onCreate. The null check in each callback keeps a run without the host SDK working.
 * It starts GameKeepAliveService when the activity stops without finishing and stops it on the
 * next start. It passes deep links from the launch intent and new intents to GBCommonSDK.
 */
package com.cocos.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle;
import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;

/**
 * The game's activity: the engine runs in CocosActivity, and every lifecycle event is handed to the
 * JS bridge's services through SDKWrapper.
 */
public class AppActivity extends CocosActivity {
    /**
     * SdkInclude has only this value, so the constant cannot change without adding one.
     */
    public static final SdkInclude SDK_INCLUDE = SdkInclude.QY_AND_QGF;
    private static final String TAG = "AppActivity";

    /** The host SDK's view of this activity's lifecycle; null while the host SDK is not started. */
    private IGameActivityLifecycle hostLifecycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consent may have been given after the Application was created: start the host SDK now.
        if (MyApplication.ensureJaldaLixApplicationInitialized(this)) {
            // The order here is: set the activity, start init, fetch the lifecycle object, forward
            // onCreate, then handle the launch deep link. Init's result is only logged and does
            // not gate any of these steps.
            GBCommonSDK.setGameActivity(this);
            GBCommonSDK.init(this, new InitCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "GBCommonSDK init success");
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.e(TAG, "GBCommonSDK init failed: " + code + " " + msg);
                }
            });
            // Fetched once; every later callback goes to this object.
            hostLifecycle = GBCommonSDK.getGameActivityLifecycle();
            hostLifecycle.onCreate(this);
            // The launch intent's link is handled only when the host SDK started.
            openUrl(getIntent());
        }
        // Runs on every create, whether or not the host SDK started, after it. It rereads
        // service.json and rebuilds the service list.
        SDKWrapper.shared().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back in the foreground: the keep-alive service is no longer needed.
        GameKeepAliveService.stop(this);
        SDKWrapper.shared().onStart();
        // Services and the host SDK hear each event after the CocosActivity superclass, services
        // first.
        if (hostLifecycle != null) hostLifecycle.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
        if (hostLifecycle != null) hostLifecycle.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
        if (hostLifecycle != null) hostLifecycle.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
        if (hostLifecycle != null) hostLifecycle.onStop(this);
        // Gone to the background: keep the process awake for a short while.
        if (!isFinishing()) {
            // Skipped while finishing, so leaving the game starts no keep-alive service.
            GameKeepAliveService.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Both forwards run after super.onDestroy has returned.
        super.onDestroy();
        SDKWrapper.shared().onDestroy();
        if (hostLifecycle != null) hostLifecycle.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
        if (hostLifecycle != null) hostLifecycle.onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
        if (hostLifecycle != null) {
            hostLifecycle.onNewIntent(this, intent);
            // Links from a new intent reach GBCommonSDK only when the host SDK started.
            openUrl(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        if (hostLifecycle != null) hostLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back does nothing unless a service acts on it.
        SDKWrapper.shared().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration and saved-state events go only to SDKWrapper; hostLifecycle does not
        // receive them.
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

    /** A deep link that opened the game goes to the host SDK. */
    private void openUrl(Intent intent) {
        // getDataString is the full URI; intents without data are ignored.
        if (intent != null && intent.getData() != null) {
            GBCommonSDK.handleOpenURL(intent.getDataString());
        }
    }
}
