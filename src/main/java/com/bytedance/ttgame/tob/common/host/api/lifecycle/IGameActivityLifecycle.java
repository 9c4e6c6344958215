/*
 * Mirrors the Activity callbacks one to one; each takes the Activity as its first argument, and
 * onNewIntent and onActivityResult also pass the Intent and the request and result codes.
 */
package com.bytedance.ttgame.tob.common.host.api.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * The game activity's lifecycle, as the game hands it to the SDK.
 */
public interface IGameActivityLifecycle {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
