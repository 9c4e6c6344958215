/*
 * Dialog that shows the "content" string from its arguments and closes when the agree button is
 * tapped.
 */
package com.zalneria.qssdk.page.view.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.base.QSBaseDialog;

/**
 * Anti-addiction notice with the server's message (argument content).
 */
public class QSAdditionFragment extends QSBaseDialog {

    @Override
    public View onDialogCreate() {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIdUtil.getLayout("qs_dialog_addition"), null);
        ((TextView) view.findViewById(ResourceIdUtil.getId("qs_addition_tv"))).setText(getArguments().getString("content"));
        // Agreeing only dismisses; no callback or result is sent.
        view.findViewById(ResourceIdUtil.getId("qs_additon_bt_agree")).setOnClickListener(v -> dismiss());
        return view;
    }
}
