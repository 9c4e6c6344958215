/*
 * Subclasses build their view in onDialogCreate, which onCreateView returns unchanged; onCreate
 * sets the style, and show adds a dialog through a fragment transaction.
 */
package com.zalneria.qssdk.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneria.android.framework.common.util.ResourceIdUtil;

/**
 * Base of the SDK's dialogs: a DialogFragment in style ZalneRia_Dialog whose content comes from
 * onDialogCreate. The user leaves it only through its own buttons.
 */
public abstract class QSBaseDialog extends DialogFragment {

    public abstract View onDialogCreate();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog itself is created, which is why it sits here in
        // onCreate rather than later.
        setStyle(STYLE_NO_TITLE, ResourceIdUtil.getStyle("ZalneRia_Dialog"));
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onDialogCreate();
    }

    /** Shows dialog on activity under tag; a dialog already shown is left as it is. */
    public void show(Activity activity, QSBaseDialog dialog, String tag) {
        if (activity == null || activity.isFinishing() || dialog.isAdded()) return;
        // commitAllowingStateLoss lets the dialog show even after the activity saved its state,
        // where commit would throw; such a dialog may not come back after recreation.
        activity.getFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }
}
