/*
 * Posts each toast to a Handler on the main looper, so the toast is built and shown on the UI
 * thread whatever thread calls.
 */
package com.zalneria.android.framework;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toast on the application context; callable from any thread.
 */
public class ToastUtils {
    public static void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QS.app(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
