/*
 * Every lookup goes through getIdentifier with the app's package name, so the SDK's resources must
 * be merged into the app's own.
 */
package com.zalneria.android.framework.common.util;

import com.zalneria.android.framework.QS;

/**
 * The SDK finds its resources by name in the application's package.
 */
public class ResourceIdUtil {
    private static int id(String name, String type) {
        return QS.app().getResources().getIdentifier(name, type, QS.app().getPackageName());
    }

    public static int getLayout(String name) {
        return id(name, "layout");
    }

    public static int getId(String name) {
        return id(name, "id");
    }

    public static int getStyle(String name) {
        return id(name, "style");
    }

    public static String getStringInfo(String name) {
        // getIdentifier gives 0 for an unknown name, and getString then throws
        // Resources.NotFoundException; the other getters just return 0.
        return QS.app().getString(id(name, "string"));
    }
}
