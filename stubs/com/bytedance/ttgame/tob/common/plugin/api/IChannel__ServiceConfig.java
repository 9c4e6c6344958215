// Stand-in for the channel plugin's service registration: it serves IChannel once Zeus has loaded it.
package com.bytedance.ttgame.tob.common.plugin.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.plugin.Plugin;

import jaldalix.plugin.channel.ChannelPlugin;

public class IChannel__ServiceConfig implements IServiceConfig {
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.plugin.api.IChannel";
    }

    @Override
    public String getImplName() {
        return "jaldalix.plugin.channel.ChannelPlugin";
    }

    @Override
    public Object newInstance() {
        Plugin plugin = Zeus.getPlugin(ChannelPlugin.PACKAGE);
        return plugin != null && plugin.isLoaded ? new ChannelPlugin() : null;
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
