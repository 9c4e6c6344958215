/*
 * Sends a periodic heartbeat report on a dedicated background thread for as long as reporting is
 * active. start() first tears down any previous session through onStop(), then creates a
 * HandlerThread and a Handler whose single message type drives the loop. Each time the message is
 * handled, report() sends one POST and the next message is scheduled. The Cancelable of the latest
 * request and the thread are shared fields, so onStop() can cancel the request and end the loop.
 */
package com.zalneria.qssdk.page.stat;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalneria.android.framework.common.Callback;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqHeatCreateLog;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespAdditionBean;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.openapi.QsSdkHandler;
import com.zalneria.qssdk.page.view.dialog.QSAdditionFragment;

public class QSHearReport {
    private final int MESSAGE_REPORT = 0;
    /**
     * Value is in seconds: 5 * 60 = 300, and it is multiplied by 1000 when the message is
     * rescheduled, giving a 300000 ms gap between reports.
     */
    private final int INITRVAL_TIME = 5 * 60;
    /**
     * Assigned only inside report()'s callback and never reset in this class, so the addition
     * dialog is shown at most once per instance.
     */
    private QSAdditionFragment additionFragment;
    private Handler mReportHandler;
    private Callback.Cancelable cancelable;
    private HandlerThread handlerThread;

    private void report(String userId) {
        ReqHeatCreateLog reqHeatCreateLog = new ReqHeatCreateLog();
        reqHeatCreateLog.user_id = userId;
        reqHeatCreateLog.role_id = QsSdkHandler.getInstance().getPlatformAdapter().getRoleId();
        reqHeatCreateLog.server_id = QsSdkHandler.getInstance().getPlatformAdapter().getServerId();
        // Keeping the Cancelable lets onStop() cancel the most recent in-flight request; each call
        // overwrites the previous one.
        cancelable = QsHttpManager.getInstance().sendPost(reqHeatCreateLog, new HttpBackListener<RespDTO<RespAdditionBean>>() {
            @Override
            public void onResult(RespDTO<RespAdditionBean> body) {
                // A response code of 101 shows the dialog, with the server message passed under
                // the "content" key; any other code, or a dialog already created, does nothing.
                if (body.code == 101 && additionFragment == null) {
                    additionFragment = new QSAdditionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("content", body.getMsg());
                    additionFragment.setArguments(bundle);
                    additionFragment.show(ModuleManager.getInstance().getActivity(), additionFragment, "additionFragment");
                }
            }

            @Override
            public void onError(RespDTO body) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void onStop() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        // quitSafely lets messages that are already due finish, then stops the looper; nulling the
        // field makes a later onStop skip this block.
        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        if (mReportHandler != null) {
            // Clears the pending delayed report so the loop cannot fire again on this handler.
            mReportHandler.removeCallbacksAndMessages(null);
        }
    }

    public void start(final String userId) {
        // Calling onStop first means repeated start() calls never leave two threads reporting at
        // once.
        onStop();
        handlerThread = new HandlerThread("QSHearReport");
        handlerThread.start();
        mReportHandler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtils.d("heat report");
                if (msg.what == MESSAGE_REPORT) {
                    report(userId);
                    // Reschedules itself after every report, which keeps the loop running until
                    // onStop removes the message or quits the looper.
                    sendEmptyMessageDelayed(MESSAGE_REPORT, INITRVAL_TIME * 1000);
                }
            }
        };
        // The first report goes out immediately, without waiting a full interval.
        mReportHandler.sendEmptyMessage(MESSAGE_REPORT);
    }
}
