/*
 * Forwards each activity lifecycle callback, activity result, permission result and touch event
 * unchanged to the object returned by ModuleManager.getInstance().getPlatformInstance(). The
 * adapter keeps no state and buffers or reorders nothing. The platform instance is looked up again
 * on every call, so whichever instance ModuleManager returns at that moment receives the callback,
 * in the same order the host activity makes the calls.
 */
package com.zalneria.qssdk.openapi.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.wrapper.IActivityLifeCycle;

public class ActivityLifeCycleAdapter implements IActivityLifeCycle {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ModuleManager.getInstance().getPlatformInstance().onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        ModuleManager.getInstance().getPlatformInstance().onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        ModuleManager.getInstance().getPlatformInstance().onRestart();
    }

    @Override
    public void onStart() {
        ModuleManager.getInstance().getPlatformInstance().onStart();
    }

    @Override
    public void onPause() {
        ModuleManager.getInstance().getPlatformInstance().onPause();
    }

    @Override
    public void onResume() {
        ModuleManager.getInstance().getPlatformInstance().onResume();
    }

    @Override
    public void onStop() {
        ModuleManager.getInstance().getPlatformInstance().onStop();
    }

    /**
     * The same Bundle reference is passed on, so anything the platform instance writes into
     * outState is saved with the activity's state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        ModuleManager.getInstance().getPlatformInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        ModuleManager.getInstance().getPlatformInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ModuleManager.getInstance().getPlatformInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Request and result codes pass through untouched, so any filtering by request code happens in
     * the platform instance.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ModuleManager.getInstance().getPlatformInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ModuleManager.getInstance().getPlatformInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The return type is void, so the adapter cannot report whether the platform consumed the
     * event, and the host's own dispatch result is not affected by this call.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        ModuleManager.getInstance().getPlatformInstance().dispatchTouchEvent(event);
    }
}
