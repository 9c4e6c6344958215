/*
 * The values are the stored file and key names, so changing one makes flags saved earlier
 * unreadable under the new name.
 */
package com.zalneria.qssdk.constants;

/**
 * SharedPreferences file names and keys of the SDK's first-open and once-a-day flags.
 */
public final class QSContant {
    public static final String QS_FIRST_OPEN_AGREEMENT = "qs_first_open_agreement";
    /**
     * A file name, paired with the key on the next line.
     */
    public static final String QS_FIRST_OPEN_ACTIVE_FILENAME = "qs_first_open_active";
    public static final String QS_FIRST_OPEN_ACTIVE_KEY = "qs_first_open_active_key";
    public static final String QS_IS_OPEN_NOTICE = "qs_is_open_notice";
    public static final String QS_IS_CURRENT_DAY = "qs_is_current_day";
    public static final String QS_FIRST_OPEN_AGE_KEY = "qs_first_open_age_key";
}
