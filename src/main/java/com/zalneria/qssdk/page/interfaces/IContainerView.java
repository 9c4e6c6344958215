/*
 * Callbacks a hosted screen gets from its activity: back and key events it may consume, destroy
 * and resume, activity results, and permission results.
 */
package com.zalneria.qssdk.page.interfaces;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * A screen shown by ContainerActivity. onBackPressed and onKeyDown return true when the view has
 * consumed the event, false to let the activity handle it.
 */
public interface IContainerView {
    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onDestory();

    void onResume();

    void onResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
