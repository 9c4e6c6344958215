/*
 * Registration record that maps the plugin context interface name to a reported implementation
 * name and supplies instances to the service framework. Unlike the other registrations, the
 * instance does not come from a direct constructor call. newInstance_2 asks a new
 * PluginContextFactory for one through create_2, unless the patch proxy returns a result first.
 * isLifecycle reports false.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.main.PluginContextFactory;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IPluginContext__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
         public String getApiName() {
             return "com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext";
         }

    @Override
         public String getImplName() {
             return "com.bytedance.ttgame.tob.common.host.main.BaseChannel";
         }

    @Override
         public Object newInstance() {
             PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "be9debd26be0cdb229f21f059c4fa630");
             return proxy != null ? proxy.result : newInstance_2();
         }

    @Override
         public boolean isLifecycle() {
             return false;
         }

    public IPluginContext newInstance_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "be9debd26be0cdb229f21f059c4fa630");
        return proxy != null ? (IPluginContext) proxy.result : new PluginContextFactory().create_2();
    }
}
