/*
 * Reports game activation to a data-link service that it looks up through ServiceManager, using
 * one shared instance. If onGameActive runs before that service is registered, it records a
 * pending flag and reports true. getAndSetPending later hands that flag out once and clears it.
 */
package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DataLinkReportService {

    /**
     * This is a lazy holder: the instance is created on the first getInstance call, and class
     * initialization ensures only one is made.
     */
    private static final class InstanceHolder {
        static final DataLinkReportService instance = new DataLinkReportService();
    }

    private static final String TAG = "DataLinkReportService";
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean isPending = false;

    /**
     * Reads and clears the flag: after one pending activation, the first call returns true and
     * later calls return false.
     */
    public boolean getAndSetPending() {
        boolean currentVal = isPending;
        isPending = false;
        return currentVal;
    }

    public boolean onGameActive() {
        // Hot-patch hook: a loaded patch may replace this method's result
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "493bfaeb90797d1c15180e74dc257fd1");
        if (result != null) {
            return (Boolean) result.result;
        }
        if(ServiceManager.getService(IDataLinkService.class) == null) {
            isPending = true;
            ALogger.i(TAG, "[initSwitch]onGameActive isPending");
            return true;
        } else {
            ALogger.i(TAG, "[initSwitch]onGameActive ServiceManager.getService isPrepared");
            return ServiceManager.getService(IDataLinkService.class).onGameActive();
        }
    }

    public static DataLinkReportService getInstance() {
        return DataLinkReportService.InstanceHolder.instance;
    }
}
