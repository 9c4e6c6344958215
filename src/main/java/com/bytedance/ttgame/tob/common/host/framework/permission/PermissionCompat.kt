/*
 * Requests permissions through PermissionController, but when both the app's target SDK and the
 * device are Android R or later it drops WRITE_EXTERNAL_STORAGE from the request and reports it
 * back as granted. In that path the listener receives results aligned index by index with the
 * caller's original array.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

/**
 * 处理Android R权限申请与获取问题。
 */
object PermissionCompat {
    private const val TAG = "PermissionCompat"

    @JvmStatic
    fun checkPermissionCompatTarget30(activity: Activity, permissions: Array<String>, listener: IPermissionReqListener) {
        if (activity.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ALogger.i(TAG, "Target30Compat: true")
            val requestPermissions = arrayListOf<String>()
            permissions.forEach { permission ->
                // 过滤掉写文件权限
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE != permission) {
                    requestPermissions.add(permission)
                }
            }
            PermissionController.checkPermission(activity, requestPermissions.toTypedArray()) { isAllGranted, askedPermissions, grantResults ->
                val results = IntArray(permissions.size)
                var index = 0
                permissions.forEach { permission ->
                    val requestPermissionIndex = askedPermissions.indexOf(permission)
                    // Each original permission is looked up among those actually asked, and one
                    // that was filtered out counts as granted; for example, [CAMERA, WRITE] asking
                    // only [CAMERA] and getting [DENIED] yields [DENIED, GRANTED].
                    results[index] = if (requestPermissionIndex == -1) PackageManager.PERMISSION_GRANTED else grantResults[requestPermissionIndex]
                    index++
                }
                // isAllGranted reflects only the filtered request.
                listener.onPermissionRequest(isAllGranted, permissions, results)
            }
        } else {
            ALogger.i(TAG, "Target30Compat: false")
            PermissionController.checkPermission(activity, permissions, listener)
        }
    }
}
