/*
 * loadSplashLogo inflates the layout over the current content and schedules close on the main
 * thread; close removes the view and notifies the listener.
 */
package com.zalneria.qssdk.page.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneria.android.framework.common.util.ResourceIdUtil;

/**
 * Shows the game logo over the activity for a moment, then removes it and calls the listener's
 * finish() once.
 */
public class SplashView {
    private static final long SHOW_TIME = 1500;
    private OnSplashFinishListener listener;
    private View view;
    private boolean finished;

    /**
     * The activity argument is not used; loadSplashLogo takes its own.
     */
    public SplashView(Activity activity) {
    }

    public void setOnSplashListener(OnSplashFinishListener listener) {
        this.listener = listener;
    }

    /** The layout has a portrait and a landscape form, each with its logo. */
    public void loadSplashLogo(Activity activity) {
        // A null root drops the layout's own size, so the MATCH_PARENT params on the next line
        // make it cover the whole content area.
        view = LayoutInflater.from(activity).inflate(ResourceIdUtil.getLayout("qssdk_splashview"), null);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(this::close, SHOW_TIME);
    }

    private void close() {
        // The flag makes a second close a no-op, so the view is removed and the listener notified
        // at most once.
        if (finished) return;
        finished = true;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        if (listener != null) listener.finish();
    }

    public interface OnSplashFinishListener {
        void finish();
    }
}
