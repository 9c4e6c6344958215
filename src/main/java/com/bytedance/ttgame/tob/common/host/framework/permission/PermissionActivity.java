/*
 * Full-screen screen that shows the permission request for a request code and permission list
 * passed in its intent extras by PermissionController. onCreate validates the extras and puts a
 * PermissionFragment into the container. When the system reports the result, it is forwarded to
 * PermissionController.dispatchPermissionResult, the fragment is removed by its tag, and the
 * activity finishes. The back key closes the screen only when the intent allows it.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.bytedance.ttgame.tob.common.host.framework.HostAppFragmentBaseActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import jaldalix.android.support.annotation.NonNull;
import jaldalix.android.support.annotation.Nullable;
import jaldalix.android.support.annotation.RequiresApi;
import jaldalix.android.support.v4.app.Fragment;
import jaldalix.android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class PermissionActivity extends HostAppFragmentBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String FRAGMENT_TAG = "tag_permission";

    /**
     * Requires API 23, the level at which runtime permission requests exist.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(
                new Object[]{savedInstanceState},
                this, changeQuickRedirect, false,
                "cccba0e8054637b519b537f4d66de3bf") != null) {
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(DynamicR.getResId("jaldalix_activity_permission_tips", "layout"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without an intent there is nothing to request, so the screen closes at once.
        if (getIntent() == null) {
            finish();
            return;
        }

        int requestCode = getIntent().getIntExtra(PermissionController.KEY_REQUEST_CODE, 0);
        ArrayList<String> list = getIntent().getStringArrayListExtra(PermissionController.KEY_PERMISSIONS);
        // Codes handed out by PermissionController start at 1, so 0, the getIntExtra default,
        // marks a missing code. A missing code or a null or empty list closes the screen without
        // calling any listener.
        if (requestCode == 0 || list == null || list.isEmpty()) {
            finish();
            return;
        }

        replace(PermissionFragment.newInstance(requestCode, list));
    }

    /**
     * Clears the back stack, then replaces whatever is in fragment_container with the given
     * fragment under FRAGMENT_TAG, the tag that onRequestPermissionsResult later looks up.
     * commitAllowingStateLoss avoids the exception a plain commit throws after state is saved, and
     * executePendingTransactions applies the change right away. Failures are only printed, and the
     * activity then stays open without a fragment.
     */
    private void replace(Fragment fragment) {
        if (PatchProxy.proxy(
                new Object[]{fragment},
                this, changeQuickRedirect, false,
                "c15bd4b23e7e73707357e5e4641e2e8b") != null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && fragment != null) {
            try {
                clearBackStack(fragmentManager);
                fragmentManager.beginTransaction()
                        .replace(DynamicR.getResId("fragment_container", "id"), fragment, FRAGMENT_TAG)
                        .commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * popBackStack only queues a pop, so one pop is queued for each entry counted beforehand. The
     * pops run with the executePendingTransactions call in replace.
     */
    private void clearBackStack(FragmentManager fragmentManager) {
        if (PatchProxy.proxy(
                new Object[]{fragmentManager},
                this, changeQuickRedirect, false,
                "f1538f276f9fed83b6df5833d8e76dfc") != null) {
            return;
        }

        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            fragmentManager.popBackStack();
        }
    }


    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
                "f6ada48d97b8c22c9167ce084c2a28b2") != null) {
            return;
        }
        // KEY_ALLOW_CLOSE defaults to false, so the back key is ignored unless the launching
        // intent set the extra to true.
        if (getIntent() != null && getIntent().getBooleanExtra(PermissionController.KEY_ALLOW_CLOSE, false)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (PatchProxy.proxy(
                new Object[]{requestCode, permissions, grantResults},
                this, changeQuickRedirect, false,
                "571d4021b169b5365bbf42cba52f3e85") != null) {
            return;
        }
        // The result goes to the controller first, so the listener runs before the fragment is
        // removed and the activity finishes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionController.dispatchPermissionResult(this, requestCode, permissions, grantResults);

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish runs even if removing the fragment threw.
        finish();
    }

}
