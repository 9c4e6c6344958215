/*
 * Robolectric tests for the CachedDataUtils key-value store, run against the test Application.
 * setUp calls initLuffy before every test. One test writes a string and a float, initialises the
 * store again and reads both back. One asks the host delegate for a key that no test here writes.
 * One pushes a remote settings response, waits for the listener registered for that settings name,
 * and then reads the value both as raw JSON and through DebugPanelConfig.
 */
package jaldalix.common.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingResponse;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LuffyStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CachedDataUtils.initLuffy(app);
    }

    @Test
    public void storedValuesReadBackAfterTheStoreIsRecreated() {
        CachedDataUtils.putString("probe_string", "kept");
        CachedDataUtils.putFloat("probe_repo", "probe_float", 1.5f);
        // The second initLuffy comes after the writes, so the reads below go through the store as
        // it is set up again, which is what makes this a persistence check.
        CachedDataUtils.initLuffy(app);
        assertEquals("kept", CachedDataUtils.getString("probe_string"));
        // A delta of 0f demands exact equality; that works because 1.5 is exactly representable as
        // a float.
        assertEquals(1.5f, CachedDataUtils.getFloat("probe_repo", "probe_float", 0f), 0f);
    }

    @Test
    public void aMissingRemoteStringGivesTheCallersFallback() {
        // The host delegate must implement RemoteConfigReader; otherwise the cast throws
        // ClassCastException and the test fails.
        RemoteConfigReader reader = (RemoteConfigReader) ServiceManager.getService(HostService.class).getLuffyDelegate();
        assertEquals("fallback", reader.getStringWithFallback("probe_absent", "fallback"));
    }

    @Test
    public void remoteValueLandsInTheRemoteRepoAndTellsItsListener() throws Exception {
        CountDownLatch updated = new CountDownLatch(1);
        // The listener is registered before updateCached runs, so the countdown cannot be missed
        // even if the update is delivered at once.
        CachedDataUtils.addRemoteUpdateListener(DebugPanelConfig.SETTINGS_NAME, updated::countDown, false);
        Map<String, Object> configs = new HashMap<>();
        configs.put(DebugPanelConfig.SETTINGS_NAME, Collections.singletonMap("dp_enabled", true));
        CachedDataUtils.updateCached(() -> new SettingResponse(true, "", configs));

        // await returns false if the listener has not fired within 5 seconds, which fails this
        // assertion instead of hanging the test.
        assertTrue(updated.await(5, TimeUnit.SECONDS));
        assertTrue(CachedDataUtils.optJsonObject(DebugPanelConfig.SETTINGS_NAME).getBoolean("dp_enabled"));
        assertTrue(DebugPanelConfig.get().dpEnabled);
    }
}
