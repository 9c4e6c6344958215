package com.bytedance.ttgame.tob.optional.applog.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import java.io.Serializable;
import java.util.HashMap;

/** Starts the analytics SDK during init and owns its event hook and lasting headers. */
public interface IAppLogInitService extends IService {
    void init(Activity activity, InitCallback callback);

    void setHeaderInfoAllTimes(HashMap<String, Serializable> headers);

    IAppLogEventHandler getAppLogEventHandler();
}
