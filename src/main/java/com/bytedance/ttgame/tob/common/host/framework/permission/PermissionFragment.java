/*
 * Headless fragment that, when first created, asks for the permissions listed in its arguments.
 * The request code stored there is used for the request. Nothing is returned through the fragment,
 * because the result goes to the activity.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import android.os.Bundle;

import java.util.ArrayList;

import jaldalix.android.support.v4.app.ActivityCompat;
import jaldalix.android.support.v4.app.Fragment;

/**
 * Asks the system for the permissions once, with the activity's own request code, so that
 * PermissionActivity.onRequestPermissionsResult receives the code PermissionController handed out.
 */
public class PermissionFragment extends Fragment {
    private static final String KEY_REQUEST_CODE = "request_code";
    private static final String KEY_PERMISSIONS = "permissions";

    public static Fragment newInstance(int requestCode, ArrayList<String> permissions) {
        Bundle args = new Bundle();
        // Arguments survive recreation, so the code and the list are still there after a
        // configuration change.
        args.putInt(KEY_REQUEST_CODE, requestCode);
        args.putStringArrayList(KEY_PERMISSIONS, permissions);
        PermissionFragment fragment = new PermissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is made only on first creation, because after recreation savedInstanceState
        // is non-null. A fragment without arguments or without an activity asks for nothing.
        if (savedInstanceState == null && getArguments() != null && getActivity() != null) {
            ArrayList<String> permissions = getArguments().getStringArrayList(KEY_PERMISSIONS);
            // The request goes through the activity, not the fragment, so the request code reaches
            // the activity unchanged.
            ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[0]),
                    getArguments().getInt(KEY_REQUEST_CODE));
        }
    }
}
