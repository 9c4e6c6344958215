// Stand-in for the cloud-message SDK's config: it keeps what it is given.
package com.monitor.cloudmessage.config;

import android.content.Context;

public class SDKCloudInitConfig {
    private Context context;
    private String aid, token, channel;
    private boolean debugMode;
    private int updateVersionCode;
    private SDKIDynamicParams dynamicParams;

    public static Builder builder() {
        return new Builder();
    }

    public Context getContext() { return context; }

    public String getAid() { return aid; }

    public String getToken() { return token; }

    public String getChannel() { return channel; }

    public boolean isDebugMode() { return debugMode; }

    public int getUpdateVersionCode() { return updateVersionCode; }

    public SDKIDynamicParams getDynamicParams() { return dynamicParams; }

    public static class Builder {
        private final SDKCloudInitConfig config = new SDKCloudInitConfig();

        public Builder context(Context context) { config.context = context; return this; }

        public Builder aid(String aid) { config.aid = aid; return this; }

        public Builder token(String token) { config.token = token; return this; }

        public Builder channel(String channel) { config.channel = channel; return this; }

        public Builder debugMode(boolean debugMode) { config.debugMode = debugMode; return this; }

        public Builder updateVersionCode(int code) { config.updateVersionCode = code; return this; }

        public Builder setDynamicParams(SDKIDynamicParams params) { config.dynamicParams = params; return this; }

        public SDKCloudInitConfig build() { return config; }
    }
}
