/*
 * Adapts the framework's CommonCallback to three simpler callbacks: success goes to onResult, a
 * failure is turned into a RespDTO for onError, and completion goes to onFinish.
 */
package com.zalneria.qssdk.http;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.Callback;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.exception.HttpException;
import com.zalneria.qssdk.http.response.RespDTO;

public abstract class HttpBackListener<T> implements Callback.CommonCallback<T> {

  public abstract void onResult(T result);

  public abstract void onError(RespDTO respDTO);

  public abstract void onFinish();

  /**
   * A failure becomes code -1 with a fixed message, is logged and toasted, then passed on. data
   * holds the HttpException text or the throwable's message, which may be null.
   */
  @Override public void onError(Throwable ex, boolean isOnCallback) {
    RespDTO respDTO = new RespDTO();
    if (ex instanceof HttpException) {
      respDTO.data = ((HttpException) ex).toString();
    } else {
      respDTO.data = ex.getMessage();
    }
    respDTO.msg = "网络可能出现异常，请重试！";
    respDTO.code = -1;
    LogUtils.e(respDTO.toString());
    ToastUtils.showToast(respDTO.msg);
    onError(respDTO);
  }

  /**
   * A cancellation reaches no subclass callback.
   */
  @Override public void onCancelled(Callback.CancelledException cex) {

  }

  @Override public void onSuccess(T result) {
    onResult(result);
  }

  @Override public void onFinished() {
    onFinish();
  }
}
