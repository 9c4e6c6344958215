/*
 * Checks how ServiceManager finds and caches services. CalcApi is resolved through its
 * __ServiceConfig class. LateApi is missing until an ExtensionLoader serves its config class.
 * Lifecycle dispatch reaches the game activity lifecycle service. A config class is looked up
 * under the interface's name with the __ServiceConfig suffix, the name the loader below answers
 * to.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycleService;
import com.bytedance.ttgame.tob.common.host.base.impl.lifecycle.GameActivityLifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import jaldalix.common.host.ExtensionLoader;
import jaldalix.common.host.ExtensionManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

    public interface LateApi extends IService {
    }

    /**
     * Named without the __ServiceConfig suffix, so the normal lookup misses it; only the loader
     * below maps the expected name to this class.
     */
    public static class LateApiConfig implements IServiceConfig {
        public String getApiName() {
            return LateApi.class.getName();
        }

        public String getImplName() {
            return "anonymous";
        }

        public Object newInstance() {
            return new LateApi() {
            };
        }

        public boolean isLifecycle() {
            return false;
        }
    }

    @Test
    public void serviceIsFoundThroughItsConfigAndCreatedOnce() {
        CalcApi calc = ServiceManager.getService(CalcApi.class);
        // Read after the first lookup, since another test may already have created the service;
        // the count must stay the same across the second lookup.
        int created = CalcApi__ServiceConfig.created;
        assertEquals(5, calc.add(2, 3));
        assertSame(calc, ServiceManager.getService(CalcApi.class));
        assertEquals(created, CalcApi__ServiceConfig.created);
    }

    @Test
    public void missingServiceIsNullAndFoundOnceALoaderServesIt() {
        // A missing config gives null rather than an exception, and the miss is not remembered,
        // since the call after adding the loader succeeds.
        assertNull(ServiceManager.getService(LateApi.class));
        ExtensionManager.INSTANCE.addExtensions(Collections.singletonList(new ExtensionLoader() {
            public String[] getModules(Context context) {
                return null;
            }

            public Class loadClass(String name) {
                // Answers only for the conventional config name and returns null for every other
                // class.
                return name.equals(LateApi.class.getName() + "__ServiceConfig") ? LateApiConfig.class : null;
            }
        }));
        assertNotNull(ServiceManager.getService(LateApi.class));
    }

    @Test
    public void lifecycleReachesTheListedLifecycleServices() {
        Context app = RuntimeEnvironment.getApplication();
        IGameActivityLifecycleService service = ServiceManager.getService(IGameActivityLifecycleService.class);
        ServiceManager.dispatchLifecycle(app, "prepare_ready", true);
        // Once prepare_ready is heard, activity events are no longer buffered.
        service.onCreate(Robolectric.buildActivity(Activity.class).get());
        // An empty list shows that onCreate was handled at once instead of being buffered.
        assertTrue(GameActivityLifecycleService.lifecycleList.isEmpty());
        // The lifecycle service is among the services ServiceManager lists as created.
        assertTrue(ServiceManager.getServices().contains(service));
    }
}
