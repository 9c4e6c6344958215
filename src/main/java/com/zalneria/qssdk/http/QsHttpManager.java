/*
 * One eagerly created instance forwards each POST to QS.http(); the returned Cancelable lets the
 * caller stop the request, and the listener gets the outcome.
 */
package com.zalneria.qssdk.http;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.Callback;
import com.zalneria.android.framework.http.RequestParams;

/**
 * Sends the SDK's requests; the listener's type argument is the result type.
 */
public class QsHttpManager {
    private static final QsHttpManager INSTANCE = new QsHttpManager();

    public static QsHttpManager getInstance() {
        return INSTANCE;
    }

    public <T> Callback.Cancelable sendPost(RequestParams params, HttpBackListener<T> listener) {
        return QS.http().post(params, listener);
    }
}
