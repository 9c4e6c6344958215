/*
 * Mirrors the Application callbacks; attachBaseContext receives the Application itself, while
 * appOnCreate receives only a Context.
 */
package com.zalneria.qssdk.wrapper;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationLifeCycle {
    void attachBaseContext(Application application);

    void appOnCreate(Context context);

    void appOnConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
