/*
 * onLifecycle receives the application context and a lifecycle name; the dispatcher decides which
 * names exist.
 */
package com.bytedance.ttgame.tob.framework.service.annotation;

import android.content.Context;

/**
 * A service that hears the SDK's lifecycle names through ServiceManager.dispatchLifecycle.
 */
public interface ILifecycleService extends IService {
    void onLifecycle(Context context, String lifecycle);
}
