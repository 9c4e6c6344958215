/*
 * Stores and reads the user's agreement acceptance as a version number in private
 * SharedPreferences. A null Context reads as not accepted and makes writes fail.
 */
package com.cocos.game;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrivacyAgreementManager {
    private static final String PREFERENCES_NAME = "native_privacy_agreement";
    private static final String KEY_ACCEPTED_VERSION = "accepted_version";
    /**
     * Raising this value invalidates earlier acceptances, since isAccepted requires stored >=
     * current.
     */
    private static final int CURRENT_AGREEMENT_VERSION = 1;

    private PrivacyAgreementManager() {
    }

    public static boolean isAccepted(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so fresh installs count as not accepted.
        return preferences.getInt(KEY_ACCEPTED_VERSION, 0) >= CURRENT_AGREEMENT_VERSION;
    }

    public static boolean accept(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded.
        return preferences.edit().putInt(KEY_ACCEPTED_VERSION, CURRENT_AGREEMENT_VERSION).commit();
    }
}
