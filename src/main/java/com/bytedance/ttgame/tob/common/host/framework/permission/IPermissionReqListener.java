/*
 * Callback with the outcome of one permission request; the two arrays are parallel, index for
 * index.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

public interface IPermissionReqListener {
    /**
     * @param allGranted   whether every permission in {@code permissions} is granted
     * @param grantResults PackageManager.PERMISSION_GRANTED or _DENIED, one for each permission
     */
    void onPermissionRequest(boolean allGranted, String[] permissions, int[] grantResults);
}
