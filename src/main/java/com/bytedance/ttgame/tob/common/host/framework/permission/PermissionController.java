/*
 * Runs runtime permission checks for callers and reports the outcome to an IPermissionReqListener.
 * checkPermission splits the requested permissions into granted and not granted. When some must be
 * requested, it picks a request code from 1 to 255, stores the listener with the permissions left
 * unrequested in a static map under that code, and starts PermissionActivity. That activity later
 * calls dispatchPermissionResult, which shows a toast for the first denied permission, takes the
 * entry out of the map, appends the unrequested permissions as denied and calls the listener once.
 * When no request is needed, checkPermission calls the listener directly.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.util.CustomToast;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import jaldalix.android.support.annotation.NonNull;
import jaldalix.android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PermissionController {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Intent extra keys shared with PermissionActivity.
     */
    public static final String KEY_REQUEST_CODE = "key_request_code";
    public static final String KEY_PERMISSIONS = "key_permissions";
    public static final String KEY_ALLOW_CLOSE = "key_allow_close";
    private static final String TAG = "PermissionController";
    /**
     * Pending requests, keyed by request code; an entry is removed when its result is dispatched.
     * Once the codes wrap, a new request reuses a code and replaces any entry still stored under
     * it.
     */
    private static Map<Integer, PermissionRequestInfo> sListenerMap = new HashMap<>();
    /**
     * Last code handed out; it starts at 0, so the first request gets 1.
     */
    private static int sIncRequestCode = 0;
    //requestCode 区间【1, 255】
    private static final int MAX_REQUEST_CODE = 0xFF;
    private static final int FIRST_REQUEST_CODE = 1;

    /**
     * A pending request: the caller's listener plus the permissions that were not requested and
     * are reported as denied. Only this class can create it.
     */
    public static class PermissionRequestInfo {
        public IPermissionReqListener listener;
        public ArrayList<String> shouldNotReqPermissions = new ArrayList<>();

        private PermissionRequestInfo() {
        }
    }

    /**
     * check permission and show permission request view if necessary.
     * @param activity   required
     * @param permissions required
     * @param listener call back
     */
    public static void checkPermission(Activity activity,
                                       String[] permissions,
                                       IPermissionReqListener listener) {
        if (PatchProxy.proxy(
                new Object[]{activity, permissions, listener},
                null, changeQuickRedirect, true,
                "4eb8bff3f5b4e140d93954c5157c30dc") != null) {
            return;
        }
        // No permissions counts as success: the listener gets true with empty arrays, and this
        // happens before the activity is checked.
        if (permissions == null || permissions.length == 0) {
            if (listener != null) {
                listener.onPermissionRequest(true, new String[0], new int[0]);
            }
            return;
        }
        // A null activity ends the call without notifying the listener.
        if (activity == null) {
            return;
        }

        // When the interceptor returns true, the request is treated as handled and nothing below
        // runs.
        if (PermissionInterceptor.handlePermissionRequest(permissions, listener)) {
            return;
        }

        ArrayList<String> unauthorizedPermissions = new ArrayList<>();
        // Null or empty names are skipped, so they are neither checked nor requested. A check that
        // throws counts the permission as not granted.
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) {
                try {
                    if (ContextCompat.checkSelfPermission(activity, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        unauthorizedPermissions.add(permission);
                    }
                } catch (Exception e) {
                    unauthorizedPermissions.add(permission);
                }
            }
        }
        ALogger.i(TAG, "checkPermission, permissions:" + Arrays.toString(permissions));
        ALogger.d(TAG, "checkPermission, unauthorizedPermissions:" + unauthorizedPermissions);
        if (!unauthorizedPermissions.isEmpty()) {
            ArrayList<String> shouldRequestPermissions = new ArrayList<>();
            ArrayList<String> shouldNotRequestPermissions = new ArrayList<>();
            for (String permission : unauthorizedPermissions) {
                // Permissions for which shouldShowRequestTips returns true go to the system
                // request. The rest are only reported as denied when the result comes back.
                if (shouldShowRequestTips(permission)) {
                    shouldRequestPermissions.add(permission);
                } else {
                    shouldNotRequestPermissions.add(permission);
                }
            }
            ALogger.d(TAG, "checkPermission, shouldRequestPermissions: " + shouldRequestPermissions);
            ALogger.d(TAG, "checkPermission, shouldNotRequestPermissions: " + shouldNotRequestPermissions);
            if (!shouldRequestPermissions.isEmpty()) {
                // Wrap example: after code 255 the counter becomes 256, which exceeds
                // MAX_REQUEST_CODE, so it is reset to 1.
                sIncRequestCode++;
                if (sIncRequestCode > MAX_REQUEST_CODE) {
                    sIncRequestCode = FIRST_REQUEST_CODE;
                }
                PermissionRequestInfo info = new PermissionRequestInfo();
                info.listener = listener;
                info.shouldNotReqPermissions = shouldNotRequestPermissions;
                // The entry is stored before the activity starts, because dispatchPermissionResult
                // looks it up by the code sent in the intent.
                sListenerMap.put(sIncRequestCode, info);
                Intent intent = new Intent(activity, PermissionActivity.class);
                intent.putExtra(KEY_REQUEST_CODE, sIncRequestCode);
                intent.putStringArrayListExtra(KEY_PERMISSIONS, shouldRequestPermissions);
                // Only shouldRequestPermissions go to the activity; the listener is called later
                // from dispatchPermissionResult, not here.
                activity.startActivity(intent);
            } else {
                if (listener != null) {
                    // Nothing is requested, so every entry of the original array, granted ones
                    // included, is reported as DENIED with result false.
                    int[] grants = new int[permissions.length];
                    for (int i = 0; i < permissions.length; i++) {
                        grants[i] = PackageManager.PERMISSION_DENIED;
                    }
                    listener.onPermissionRequest(false, permissions, grants);
                }
            }
        } else {
            if (listener != null) {
                // All non-empty permissions are granted, and the whole original array, skipped
                // empty names included, is reported as GRANTED.
                int[] grants = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    grants[i] = PackageManager.PERMISSION_GRANTED;
                }
                listener.onPermissionRequest(true, permissions, grants);
            }
        }
    }

    public static void checkPermissionCompatTarget30(Activity activity,
                                                     String[] permissions,
                                                     IPermissionReqListener listener) {
        if (PatchProxy.proxy(
                new Object[]{activity, permissions, listener},
                null, changeQuickRedirect, true,
                "eb7ff7aaf7cc31bd1fd6f8021e2fdb4f") != null) {
            return;
        }
        PermissionCompat.checkPermissionCompatTarget30(activity, permissions, listener);
    }

    /**
     * Called by PermissionActivity with the system result for a code handed out by
     * checkPermission.
     */
    public static void dispatchPermissionResult(Activity activity,
                                                int requestCode,
                                                @NonNull String[] permissions,
                                                @NonNull int[] grantResults) {
        if (PatchProxy.proxy(
                new Object[]{activity, requestCode, permissions, grantResults},
                null, changeQuickRedirect, true,
                "2e3cea5ea251ed0aea6bd83169d04a25") != null) {
            return;
        }
        // Empty result arrays stop here, before the map lookup: the listener is not called and the
        // entry for requestCode stays in the map.
        if (activity == null || permissions.length == 0 || grantResults.length == 0) {
            return;
        }

        // show a hint for the first denied permission
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Uses the permission at the same index; only camera and storage permissions
                // produce a toast.
                showGrantToast(activity.getApplicationContext(), permissions[i]);
                break;
            }
        }

        // remove makes each code deliver at most once; an unknown code or an entry without a
        // listener ends here.
        PermissionRequestInfo info = sListenerMap.remove(requestCode);
        if (info == null || info.listener == null) {
            return;
        }
        boolean granted = true;
        int notReq = info.shouldNotReqPermissions.size();
        String[] allPermissions = permissions;
        int[] allGranted = grantResults;
        // Example: permissions [CAMERA], grantResults [GRANTED] and one unrequested permission P
        // give allPermissions [CAMERA, P] and allGranted [GRANTED, DENIED], so the listener gets
        // false.
        if (notReq > 0) {
            allPermissions = new String[permissions.length + notReq];
            allGranted = new int[grantResults.length + notReq];
            System.arraycopy(permissions, 0, allPermissions, 0, permissions.length);
            String[] requestPermissions = info.shouldNotReqPermissions.toArray(new String[0]);
            System.arraycopy(requestPermissions, 0, allPermissions, permissions.length, notReq);
            System.arraycopy(grantResults, 0, allGranted, 0, grantResults.length);
            for (int i = grantResults.length; i < allGranted.length; i++) {
                allGranted[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        ALogger.i(TAG, "dispatchPermissionResult, mergedPermissions: " + Arrays.toString(allPermissions));
        ALogger.i(TAG, "dispatchPermissionResult, mergedGrantResults: " + Arrays.toString(allGranted));
        ALogger.d(TAG, "dispatchPermissionResult, req permissions: " + Arrays.toString(permissions));
        ALogger.d(TAG, "dispatchPermissionResult, req grantResults: " + Arrays.toString(grantResults));
        // The first non-granted entry calls the listener once with false and stops the loop;
        // otherwise the call below reports true. Both calls receive the merged arrays.
        for (int i = 0; i < allGranted.length; i++) {
            if (allGranted[i] != PackageManager.PERMISSION_GRANTED) {
                info.listener.onPermissionRequest(false, allPermissions, allGranted);
                granted = false;
                break;
            }
        }
        if (granted) {
            info.listener.onPermissionRequest(true, allPermissions, allGranted);
        }
    }

    private static void showGrantToast(Context context, String permission) {
        if (PatchProxy.proxy(
                new Object[]{context, permission},
                null, changeQuickRedirect, true,
                "ad62313c05c833fcf06ba2da39dfdfbb") != null) {
            return;
        }
        // Empty names get no toast, and neither does any permission other than camera or external
        // storage read or write.
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        if (Manifest.permission.CAMERA.equals(permission)) {
            CustomToast.showToast(context, context.getString(
                    DynamicR.getResId("permission_tips_toast_camera", "string")));
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ||
                Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            CustomToast.showToast(
                    context,
                    context.getString(
                            DynamicR.getResId("permission_tips_toast_storage", "string")));
        }
    }

    /**
     * Returns true for every permission, so each unauthorized permission is placed in
     * shouldRequestPermissions.
     */
    private static boolean shouldShowRequestTips(String permission) {
        return true;
    }
}
