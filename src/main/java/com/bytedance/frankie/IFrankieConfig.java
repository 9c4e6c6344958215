/*
 * Three no-argument getters through which the host supplies its context to the patch code.
 */
package com.bytedance.frankie;

import android.app.Application;

/** What Frankie needs from its host: the application, the patch directory name, the process kind. */
public interface IFrankieConfig {
    Application getApplication();

    String getPatchDirName();

    boolean isMainProcess();
}
