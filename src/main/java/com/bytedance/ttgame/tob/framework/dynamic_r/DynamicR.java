/*
 * Keeps one context set by init and resolves names with Resources.getIdentifier in that context's
 * package. getResId gives 0 until init has run.
 */
package com.bytedance.ttgame.tob.framework.dynamic_r;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the SDK's code needs no R class.
 */
public class DynamicR {
    private static volatile Context sContext;

    public static void init(Context context) {
        // The application context is kept when there is one, so an activity passed in is not held
        // after it ends.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The id of resource {@code name} of {@code type} ("layout", "id", "string", ...), or 0 when it
     * is missing or init has not run.
     */
    public static int getResId(String name, String type) {
        Context context = sContext;
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
