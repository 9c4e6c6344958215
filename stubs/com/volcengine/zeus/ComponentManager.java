// Stand-in for the Zeus plugin framework's component starter; plugin classes live in the app here.
package com.volcengine.zeus;

import android.content.Context;
import android.content.Intent;

public class ComponentManager {
    public static void startActivity(Context context, Intent intent, String pkgName) {
        context.startActivity(intent);
    }
}
