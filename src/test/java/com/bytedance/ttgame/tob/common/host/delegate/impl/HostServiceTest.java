/*
 * Checks that the host service and core data are built from the app's bundled configuration.
 * ServiceManager hands out one shared HostService. CommonCoreData is initialised against the
 * Robolectric application after the cache is set up. ICoreDataService derives the osdk type from
 * the config's osdkType, or from unionMode when osdkType is empty or no config exists. All tests
 * share the CommonCoreData singleton, so each one restores the fields it changes in a finally
 * block, keeping the outcome independent of run order.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HostServiceTest {
    @Test
    public void coreDataComesFromTheConfigAssetTheHostNames() {
        Application app = RuntimeEnvironment.getApplication();
        HostService host = ServiceManager.getService(HostService.class);
        // A second lookup must return the very same object, showing that ServiceManager keeps the
        // instance instead of creating one per call.
        assertSame(host, ServiceManager.getService(HostService.class));
        assertTrue(host.isHostToB());
        // The cache is set up before core.init, the order this test and the next both keep.
        CachedDataUtils.initLuffy(app);
        CommonCoreData core = CommonCoreData.getInstance();
        core.init(app);

        // These expected values come from the config asset in the test resources.
        assertEquals("10000", core.getConfig().appId);
        assertEquals(1, core.getUnionMode());
        assertEquals("union", core.getComponents());
        ICoreDataService coreData = ServiceManager.getService(ICoreDataService.class);
        assertEquals("Android_Merge", coreData.getOsdkType());
        assertTrue(coreData.isDouyinChannel());
    }

    @Test
    public void osdkTypeFallsBackToTheUnionMode() {
        Application app = RuntimeEnvironment.getApplication();
        CachedDataUtils.initLuffy(app);
        CommonCoreData.getInstance().init(app);
        CommonConfig config = CommonCoreData.getInstance().getConfig();
        ICoreDataService coreData = ServiceManager.getService(ICoreDataService.class);
        String type = config.osdkType;
        try {
            // Clearing osdkType forces the fallback, so the type is chosen from unionMode alone: 2
            // gives Android_Official, and another value such as 7 gives Android_Else.
            config.osdkType = "";
            config.unionMode = 2;
            assertEquals("Android_Official", coreData.getOsdkType());
            config.unionMode = 7;
            assertEquals("Android_Else", coreData.getOsdkType());
        } finally {
            // Restores the shared config; unionMode goes back to 1, the value the first test reads
            // from the asset.
            config.osdkType = type;
            config.unionMode = 1;
        }
    }

    @Test
    public void osdkTypeWithoutConfigIsElse() throws Exception {
        // The private mConfig field is reached by reflection to model core data with no config
        // loaded.
        Field config = CommonCoreData.class.getDeclaredField("mConfig");
        config.setAccessible(true);
        Object kept = config.get(CommonCoreData.getInstance());
        config.set(CommonCoreData.getInstance(), null);
        try {
            assertEquals("Android_Else", ServiceManager.getService(ICoreDataService.class).getOsdkType());
        } finally {
            // Puts the saved config back so later tests see an initialised instance.
            config.set(CommonCoreData.getInstance(), kept);
        }
    }
}
