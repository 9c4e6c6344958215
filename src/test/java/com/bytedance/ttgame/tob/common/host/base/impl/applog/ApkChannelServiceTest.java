/*
 * Builds ApkChannelService, binds to it, and reads the app's APK path through the
 * ISourceDirProvider interface.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.applog;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jaldalix.common.host.ISourceDirProvider;

@RunWith(RobolectricTestRunner.class)
public class ApkChannelServiceTest {
    @Test
    public void boundServiceAnswersTheApkPath() throws Exception {
        ApkChannelService service = Robolectric.buildService(ApkChannelService.class).create().get();
        // Stub.asInterface turns the binder returned by onBind into a callable provider.
        ISourceDirProvider provider = ISourceDirProvider.Stub.asInterface(service.onBind(new Intent()));
        String apk = RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir;
        // Guards against both sides being null, which would let the equality check pass.
        org.junit.Assert.assertNotNull(apk);
        assertEquals(apk, provider.fetchSourceDir());
    }
}
