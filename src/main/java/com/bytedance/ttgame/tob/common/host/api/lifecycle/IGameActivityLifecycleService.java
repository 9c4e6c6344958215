/*
 * Joins the activity lifecycle callbacks with the framework's ILifecycleService type in one
 * interface.
 */
package com.bytedance.ttgame.tob.common.host.api.lifecycle;

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;

public interface IGameActivityLifecycleService extends IGameActivityLifecycle, ILifecycleService {
}
