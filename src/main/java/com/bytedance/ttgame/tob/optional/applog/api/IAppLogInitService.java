/*
 * Optional service for the analytics SDK. init reports through InitCallback, setHeaderInfoAllTimes
 * takes Serializable header values, and getAppLogEventHandler exposes the event hook for params
 * and handlers.
 */
package com.bytedance.ttgame.tob.optional.applog.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.base.api.service.IOptionalService;

import java.io.Serializable;
import java.util.HashMap;

/** Starts the analytics SDK during init and owns its event hook and lasting headers. */
public interface IAppLogInitService extends IOptionalService {
    void init(Activity activity, InitCallback callback);

    void setHeaderInfoAllTimes(HashMap<String, Serializable> headers);

    IAppLogEventHandler getAppLogEventHandler();
}
