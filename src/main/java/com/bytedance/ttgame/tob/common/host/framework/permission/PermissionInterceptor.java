/*
 * Lets one process-wide hook claim permission requests before the system dialog appears.
 * setInterceptor installs the hook, and handlePermissionRequest asks it first.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

/**
 * A hook that may answer a permission request in place of the system dialog.
 */
public abstract class PermissionInterceptor {
    private static volatile PermissionInterceptor sInterceptor;

    /**
     * @return true when the request is taken over; the interceptor then answers the listener
     */
    protected abstract boolean intercept(String[] permissions, IPermissionReqListener listener);

    public static void setInterceptor(PermissionInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static boolean handlePermissionRequest(String[] permissions, IPermissionReqListener listener) {
        // Read once into a local, so a concurrent setInterceptor(null) cannot land between the
        // check and the call. With no hook the answer is false.
        PermissionInterceptor interceptor = sInterceptor;
        return interceptor != null && interceptor.intercept(permissions, listener);
    }
}
