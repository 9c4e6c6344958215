/*
 * Bound Android service whose binder returns this app's installed APK path
 * (ApplicationInfo.sourceDir) to the client, and which ends its own process once clients unbind.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.applog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils;

import jaldalix.android.support.annotation.Nullable;
import jaldalix.common.host.ISourceDirProvider;

public class ApkChannelService extends Service {
    private static final String TAG = "ApkChannelService";

    /**
     * Each bind returns this single binder instance; fetchSourceDir runs on a binder thread when a
     * remote client calls it.
     */
    private final ISourceDirProvider.Stub sourceDirBinder = new ISourceDirProvider.Stub() {
        @Override
        public String fetchSourceDir() {
            ALogger.i(TAG, "ApkChannelService fetchSourceDir");
            return getApplicationInfo().sourceDir;
        }
    };

    @Override
    public boolean onUnbind(Intent intent) {
        // Android calls onUnbind once every client has disconnected, so the process ends when the
        // last binding goes away.
        ProcessUtils.killCurrentProcess();
        return super.onUnbind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return sourceDirBinder;
    }
}
