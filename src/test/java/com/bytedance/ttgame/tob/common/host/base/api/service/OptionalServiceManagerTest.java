/*
 * Checks OptionalServiceManager. getService takes a supplier of the service interface, a callback,
 * and optionally a handler for calls on that service that fail. hasService reports whether the
 * service exists.
 */
package com.bytedance.ttgame.tob.common.host.base.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.tob.framework.service.common.CalcApi;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionalServiceManagerTest {
    interface AbsentApi extends IService {
    }

    @Test
    public void presentServiceIsCalledAndItsFailuresFallBackToZero() {
        List<String> failed = new ArrayList<>();
        List<Object> results = new ArrayList<>();
        OptionalServiceManager.getService(() -> CalcApi.class, new OptionalServiceManager.ServiceCallback<CalcApi>() {
            public void onSuccess(CalcApi calc) {
                results.add(calc.add(1, 2));
                results.add(calc.failShort());
                results.add(calc.failByte());
                results.add(calc.failChar());
            }

            public void onFailed(Throwable e) {
                failed.add("lookup " + e);
            }
        }, (target, method, e) -> failed.add(method.getName()));
        assertEquals(List.of(3, (short) 0, (byte) 0, (char) 0), results);
        assertEquals(List.of("failShort", "failByte", "failChar"), failed);
        assertTrue(OptionalServiceManager.hasService(() -> CalcApi.class));
    }

    @Test
    public void absentServiceRunsNothing() {
        List<Object> ran = new ArrayList<>();
        // The service is absent, so the one-argument consumer never runs.
        OptionalServiceManager.getService(() -> AbsentApi.class, ran::add);
        assertTrue(ran.isEmpty());
        assertFalse(OptionalServiceManager.hasService(() -> AbsentApi.class));
    }
}
