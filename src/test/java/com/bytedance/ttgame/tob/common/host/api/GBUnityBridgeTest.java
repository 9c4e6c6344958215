/*
 * Checks GBUnityBridge.callServiceMethod, which takes a service class name, a method name and an
 * Object array, and checks the codes carried by the UnityCallException it throws.
 */
package com.bytedance.ttgame.tob.common.host.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bytedance.ttgame.tob.framework.service.common.CalcApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GBUnityBridgeTest {

    @Test
    public void callReachesTheServiceWithBoxedArguments() {
        // Boxed Integers 3 and 4 reach add, and its result 7 comes back as an Object.
        assertEquals(7, GBUnityBridge.callServiceMethod(CalcApi.class.getName(), "add", new Object[]{3, 4}));
    }

    @Test
    public void failuresCarryTheirCodes() {
        // Expected codes: 991 for an unknown class name, 992 for a String argument, 996 for a null
        // argument array, and 993 for Runnable.run.
        assertCode(991, "com.example.NoSuchApi", "add", new Object[]{1, 2});
        assertCode(992, CalcApi.class.getName(), "add", new Object[]{"1", 2});
        assertCode(996, CalcApi.class.getName(), "add", null);
        assertCode(993, Runnable.class.getName(), "run", new Object[0]);
    }

    private static void assertCode(int code, String className, String method, Object[] params) {
        try {
            GBUnityBridge.callServiceMethod(className, method, params);
            fail("no exception for " + className + "." + method);
        } catch (UnityCallException e) {
            assertEquals(code, e.getCode());
        }
    }
}
