/*
 * Tells the service framework how to obtain a GBCommonApi: it names the API interface and the
 * implementation class, reports that the service takes no lifecycle callbacks, and builds each
 * instance through GBCommonApiFactory. Both factory methods first ask PatchProxy whether an
 * installed redirect supplies the result and return that instead.
 */
package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.common.host.main.GBCommonApiFactory;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GBCommonApi__ServiceConfig implements IServiceConfig {

    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public boolean isLifecycle() {
        return  false;
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.api.GBCommonApi";
    }
    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.main.BaseChannel";
    }
    @Override
    public Object newInstance() {
        // When no redirect result comes back, the same check runs again inside newGBCommonApi
        // before the factory is used.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ca4ab23b0e3ae7977f760b059f38c906");
        if (proxy != null) {
            return proxy.result;
        }
        return newGBCommonApi();
    }
    /**
     * Builds a new object through the factory on every call.
     */
    public   GBCommonApi newGBCommonApi() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ca4ab23b0e3ae7977f760b059f38c906");
        if (proxy != null) {
            return (GBCommonApi) proxy.result;
        }
        return new GBCommonApiFactory().create();
    }
}
