/*
 * Exposes a static initialize method whose body is empty, so calling it does nothing.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

public abstract class InitCompatGamma {

    public static void initialize() {
    }

}
