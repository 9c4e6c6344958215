/*
 * Turns lifecycle names delivered through onLifecycle into calls on four overridable hooks that do
 * nothing by default, running each distinct name at most once per instance.
 */
package com.bytedance.ttgame.tob.common.host.base.api.service

import android.content.Context
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService
import java.util.ArrayList

abstract class AbsLifecycleService : ILifecycleService {
    /**
     * Names this instance has already dispatched; entries are only ever added, never removed.
     */
    private val mDispatchedLifecycle = ArrayList<String>()

    companion object {
        const val LIFECYCLE_INIT = "init"
        const val LIFECYCLE_PREPARE = "prepare"
        const val LIFECYCLE_APPLICATION_CREATE = "application_create"
        const val LIFECYCLE_PREPARE_READY = "prepare_ready"
    }

    override fun onLifecycle(context: Context, lifecycle: String?) {
        if (lifecycle != null && !mDispatchedLifecycle.contains(lifecycle)) {
            // Recorded before the hook runs, so a repeated call is ignored, even one made from
            // inside the hook or after it throws; a null name is ignored too, and an unknown name
            // is recorded but calls nothing.
            mDispatchedLifecycle.add(lifecycle)
            when(lifecycle) {
                LIFECYCLE_PREPARE -> onPrepare(context)
                LIFECYCLE_INIT -> onInit(context)
                LIFECYCLE_APPLICATION_CREATE -> onApplicationCreate(context)
                LIFECYCLE_PREPARE_READY -> onPrepareReady(context)
            }
        }
    }

    /**
     * 是应用启动后立即被回调，不要建议各服务将初始化写在这个方法中，将初始化的时机放在[onInit]中执行。
     * 但是诸如 Application#registerActivityLifecycleCallbacks 这样的操作依然可以写在这个方法中
     */
    open fun onApplicationCreate(context: Context) {

    }

    /**
     * 隐私流程结束后回调该方法（一般是同意隐私后）。因此主要的初始化流程需要写在该方法中，以符合隐私的合规要求。
     */
    open fun onInit(context: Context) {

    }

    /**
     * 此时不能初始化一些需要侵犯隐私的操作
     */
    open fun onPrepare(context: Context) {

    }

    /**
     * 此时同步的所有prepare方法都执行完了，不能立即执行initSDK的操作
     */
    open fun onPrepareReady(context: Context) {

    }
}
