/*
 * Shows a dialog that registers a child account under a parent account id. setPid must supply that
 * id and the result listener before the user submits. Submitting checks that the nickname is not
 * empty and sends a ReqChildRegister POST. On code 0 the listener receives the new account and the
 * dialog closes; any other code shows the server message.
 */
package com.zalneria.qssdk.page.view.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.base.QSBaseDialog;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqChildRegister;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespChildAccountBean;

public class QSAddChildAccountFragment extends QSBaseDialog {
    /**
     * Sent as the pid of every registration request. It stays null until setPid is called.
     */
    private String pid;//父账号唯一id
    private ChildAccountCallBackListener childAccountCallBackListener;

    @Override
    public View onDialogCreate() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(ResourceIdUtil.getLayout("qs_dialog_add_child_account"), null);
        //取消
        View cancelView = dialogView.findViewById(ResourceIdUtil.getId("qs_child_dilaog_bt_cancel"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //输入框
        EditText nicknameEdit = (EditText) dialogView.findViewById(ResourceIdUtil.getId("qs_et_child_account_nickname"));
        //提交
        dialogView.findViewById(ResourceIdUtil.getId("qs_child_dilaog_bt_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nicknameEdit.getText().toString();
                // TextUtils.isEmpty rejects only null or the empty string, so a nickname made only
                // of spaces is still sent.
                if (TextUtils.isEmpty(nickname)) {//输入昵称呢
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_child_input_hiht"));
                    return;
                }
                doRegisterChildAction(nickname);
            }
        });
        return dialogView;
    }

    private void doRegisterChildAction(String nickname) {
        ReqChildRegister reqChildRegister = new ReqChildRegister();
        reqChildRegister.pid = pid;
        reqChildRegister.nickname = nickname;
        QsHttpManager.getInstance().sendPost(reqChildRegister, new HttpBackListener<RespDTO<RespChildAccountBean>>() {
            @Override
            public void onError(RespDTO resDto) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(RespDTO<RespChildAccountBean> resDto) {
                // Code 0 is the only success case. The listener is optional and gets the response
                // data before the dialog closes.
                if (resDto.getCode() == 0) {
                    if(childAccountCallBackListener!=null){
                        childAccountCallBackListener.childAccountInfo(resDto.getData());
                    }
                    dismiss();
                } else {
                    // The dialog stays open, so the player can change the nickname and try again.
                    ToastUtils.showToast(resDto.getMsg());
                }
            }
        });
    }

    public interface ChildAccountCallBackListener {
        void childAccountInfo(RespChildAccountBean respChildAccountBean);
    }

    /**
     * Sets both the parent id and the listener together; call it before the dialog is shown.
     */
    public void setPid(String pid, ChildAccountCallBackListener childAccountCallBackListener) {
        this.pid = pid;
        this.childAccountCallBackListener = childAccountCallBackListener;
    }
}
