/*
 * Looks up the app's own ApplicationInfo with GET_META_DATA, since metaData stays null without
 * that flag, and returns the entry's toString.
 */
package com.zalneria.android.framework.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The ad/promote channel of the installed package: the manifest meta-data "QsSdkPromoteId"
 * (a packer writes it per channel); "" when absent.
 */
public class ChannelUtils {
    public static String getAdChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A numeric manifest value comes back as an Integer rather than a String, so toString
            // is used instead of a cast.
            Object id = info.metaData == null ? null : info.metaData.get("QsSdkPromoteId");
            return id == null ? "" : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
