/*
 * Mirrors the Activity callbacks, including new intents, saved state, configuration changes, and
 * activity and permission results, so an implementation can follow the host activity step by step.
 */
package com.zalneria.qssdk.wrapper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

public interface IActivityLifeCycle {
    void onCreate(Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onRestart();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    void onConfigurationChanged(Configuration configuration);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returns void, so an implementation only sees the touch event and cannot report it as
     * consumed.
     */
    void dispatchTouchEvent(MotionEvent ev);
}
