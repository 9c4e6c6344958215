/*
 * Agreement dialog whose links are wired through bindLinks. The agree button closes it and then
 * runs the callback. The other button only toasts a reminder and leaves the dialog open.
 */
package com.zalneria.qssdk.page.view.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.base.QSBaseDialog;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

/**
 * First-open agreement: links to the config's pact_url and privacy_url; agree closes it and calls
 * the callback, the game goes on only after that.
 */
public class QSAgreementFragment extends QSBaseDialog {
    /**
     * May stay unset, in which case agreeing just closes the dialog.
     */
    private AgreeCallBack agreeCallBack;

    public void setAgreeCallBack(AgreeCallBack agreeCallBack) {
        this.agreeCallBack = agreeCallBack;
    }

    @Override
    public View onDialogCreate() {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIdUtil.getLayout("qs_dialog_agreement"), null);
        QSContainerViewImp.bindLinks(getActivity(), view);
        view.findViewById(ResourceIdUtil.getId("qs_additon_bt_agree")).setOnClickListener(v -> {
            dismiss();
            if (agreeCallBack != null) agreeCallBack.callBack();
        });
        // This button never dismisses; only the agree button does.
        view.findViewById(ResourceIdUtil.getId("qs_additon_bt_noagree")).setOnClickListener(v ->
                ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_agree_toast")));
        return view;
    }

    public interface AgreeCallBack {
        void callBack();
    }
}
