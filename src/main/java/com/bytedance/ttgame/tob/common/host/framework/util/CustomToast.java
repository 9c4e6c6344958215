/*
 * Shows short, centred toasts from custom layouts whose resources are resolved by name at runtime
 * through DynamicR. There are three styles: plain text, text with an icon, and a loading layout.
 * The resource-id overloads first turn the id into text. They then pass it to
 * showToastOffset(Context, CharSequence, int, int), which moves to the main thread when needed
 * before showToastProcedureOffset builds the view. Overloads without offsets pass (0, 0). The
 * typed overloads choose a style from LOADING_TYPE, SUCCESS_TYPE or FAIL_TYPE; the icon and
 * loading styles build their toast on the calling thread.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import jaldalix.android.support.annotation.StringRes;

public class CustomToast {
    /**
     * Type codes read by the typed showToast and showToastOffset. An empty, null or unknown type
     * falls back to a plain text toast.
     */
    public static final String LOADING_TYPE = "0";
    public static final String SUCCESS_TYPE = "1";
    public static final String FAIL_TYPE = "2";
    // Robust hot-patch hook; each method first lets an installed patch take over.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fades the view's alpha from 0 to 1 over 100 ms. Only the plain text toast calls it, and it
     * starts before the toast is shown.
     */
    private static void setShowAnim(View toastView) {
        if (PatchProxy.proxy(new Object[]{toastView}, null, changeQuickRedirect, true,
                "6d2c2e1402b51275870246d955eafdb7") != null) {
            return;
        }
        ValueAnimator anim = ObjectAnimator.ofFloat(toastView, "alpha", 0.0f, 1f);
        anim.setDuration(100);
        anim.start();
    }

    /**
     * Formats the string resource with the varargs, so a resource "Saved %1$d items" with format
     * {3} becomes "Saved 3 items". A missing id or bad format is swallowed, and nothing is shown.
     */
    public static void showToast(Context context, @StringRes int messageId, Object... format) {
        if (PatchProxy.proxy(new Object[]{context, messageId, format}, null, changeQuickRedirect, true,
                "f1bada97ddbd93b834d9acad90957c6d") != null) {
            return;
        }
        if (context == null) {
            return;
        }
        String message = null;
        try {
            message = context.getResources().getString(messageId, format);
        } catch (Throwable e) {
        }
        if (message != null) {
            // The formatted text goes through the CharSequence overload, which handles the switch
            // to the main thread.
            showToast(context, message);
        }
    }

    /**
     * Same as the formatted showToast, but keeps the caller's pixel offsets from the screen
     * centre.
     */
    public static void showToastOffset(Context context, @StringRes int messageId, int offsetX, int offsetY, Object... format) {
        if (PatchProxy.proxy(new Object[]{context, messageId, offsetX, offsetY, format}, null, changeQuickRedirect,
                true, "03fd8051475c86b3d2958e8231a95ca2") != null) {
            return;
        }
        if (context == null) {
            return;
        }
        String message = null;
        try {
            message = context.getResources().getString(messageId, format);
        } catch (Throwable e) {
        }
        if (message != null) {
            showToastOffset(context, message, offsetX, offsetY);
        }
    }

    /**
     * Shows a plain toast at the exact centre by delegating with offsets (0, 0).
     */
    private static void showToastProcedure(Context context, CharSequence message) {
        if (PatchProxy.proxy(new Object[]{context, message}, null, changeQuickRedirect, true,
                "84bec869fbe82ff4ae9e190aa3cdadd3") != null) {
            return;
        }
        showToastProcedureOffset(context, message ,0,0);
    }

    /**
     * Builds and shows the plain text toast. Inside this class it is reached on the main thread
     * through showToastOffset(Context, CharSequence, int, int). A null context or an empty message
     * shows nothing.
     */
    public static void showToastProcedureOffset(Context context, CharSequence message,int offsetX, int offsetY ) {
        if (PatchProxy.proxy(new Object[]{context, message, offsetX, offsetY}, null, changeQuickRedirect, true,
                "95725629fe7fd3bb06035f018a593223") != null) {
            return;
        }
        if (context != null && !TextUtils.isEmpty(message)) {
            View toastView = LayoutInflater.from(context)
                    .inflate(DynamicR.getResId("jaldalix_layout_custom_toast", "layout"), null);
            UnitUtils.INSTANCE.scaleIfNeed(toastView, 0);
            setShowAnim(toastView);
            TextView messageView = toastView.findViewById(DynamicR.getResId("tv_custom_toast", "id"));
            messageView.setText(message);

            Toast toast = new Toast(context.getApplicationContext());
            // The toast is placed at the screen centre, shifted by offsetX and offsetY pixels; (0,
            // 0) is the exact centre.
            toast.setGravity(Gravity.CENTER, offsetX, offsetY);
            // Every style in this class uses LENGTH_SHORT; there is no way to choose a longer
            // duration.
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.show();
        }
    }

    /**
     * Icon toast at the exact centre; the work is done by showToastWithIconOffset.
     */
    public static void showToastWithIcon(Context context, CharSequence message, Drawable icon) {
        if (PatchProxy.proxy(new Object[]{context, message, icon}, null, changeQuickRedirect, true,
                "17f4f11bd2986393f632739f756c74d3") != null) {
            return;
        }
        showToastWithIconOffset(context, message, icon,0,0);
    }
    /**
     * Needs a non-null icon as well as a context and text; if any is missing, nothing is shown.
     * Unlike the plain toast, it has no fade-in.
     */
    public static void showToastWithIconOffset(Context context, CharSequence message, Drawable icon,int offsetX, int offsetY) {
        if (PatchProxy.proxy(new Object[]{context, message, icon, offsetX, offsetY}, null, changeQuickRedirect, true,
                "89e7c35d0ae8e88abc8f5291e34c6438") != null) {
            return;
        }
        if (context != null && !TextUtils.isEmpty(message) && icon != null) {
            View toastView = LayoutInflater.from(context)
                    .inflate(DynamicR.getResId("jaldalix_layout_custom_toast_icon", "layout"), null);
            UnitUtils.INSTANCE.scaleIfNeed(toastView, 0);
            ImageView iconView = toastView.findViewById(DynamicR.getResId("iv_custom_toast_icon", "id"));
            // The drawable is set as the background, so it is stretched to the image view's
            // bounds.
            iconView.setBackground(icon);
            TextView messageView = toastView.findViewById(DynamicR.getResId("tv_custom_toast_icon", "id"));
            messageView.setText(message);

            Toast toast = new Toast(context.getApplicationContext());
            toast.setGravity(Gravity.CENTER, offsetX, offsetY);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.show();
        }
    }

    /**
     * Loading-style toast at the exact centre; the work is done by showToastWithLoadingOffset.
     */
    public static void showToastWithLoading(Context context, CharSequence message) {
        if (PatchProxy.proxy(new Object[]{context, message}, null, changeQuickRedirect, true,
                "89bbef6c845e8e7bea6dccb3d9f335cd") != null) {
            return;
        }
        showToastWithLoadingOffset(context, message,0,0);
    }

    /**
     * Uses the loading layout with text only; there is no icon argument and no fade-in. A null
     * context or an empty message shows nothing.
     */
    public static void showToastWithLoadingOffset(Context context, CharSequence message,int offsetX, int offsetY ) {
        if (PatchProxy.proxy(new Object[]{context, message, offsetX, offsetY}, null, changeQuickRedirect, true,
                "fd0056bae955381c0a0822ff455cf21c") != null) {
            return;
        }
        if (context != null && !TextUtils.isEmpty(message)) {
            View toastView = LayoutInflater.from(context)
                    .inflate(DynamicR.getResId("jaldalix_layout_custom_toast_loading", "layout"), null);
            UnitUtils.INSTANCE.scaleIfNeed(toastView, 0);
            TextView messageView = toastView.findViewById(DynamicR.getResId("tv_custom_toast_loading", "id"));
            messageView.setText(message);

            Toast toast = new Toast(context.getApplicationContext());
            toast.setGravity(Gravity.CENTER,offsetX, offsetY);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.show();
        }

    }

    /**
     * Java binds a call with no format arguments to this overload instead of the varargs one.
     */
    public static void showToast(Context context, @StringRes int messageId) {
        if (PatchProxy.proxy(new Object[]{context, messageId}, null, changeQuickRedirect, true,
                "4937015480e6c2b07f8f7cd3548e8511") != null) {
            return;
        }
        showToastOffset(context,messageId,0,0);
    }

    public static void showToastOffset(Context context, @StringRes int messageId,int offsetX, int offsetY ) {
        if (PatchProxy.proxy(new Object[]{context, messageId, offsetX, offsetY}, null, changeQuickRedirect, true,
                "23bda043089afa340190fedbca549740") != null) {
            return;
        }
        if (context == null) {
            return;
        }
        // getText keeps any styling in the resource, whereas the formatted overloads go through
        // getString.
        showToastOffset(context, context.getResources().getText(messageId),offsetX,offsetY);
    }


    /**
     * Typed toast at the exact centre; the choice of style happens in showToastOffset.
     */
    public static void showToast(Context context, CharSequence message,String type) {
        if (PatchProxy.proxy(new Object[]{context, message, type}, null, changeQuickRedirect, true,
                "5571f404dc222d6258dfcf23016eaafb") != null) {
            return;
        }
        showToastOffset(context, message, type,0,0);
    }
    public static void showToastOffset(Context context, CharSequence message, String type,int offsetX, int offsetY ) {
        if (PatchProxy.proxy(new Object[]{context, message, type, offsetX, offsetY}, null, changeQuickRedirect, true,
                "7fb03cf08bcdc0f2cc22e8d9e6497445") != null) {
            return;
        }
        // This check also keeps a null type away from the String switch, which would throw on
        // null.
        if(TextUtils.isEmpty(type)){
            showToastOffset(context,message,offsetX,offsetY);
            return;
        }
        switch (type){
            case LOADING_TYPE:
                showToastWithLoadingOffset(context,message,offsetX,offsetY);
                break;
            case SUCCESS_TYPE:
                // The success and fail icons are drawables looked up by name and shown with the
                // icon layout.
                Drawable successIcon = context.getDrawable(DynamicR.getResId("union_drawer_bg_tick", "drawable"));
                showToastWithIconOffset(context,message,successIcon,offsetX,offsetY);
                break;
            case FAIL_TYPE:
                Drawable failIcon = context.getDrawable(DynamicR.getResId("union_drawer_bg_cross", "drawable"));
                showToastWithIconOffset(context,message,failIcon,offsetX,offsetY);
                break;
            default:
                // Any type value other than the three constants gives a plain text toast.
                showToastOffset(context,message,offsetX,offsetY);
                break;
        }
    }
    
    /**
     * Plain text toast at the exact centre; threading is handled by showToastOffset.
     */
    public static void showToast(final Context context, final CharSequence message) {
        if (PatchProxy.proxy(new Object[]{context, message}, null, changeQuickRedirect, true,
                "18f711d07a764d67950bb584ffd9257b") != null) {
            return;
        }
        showToastOffset(context,message,0,0);
    }

    public static void showToastOffset(final Context context, final CharSequence message, final int offsetX, final int offsetY ) {
        if (PatchProxy.proxy(new Object[]{context, message, offsetX, offsetY}, null, changeQuickRedirect, true,
                "5a6158e47f013fcd7704c1805c5cac40") != null) {
            return;
        }
        // A toast's view must be built on the main thread, so calls from any other thread are
        // posted to the main-thread executor. The arguments are captured as finals for that
        // purpose.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                // The anonymous Runnable carries its own patch hook, checked per instance in run.
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                            "0c880b80aa99ae543d6100f35736c0b4") != null) {
                        return;
                    }
                    showToastProcedureOffset(context, message,offsetX,offsetY);
                }
            });
        } else {
            // On the main thread already, the toast is built and shown synchronously before this
            // method returns.
            showToastProcedureOffset(context, message,offsetX,offsetY);
        }
    }

}
