/*
 * Checks that settings cached by an earlier launch can switch init off. An init called while
 * preparing is held, then refused with -13 once preparation ends, leaving the SDK uninitialised
 * and the state at INIT_FAIL.
 */
package com.bytedance.ttgame.tob.common.host.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jaldalix.common.host.StateManager;

/** A process started on settings, kept by an earlier launch, that switch init off. */
@RunWith(RobolectricTestRunner.class)
public class InitSwitchOffTest {
    @Test
    public void initMadeWhilePreparingIsRefusedOncePrepared() throws Exception {
        CachedDataUtils.initLuffy(RuntimeEnvironment.getApplication());
        CachedDataUtils.updateCached(() -> new SettingResponse(true, "success",
                Map.of("component_function_switch", "{\"init_switch\":false}")));
        // The cache update is applied off this thread, so this loop waits up to 200 rounds of 50
        // ms, about 10 s, for the switch object to appear.
        for (int i = 0; i < 200 && CachedDataUtils.optJsonObject("component_function_switch").length() == 0; i++) Thread.sleep(50);
        // Preparation starts only after the cache already holds the switch.
        GBCommonSDK.onCreate(RuntimeEnvironment.getApplication());
        List<String> got = new ArrayList<>();
        GBCommonSDK.init(Robolectric.buildActivity(Activity.class).get(), new InitCallback() {
            @Override
            public void onSuccess() {
                got.add("ok");
            }

            @Override
            public void onFailed(int code, String msg) {
                got.add(code + " " + msg);
            }
        });
        // No answer yet, because the init is held while preparing.
        assertEquals(List.of(), got);

        // Runs up to 300 rounds of 50 ms, executing main-looper work each round, until the
        // callback fires.
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(List.of("-13 osdk init is switched off"), got);
        assertFalse(GBCommonSDK.isInited());
        assertEquals(StateManager.State.INIT_FAIL, StateManager.INSTANCE.getState());
    }
}
