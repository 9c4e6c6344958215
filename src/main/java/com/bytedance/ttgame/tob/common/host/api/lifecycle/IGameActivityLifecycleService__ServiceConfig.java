/*
 * Registration record for the service framework that maps the activity lifecycle service interface
 * name to its implementation class and creates that implementation. newInstance passes control to
 * newInstance_2 unless the patch proxy returns a result first. newInstance_2 checks the proxy
 * again and otherwise constructs a new GameActivityLifecycleService, so each unpatched call yields
 * a fresh object. isLifecycle reports true for this service.
 */
package com.bytedance.ttgame.tob.common.host.api.lifecycle;

import com.bytedance.ttgame.tob.common.host.base.impl.lifecycle.GameActivityLifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IGameActivityLifecycleService__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
         public String getApiName() {
             return "com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycleService";
         }

    @Override
         public String getImplName() {
             return "com.bytedance.ttgame.tob.common.host.base.impl.lifecycle.GameActivityLifecycleService";
         }

    @Override
         public Object newInstance() {
             PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7003eb9fd52644f84d394e77368eb651");
             return proxy != null ? proxy.result : newInstance_2();
         }

    @Override
         public boolean isLifecycle() {
             // Unlike the switch config and plugin context registrations, this one reports itself
             // as a lifecycle service.
             return true;
         }

    public IGameActivityLifecycleService newInstance_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7003eb9fd52644f84d394e77368eb651");
        return proxy != null ? (IGameActivityLifecycleService) proxy.result : new GameActivityLifecycleService();
    }
}
