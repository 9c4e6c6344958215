/*
 * Hook consulted once per download, before onStart, which can veto it.
 */
package com.bytedance.ttgame.tob.common.host.framework.download;

public interface DownloaderInterceptor {
    /**
     * @return true to stop the download before it starts
     */
    boolean intercept();
}
