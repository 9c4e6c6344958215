/*
 * A process-wide singleton. init reads the serviceClasses array from assets/service.json, creates
 * each named class by reflection into serviceInstances, then calls init on each. Every other
 * method walks that list in order. AppActivity calls these methods from its own callbacks, so
 * services hear events in the order the JSON lists them.
 */
package com.cocos.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.zalneria.android.framework.common.util.AssetsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the services that assets/service.json names and hands each of them the game activity's
 * lifecycle.
 */
public final class SDKWrapper {
    private static final String TAG = "SDKWrapper";
    /**
     * Built eagerly once; shared always returns this instance.
     */
    private static final SDKWrapper INSTANCE = new SDKWrapper();

    /**
     * Rebuilt by init and only iterated by the forwarders, so before init every event reaches no
     * one.
     */
    private final List<SDKInterface> serviceInstances = new ArrayList<>();
    /**
     * Weak, so the singleton does not keep a finished activity alive; getActivity returns null
     * once it is collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Every method has an empty default, so a service overrides only the events it needs.
     */
    public interface SDKInterface {
        default void init(Context context) {}

        default void onStart() {}

        default void onPause() {}

        default void onResume() {}

        default void onStop() {}

        default void onDestroy() {}

        default void onRestart() {}

        default void onNewIntent(Intent intent) {}

        default void onActivityResult(int requestCode, int resultCode, Intent data) {}

        default void onConfigurationChanged(Configuration newConfig) {}

        default void onRestoreInstanceState(Bundle savedInstanceState) {}

        default void onSaveInstanceState(Bundle outState) {}

        default void onBackPressed() {}

        default void onLowMemory() {}
    }

    private SDKWrapper() {
    }

    public static SDKWrapper shared() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // Cleared first, so a second init, for example after the activity is recreated, does not
        // keep or double the old services.
        serviceInstances.clear();
        try {
            String json = AssetsUtils.getAssetsFileData("service.json", activity);
            // A null result becomes an exception, so the outer catch logs it and the list stays
            // empty.
            if (json == null) throw new FileNotFoundException("assets/service.json");
            // A missing serviceClasses key gives null, and the loop then runs zero times.
            JSONArray classes = new JSONObject(json).optJSONArray("serviceClasses");
            for (int i = 0; classes != null && i < classes.length(); i++) {
                String name = classes.optString(i);
                try {
                    // Each class needs an accessible no-argument constructor and must implement
                    // SDKInterface. A failure skips only that class and keeps the order of the
                    // rest.
                    serviceInstances.add((SDKInterface) Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (Exception e) {
                    Log.e(TAG, "cannot create service " + name, e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read service.json", e);
        }
        // Services are initialized only after the whole list is built, each with the activity as
        // its Context. An exception from one init stops the rest.
        for (SDKInterface sdk : serviceInstances) {
            sdk.init(activity);
        }
    }

    public void onStart() {
        // The forwarders follow list order and catch nothing, so a throwing service keeps later
        // ones from hearing that event.
        for (SDKInterface sdk : serviceInstances) sdk.onStart();
    }

    public void onPause() {
        for (SDKInterface sdk : serviceInstances) sdk.onPause();
    }

    public void onResume() {
        for (SDKInterface sdk : serviceInstances) sdk.onResume();
    }

    public void onStop() {
        for (SDKInterface sdk : serviceInstances) sdk.onStop();
    }

    public void onDestroy() {
        for (SDKInterface sdk : serviceInstances) sdk.onDestroy();
    }

    public void onRestart() {
        for (SDKInterface sdk : serviceInstances) sdk.onRestart();
    }

    public void onNewIntent(Intent intent) {
        for (SDKInterface sdk : serviceInstances) sdk.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKInterface sdk : serviceInstances) sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKInterface sdk : serviceInstances) sdk.onConfigurationChanged(newConfig);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKInterface sdk : serviceInstances) sdk.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SDKInterface sdk : serviceInstances) sdk.onSaveInstanceState(outState);
    }

    public void onBackPressed() {
        for (SDKInterface sdk : serviceInstances) sdk.onBackPressed();
    }

    public void onLowMemory() {
        for (SDKInterface sdk : serviceInstances) sdk.onLowMemory();
    }
}
