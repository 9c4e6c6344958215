/*
 * Wraps one cloud-message manager per config, fetching commands on the manager's executor and
 * uploading logs under the config's app id.
 */
package com.taltalor.sdk.cloudmessage;

import android.os.Handler;

import com.monitor.cloudmessage.config.SDKCloudInitConfig;

import jaldalix.common.host.CloudMessageManager;
import jaldalix.common.host.UploadVlogListener;
import jaldalix.common.host.VlogUploader;

public class SDKCloud {
    private CloudMessageManager cloudMessageManager;
    private SDKCloudInitConfig config;

    /**
     * new Handler() binds to the calling thread's looper, so the constructor must run on a thread
     * that has one; the first fetch fires 5000 ms later on that thread.
     */
    public SDKCloud(SDKCloudInitConfig cloudConfig) {
        this.config = cloudConfig;
        this.cloudMessageManager = new CloudMessageManager(cloudConfig);
        // 延时5秒拉取云控指令
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchCloud();
            }
        }, 5000);
    }

    public void fetchCloud() {
        // Builds a fetch task for this manager and runs it on the manager's own executor, not on
        // the caller's thread.
        cloudMessageManager.executor.execute(new CloudMessageManager.FetchTask(cloudMessageManager));
    }

    public void uploadVlog(long crashTime, long scene) {
        // Same as the overload below, with a null listener.
        VlogUploader.upload(crashTime, scene, null, config.getAid());
    }

    public void uploadVlog(long crashTime, long scene, UploadVlogListener uploadVlogListener) {
        VlogUploader.upload(crashTime, scene, uploadVlogListener, config.getAid());
    }

    public CloudMessageManager getCloudMessageManager() {
        return cloudMessageManager;
    }
}
