/*
 * Starts each host delegate from HostService and checks what it set up: logging to a file, crash
 * reporting with its config and tags, log salvage with a delayed command fetch, and the
 * performance monitor as switched by settings. Each test gets a freshly initialised cache and
 * CommonCoreData first. Crash monitoring depends on a stored last-launch time, and the performance
 * monitor reads EarlySettingsFetcher's static config, so the tests set or clear those first.
 */
package jaldalix.common.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bytedance.common.jato.Jato;
import com.bytedance.platform.godzilla.Godzilla;
import com.bytedance.platform.godzilla.plugin.StartType;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.monitor.cloudmessage.config.SDKCloudInitConfig;
import com.ralnevan.insight.MonitorCrash;
import com.taltalor.sdk.cloudmessage.SDKCloud;
import com.taltalor.sdk.cloudmessage.SDKCloudManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HostDelegatesInitTest {
    /**
     * Both fields come from the same application and the service registry; every test calls
     * delegates on host.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final HostService host = ServiceManager.getService(HostService.class);

    @Before
    public void setUp() {
        // The cache and core data need the application before any delegate runs.
        CachedDataUtils.initLuffy(app);
        CommonCoreData.getInstance().init(app);
    }

    @Test
    public void logLinesAtTheSetLevelAreWrittenToTheLogFile() throws Exception {
        // Info lines reach vlog/234224.log under the files dir; the debug line does not, so the
        // level set sits between debug and info.
        host.getALoggerDelegate().initALogger(app);
        ALogger.i("H6Probe", "line written");
        ALogger.d("H6Probe", "below the level");
        String text = new String(Files.readAllBytes(new File(app.getFilesDir(), "vlog/234224.log").toPath()));
        assertTrue(text.contains("I/H6Probe: line written"));
        assertFalse(text.contains("below the level"));
    }

    @Test
    public void crashReportingStartsOnTheAppContextWithItsTags() {
        // An activity is passed in, yet the crash monitor must keep the application context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        host.getNpthDelegate().initNpth(activity);
        MonitorCrash crash = MonitorCrash.getInstance();
        assertTrue(crash.context instanceof Application);
        assertEquals("YOUR_APM_APP_ID", crash.config.aid);
        assertEquals(26101, crash.config.versionCode);
        assertTrue(crash.config.customData instanceof CrashAttachUserData);
        // Tags come from the host config: app id "10000", the osdk type, and "1" when crash
        // monitoring is on.
        assertEquals("10000", crash.tags.get("appid"));
        assertEquals("Android_Merge", crash.tags.get("osdk_type"));
        assertEquals("1", crash.tags.get("apm_game_crash_monitoring"));
        assertArrayEquals(new String[]{"."}, crash.config.keyWords);
        // addOrReplaceTag changes the tags held by the live MonitorCrash instance.
        host.getNpthDelegate().addOrReplaceTag("scene", "probe");
        assertEquals("probe", crash.tags.get("scene"));
    }

    @Test
    public void crashMonitoringWindowClosesWhenTheClockWasSetBack() {
        // 86,400,000 ms is one day, so the stored last launch lies in the future, as if the clock
        // had been set back; the monitoring tag must then be "0".
        CachedDataUtils.putLong("key_apm_game_crash_last_launch_time", System.currentTimeMillis() + 86_400_000L);
        host.getNpthDelegate().initNpth(app);
        assertEquals("0", MonitorCrash.getInstance().tags.get("apm_game_crash_monitoring"));
    }

    @Test
    public void logSalvageStartsOnTheAppContextAndFetchesCommandsAfterFiveSeconds() throws Exception {
        // An activity is passed in, and the config must still hold the application context.
        host.getSalvageLogDelegate().initSalvageLog(Robolectric.buildActivity(Activity.class).get());
        SDKCloud cloud = SDKCloudManager.getSDKCloud("YOUR_APM_AID");
        SDKCloudInitConfig config = cloud.getCloudMessageManager().config;
        assertTrue(config.getContext() instanceof Application);
        assertEquals(26101, config.getUpdateVersionCode());

        assertEquals(0, cloud.getCloudMessageManager().fetchCount.get());
        // No fetch happens before five seconds of looper time. Idling fires the delayed task,
        // whose fetch runs off the main thread, so the loop polls up to 5 more seconds of wall
        // time and expects exactly one fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long end = System.currentTimeMillis() + 5000;
        while (cloud.getCloudMessageManager().fetchCount.get() == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(1, cloud.getCloudMessageManager().fetchCount.get());
    }

    @Test
    public void performanceMonitorRunsWhatTheSettingsSwitchOn() {
        // With no settings, nothing is switched on and the shrink count must not move.
        EarlySettingsFetcher.settingsJson = null;
        EarlySettingsFetcher.performanceConfig = null;
        int shrinks = Jato.INSTANCE.getShrinkCount().get();
        host.getPerformanceDelegate().initPerformanceMonitor(app);
        assertEquals(shrinks, Jato.INSTANCE.getShrinkCount().get());

        PerformanceConfig config = new PerformanceConfig();
        config.shrinkVmSwitch = true;
        config.godzillaSwitch = true;
        // The config is set only around the second init and cleared in finally, so other tests see
        // none.
        EarlySettingsFetcher.performanceConfig = config;
        try {
            host.getPerformanceDelegate().initPerformanceMonitor(app);
        } finally {
            EarlySettingsFetcher.performanceConfig = null;
        }
        // With both switches on, the VM shrink runs once more, and Godzilla holds three plugins
        // with REGISTER_EXCEPTION among its start types.
        assertEquals(shrinks + 1, Jato.INSTANCE.getShrinkCount().get());
        Godzilla godzilla = Godzilla.with();
        assertEquals(3, godzilla.getPlugins().size());
        assertTrue(godzilla.getStartTypes().contains(StartType.REGISTER_EXCEPTION));
    }
}
