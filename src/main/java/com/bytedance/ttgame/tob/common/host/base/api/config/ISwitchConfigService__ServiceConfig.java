/*
 * Registration record that tells the service framework which implementation class backs the switch
 * configuration service interface, and creates it on request. newInstance falls through to
 * newInstance_2 unless the patch proxy returns a result. newInstance_2 then constructs a new
 * SwitchConfigService when it is not patched. isLifecycle reports false for this service.
 */
package com.bytedance.ttgame.tob.common.host.base.api.config;

import com.bytedance.ttgame.tob.common.host.base.impl.config.SwitchConfigService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ISwitchConfigService__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
         public String getApiName() {
             return "com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService";
         }

    @Override
         public String getImplName() {
             return "com.bytedance.ttgame.tob.common.host.base.impl.config.SwitchConfigService";
         }

    @Override
         public Object newInstance() {
             PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "03488ca8e9696908ed91fb002a79086c");
             return proxy != null ? proxy.result : newInstance_2();
         }

    @Override
         public boolean isLifecycle() {
             return false;
         }

    public ISwitchConfigService newInstance_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "03488ca8e9696908ed91fb002a79086c");
        return proxy != null ? (ISwitchConfigService) proxy.result : new SwitchConfigService();
    }
}
