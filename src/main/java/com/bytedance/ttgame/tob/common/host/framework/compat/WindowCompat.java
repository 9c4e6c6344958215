/*
 * Static helpers that make a window full screen and edge to edge, plus an InsetsController that
 * hides system bars. Each branch uses the API 30 WindowInsetsController path when it exists. Below
 * API 30 it falls back to the older system UI visibility flags on the decor view or the given
 * view.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * Full-screen, edge-to-edge windows and their system bars.
 */
public class WindowCompat {

    public static void setFullScreen(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // From API 28, content is laid into the display cutout on the short edges, so the
        // full-screen window is not letterboxed around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    public static void enableEdgeToEdge(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and up, the decor stops insetting content for the system bars. Below that,
            // the three layout flags have the same effect and are OR-ed in, so existing flags stay
            // set.
            window.setDecorFitsSystemWindows(false);
        } else {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    public static InsetsController getInsetsController(Window window, View view) {
        return new InsetsController(window, view);
    }

    public static class InsetsController {
        private final Window mWindow;
        private final View mView;
        /**
         * Stored so getSystemBarsBehavior answers on every API level. Below API 30 the value is
         * only remembered and has no effect.
         */
        private int mSystemBarsBehavior;

        InsetsController(Window window, View view) {
            mWindow = window;
            mView = view;
        }

        public int getSystemBarsBehavior() {
            return mSystemBarsBehavior;
        }

        /**
         * Behaviour values are the platform's (2: bars shown transiently by swipe).
         */
        public void setSystemBarsBehavior(int behavior) {
            mSystemBarsBehavior = behavior;
            // A window without an insets controller keeps just the stored value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mWindow.getInsetsController() != null) {
                mWindow.getInsetsController().setSystemBarsBehavior(behavior);
            }
        }

        /**
         * Below API 30 only the system-bar bits of types matter. Any of them hides the status and
         * navigation bars together, with sticky immersive mode. An ime-only mask (8 & 7 = 0) does
         * nothing there.
         */
        public void hide(int types) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = mWindow.getInsetsController();
                if (controller != null) {
                    controller.hide(types);
                }
            } else if ((types & WindowInsetsCompat.Type.systemBars()) != 0) {
                mView.setSystemUiVisibility(mView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }
}
