/*
 * Supplies CalcApi to ServiceManager, which finds this class by the interface name plus
 * __ServiceConfig. newInstance returns an anonymous implementation whose add sums its arguments
 * and whose fail methods always throw IllegalStateException.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

public class CalcApi__ServiceConfig implements IServiceConfig {
    /**
     * Counts newInstance calls; it is static so a test can compare it before and after lookups to
     * confirm only one instance was made.
     */
    public static int created;

    @Override
    public String getApiName() {
        return CalcApi.class.getName();
    }

    @Override
    public String getImplName() {
        return "anonymous";
    }

    @Override
    public Object newInstance() {
        created++;
        return new CalcApi() {
            @Override
            public int add(int a, int b) {
                return a + b;
            }

            @Override
            public short failShort() {
                throw new IllegalStateException("short");
            }

            @Override
            public byte failByte() {
                throw new IllegalStateException("byte");
            }

            @Override
            public char failChar() {
                throw new IllegalStateException("char");
            }
        };
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
