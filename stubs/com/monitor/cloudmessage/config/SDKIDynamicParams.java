// Stand-in for the cloud-message SDK's dynamic params.
package com.monitor.cloudmessage.config;

public abstract class SDKIDynamicParams {
    public abstract String getUserId();

    public abstract String getDid();
}
