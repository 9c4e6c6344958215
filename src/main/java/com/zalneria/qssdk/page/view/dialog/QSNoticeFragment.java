/*
 * Notice dialog that picks the landscape or portrait layout from the current orientation and loads
 * the config's notice image into it. A tap on the image opens the notice URL through
 * ZalneRiaAgreementView.open, and the close button dismisses the dialog.
 */
package com.zalneria.qssdk.page.view.dialog;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.base.QSBaseDialog;
import com.zalneria.qssdk.http.response.bean.RespConfigNoticeResource;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.view.ZalneRiaAgreementView;

/**
 * Login notice: the config's notice_image; a tap opens notice_url.
 */
public class QSNoticeFragment extends QSBaseDialog {

    @Override
    public View onDialogCreate() {
        // The layout is chosen once, when the dialog view is built.
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIdUtil.getLayout(land ? "qs_dialog_notice_land" : "qs_dialog_notice"), null);
        // Read once, so the click below keeps using this object even if the config changes later.
        final RespConfigNoticeResource notice = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getNotice_resource();
        ImageView image = view.findViewById(ResourceIdUtil.getId("qs_notice_iv"));
        QS.image().bind(image, notice.getNotice_image());
        image.setOnClickListener(v -> ZalneRiaAgreementView.open(getActivity(), notice.getNotice_url(), ""));
        view.findViewById(ResourceIdUtil.getId("qs_notice_close")).setOnClickListener(v -> dismiss());
        return view;
    }
}
