/*
 * Finds out whether the current screen has a display cutout (notch) and records its insets in
 * static fields that the getters return. Everything works on one Activity held in a static field,
 * so initNotch or setActivity must run before isNotch or isNotchSync. On API 28 and above the
 * check reads the window's DisplayCutout, either posted to the decor view (isNotch) or right away
 * (isNotchSync). On API 26–27 vendor-specific probes run in a fixed order, and the first match
 * sets only the top inset. setDestory clears the Activity reference.
 */
package com.zalneria.android.framework.common.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.bytedance.ttgame.tob.common.host.framework.compat.LayoutInDisplayCutoutCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class NotchUtils {

    /**
     * Records which detection path matched. NONE is the start value, initNotch sets DEFAULT on API
     * 28+, and the API 26–27 chain sets one of the vendor constants.
     */
    public enum PhoneType {
        NONE,
        DEFAULT, XIAOMI, HUAWEI, OPPO, VIVO, SAMSUNG, ONEPLUS, NUBIA, SMARTISAN, LENOVO, MEIZU
    }

    /**
     * Receives the result of the asynchronous isNotch check; the API 28+ path invokes it once,
     * later, from a runnable posted to the decor view.
     */
    public interface NotchCallback {
        void isNotch(boolean isNotch);
    }

    /**
     * The Activity whose window, resources and class loader every probe uses; it stays null until
     * initNotch or setActivity runs, and setDestory sets it back to null.
     */
    private static Activity sActivity;

    private static PhoneType sPhoneType = PhoneType.NONE;
    /**
     * Cutout insets in pixels, starting at 0 and never reset. A later check that finds no notch
     * leaves the earlier values in place. notchDown, notchLeft and notchRight are written only by
     * the API 28+ paths.
     */
    private static int notchUp = 0;
    private static int notchDown = 0;
    private static int notchLeft = 0;
    private static int notchRight = 0;

    /**
     * Reads the cutout after the decor view has processed the posted runnable. getRootWindowInsets
     * is null until the view is attached, so posting gives the window time to attach before the
     * read.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static void getNotchParams(final NotchCallback notchCallback) {
        final View decorView = sActivity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // Each early return still calls the callback with false, so the callback runs
                // exactly once per post whatever the outcome.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    notchCallback.isNotch(false);
                    return;
                }
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets == null) {
                    notchCallback.isNotch(false);
                    return;
                }
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout == null) {
                    notchCallback.isNotch(false);
                    return;
                }
                List<Rect> rectList = displayCutout.getBoundingRects();
                // Only a cutout with at least one bounding rectangle counts as a notch; in that
                // case all four safe insets are copied into the static fields before the callback
                // fires.
                if (rectList != null && rectList.size() > 0) {
                    notchUp = displayCutout.getSafeInsetTop();
                    notchDown = displayCutout.getSafeInsetBottom();
                    notchLeft = displayCutout.getSafeInsetLeft();
                    notchRight = displayCutout.getSafeInsetRight();
                    notchCallback.isNotch(true);
                } else {
                    notchCallback.isNotch(false);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static boolean getNotchParamsSync() {
        boolean hasNotch = false;
        View decorView = sActivity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return hasNotch;
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return hasNotch;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return hasNotch;
        }
        List<Rect> rectList = displayCutout.getBoundingRects();
        if (rectList != null && rectList.size() > 0) {
            notchUp = displayCutout.getSafeInsetTop();
            notchDown = displayCutout.getSafeInsetBottom();
            notchLeft = displayCutout.getSafeInsetLeft();
            notchRight = displayCutout.getSafeInsetRight();
            hasNotch = true;
        }
        return hasNotch;
    }

    /**
     * Calls HwNotchSizeUtil.getNotchSize through reflection. Any Exception, such as a missing
     * class or method, is swallowed and {0, 0} is returned; callers read index 1.
     */
    private static int[] getNotchSize_huawei() {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = sActivity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        } catch (Throwable throwable) {
            throw throwable;
        }
        return ret;
    }

    /**
     * Returns the framework integer resource "notch_h" as stored, without unit conversion, or 0
     * when the resource id is not found or no Activity is set.
     */
    private static int getNotchSize_lenovo() {
        int res = 0;
        if (sActivity != null) {
            int resourceId = sActivity.getResources().getIdentifier("notch_h", "integer", "android");
            if (resourceId > 0) {
                res = sActivity.getResources().getInteger(resourceId);
            }
        }
        return res;
    }

    /**
     * Returns the framework dimension "fringe_height" converted to pixels, or 0 when it is absent
     * or no Activity is set.
     */
    private static int getNotchSize_meizu() {
        int res = 0;
        if (sActivity != null) {
            int resourceId = sActivity.getResources().getIdentifier("fringe_height", "dimen", "android");
            if (resourceId > 0) {
                res = sActivity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return res;
    }

    /**
     * Returns a two-element array whose index 1 callers use as the top notch height. A few models,
     * matched exactly and ignoring case, get fixed values; any other model gets values read from
     * the display.
     */
    @SuppressLint("NewApi")
    private static int[] getNotchSize_xiaomi() {
        int[] ret = new int[]{0, 0};
        String model = Build.MODEL;
        if (model.equalsIgnoreCase("MI 8") || model.equalsIgnoreCase("MI 8 Explorer Edition") || model.equalsIgnoreCase("MI 8 UD")) {
            ret[0] = 560;
            ret[1] = 89;
            return ret;
        }
        if (model.equalsIgnoreCase("MI 8 SE")) {
            ret[0] = 560;
            ret[1] = 85;
            return ret;
        }
        if (model.equalsIgnoreCase("MI 8 Lite")) {
            ret[0] = 296;
            ret[1] = 82;
            return ret;
        }
        if (model.equalsIgnoreCase("POCO F1")) {
            ret[0] = 588;
            ret[1] = 86;
            return ret;
        }
        if (model.equalsIgnoreCase("Redmi 6 Pro")) {
            ret[0] = 352;
            ret[1] = 89;
            return ret;
        }
        if (model.equalsIgnoreCase("Redmi Note 7")) {
            ret[0] = 116;
            ret[1] = 79;
            return ret;
        }

        // Below API 28 a model not in the table returns {0, 0}. From isNotch and isNotchSync this
        // is the only case, since their vendor chain runs only below API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return ret;
        try {
            WindowManager windowManager = (WindowManager) sActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            // Index 0 is filled with the display width before the insets are checked, so an early
            // return yields {width, 0}.
            ret[0] = dm.widthPixels;
            WindowInsets windowInsets = sActivity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets == null) {
                return ret;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return ret;
            }
            ret[1] = displayCutout.getSafeInsetTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Framework "status_bar_height" in pixels, or 0 if unavailable; several vendor branches use it
     * as the notch height.
     */
    public static int getStatusBarHeight() {
        int res = 0;
        if (sActivity != null) {
            int resourceId = sActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                res = sActivity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return res;
    }

    /**
     * True only when the framework boolean "config_screen_has_notch" exists and is true.
     */
    private static boolean hasNotchInScreen_Lenovo() {
        boolean ret = false;
        if (sActivity != null) {
            int resourceId = sActivity.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
            if (resourceId > 0) {
                ret = sActivity.getResources().getBoolean(resourceId);
            }
        }
        return ret;
    }

    /**
     * Reads the static field FlymeFeature.IS_FRINGE_DEVICE by reflection (get(null) works only
     * because the field is static); on any failure it logs and returns false.
     */
    private static boolean hasNotchInScreen_Meizu() {
        boolean ret = false;
        try {
            Class c = Class.forName("flyme.config.FlymeFeature");
            Field get = c.getDeclaredField("IS_FRINGE_DEVICE");
            ret = (boolean) get.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Detected only by a substring of Build.MODEL, so a model whose name contains this code
     * matches too.
     */
    private static boolean hasNotchInScreen_Nubia() {
        return Build.MODEL.contains("NX606J");
    }

    private static boolean hasNotchInScreen_OnePlus() {
        return Build.MODEL.contains("ONEPLUS A6000") || Build.MODEL.contains("ONEPLUS A6010") || Build.MODEL.contains("GM1900");
    }

    /**
     * Asks the package manager for a vendor system feature string; no reflection is needed.
     */
    private static boolean hasNotchInScreen_Oppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchInScreen_Samsung(Context context) {
        boolean ret = false;
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resourceId > 0) {
                spec = resources.getString(resourceId);
            }
            // True only when the framework string "config_mainBuiltInDisplayCutout" exists and is
            // non-empty.
            ret = spec != null && !TextUtils.isEmpty(spec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasNotchInScreen_Smartisan() {
        boolean ret = false;
        try {
            Class c = Class.forName("smartisanos.api.DisplayUtilsSmt");
            Method get = c.getMethod("isFeatureSupport", int.class);
            // Invokes the static isFeatureSupport with argument 1; the receiver passed to invoke
            // is ignored for static methods.
            ret = (boolean) get.invoke(c, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @SuppressLint("DefaultLocale")
    private static boolean hasNotchInScreen_Vivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Compares the result's string form with "TRUE" after upper-casing, so both a Boolean
            // and a String return value are accepted; exceptions leave ret false.
            ret = get.invoke(FtFeature, 0x00000020).toString().toUpperCase().equals("TRUE");
        } catch (Exception e) {

        } catch (Throwable throwable) {
            throw throwable;
        }
        return ret;
    }

    @SuppressLint("NewApi")
    private static boolean hasNotchInScreen_Xiaomi(Context context) {
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("getInt", String.class, int.class);
            // Reads the system property "ro.miui.notch" with 0 as the default; only a value of
            // exactly 1 counts as a notch.
            int notchInScreenVoio = (int) get.invoke(SystemProperties, "ro.miui.notch", 0);
            ret = notchInScreenVoio == 1 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @SuppressLint("DefaultLocale")
    private static boolean hasNotchInScreen_huawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            Object object = get.invoke(HwNotchSizeUtil);
            // A null result from the reflective call keeps ret false rather than throwing on
            // toString.
            if (object != null) {
                ret = object.toString().toUpperCase().equals("TRUE");
            }
        } catch (Exception e) {

        } catch (Throwable throwable) {
            throw throwable;
        }
        return ret;
    }

    /**
     * Stores the Activity and, on API 28+, marks the type DEFAULT and lets the window lay out into
     * the cutout area.
     */
    public static void initNotch(Activity activity) {
        sActivity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sPhoneType = PhoneType.DEFAULT;
            WindowManager.LayoutParams lp = sActivity.getWindow().getAttributes();
            // The window attributes are copied, changed and then written back with setAttributes;
            // changing the copy alone would have no effect.
            LayoutInDisplayCutoutCompat.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            sActivity.getWindow().setAttributes(lp);
            // This sets the flags outright, so any system UI visibility flags set earlier on the
            // decor view are replaced, not combined.
            sActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
    }


    private static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;
    /**
     * Used as the divisor in the vivo height formula, where 0x20 is 32.
     */
    private static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    /**
     * Result goes to the callback. On API 28+ it arrives later through a post; on lower levels it
     * is called before this method returns.
     */
    public static void isNotch(NotchCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotchUtils.getNotchParams(callback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = sActivity.getApplicationContext();
            if (NotchUtils.hasNotchInScreen_huawei(context)) {
                sPhoneType = PhoneType.HUAWEI;
                notchUp = NotchUtils.getNotchSize_huawei()[1];
                callback.isNotch(true);
            } else if (NotchUtils.hasNotchInScreen_Oppo(context)) {
                sPhoneType = PhoneType.OPPO;
                // Fixed height, not measured from the device.
                notchUp = 80;
                callback.isNotch(true);
            } else if (NotchUtils.hasNotchInScreen_Vivo(context)) {
                sPhoneType = PhoneType.VIVO;
                // Integer arithmetic truncates: with a 96 px status bar, 96 * 27 = 2592 and 2592 /
                // 32 = 81.
                notchUp = NotchUtils.getStatusBarHeight() * 27 / NOTCH_IN_SCREEN_VOIO;
                callback.isNotch(true);
            } else if (NotchUtils.hasNotchInScreen_Xiaomi(context)) {
                sPhoneType = PhoneType.XIAOMI;
                int xiaomiUpHeight = NotchUtils.getNotchSize_xiaomi()[1];
                // On this branch the SDK is below 28, so a model missing from the table gives 0
                // and the status bar height is used instead.
                if (xiaomiUpHeight == 0) xiaomiUpHeight = NotchUtils.getStatusBarHeight();
                notchUp = xiaomiUpHeight;
                callback.isNotch(true);
            } else if (NotchUtils.hasNotchInScreen_Samsung(context)) {
                sPhoneType = PhoneType.SAMSUNG;
                notchUp = NotchUtils.getStatusBarHeight();
                callback.isNotch(true);
            } else if (NotchUtils.hasNotchInScreen_Nubia()) {
                sPhoneType = PhoneType.NUBIA;
                notchUp = NotchUtils.getStatusBarHeight();
                callback.isNotch(true);
            } else if (NotchUtils.hasNotchInScreen_OnePlus()) {
                sPhoneType = PhoneType.ONEPLUS;
                notchUp = NotchUtils.getStatusBarHeight();
                callback.isNotch(true);
            } else if (NotchUtils.hasNotchInScreen_Smartisan()) {
                sPhoneType = PhoneType.SMARTISAN;
                notchUp = NotchUtils.getStatusBarHeight();
                callback.isNotch(true);
            } else if (NotchUtils.hasNotchInScreen_Lenovo()) {
                sPhoneType = PhoneType.LENOVO;
                notchUp = NotchUtils.getNotchSize_lenovo();
                callback.isNotch(true);
            } else if (NotchUtils.hasNotchInScreen_Meizu()) {
                sPhoneType = PhoneType.MEIZU;
                notchUp = NotchUtils.getNotchSize_meizu();
                callback.isNotch(true);
            } else {
                callback.isNotch(false);
            }
        } else {
            // Below API 26 no probing is done and the result is always false.
            callback.isNotch(false);
        }
    }

    /**
     * Synchronous twin of isNotch with the same branch order and side effects, returning the
     * result instead of calling back.
     */
    public static boolean isNotchSync() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return NotchUtils.getNotchParamsSync();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = sActivity.getApplicationContext();
            if (NotchUtils.hasNotchInScreen_huawei(context)) {
                sPhoneType = PhoneType.HUAWEI;
                notchUp = NotchUtils.getNotchSize_huawei()[1];
                return true;
            } else if (NotchUtils.hasNotchInScreen_Oppo(context)) {
                sPhoneType = PhoneType.OPPO;
                notchUp = 80;
                return true;
            } else if (NotchUtils.hasNotchInScreen_Vivo(context)) {
                sPhoneType = PhoneType.VIVO;
                notchUp = NotchUtils.getStatusBarHeight() * 27 / NOTCH_IN_SCREEN_VOIO;
                return true;
            } else if (NotchUtils.hasNotchInScreen_Xiaomi(context)) {
                sPhoneType = PhoneType.XIAOMI;
                int xiaomiUpHeight = NotchUtils.getNotchSize_xiaomi()[1];
                if (xiaomiUpHeight == 0) xiaomiUpHeight = NotchUtils.getStatusBarHeight();
                notchUp = xiaomiUpHeight;
                return true;
            } else if (NotchUtils.hasNotchInScreen_Samsung(context)) {
                sPhoneType = PhoneType.SAMSUNG;
                notchUp = NotchUtils.getStatusBarHeight();
                return true;
            } else if (NotchUtils.hasNotchInScreen_Nubia()) {
                sPhoneType = PhoneType.NUBIA;
                notchUp = NotchUtils.getStatusBarHeight();
                return true;
            } else if (NotchUtils.hasNotchInScreen_OnePlus()) {
                sPhoneType = PhoneType.ONEPLUS;
                notchUp = NotchUtils.getStatusBarHeight();
                return true;
            } else if (NotchUtils.hasNotchInScreen_Smartisan()) {
                sPhoneType = PhoneType.SMARTISAN;
                notchUp = NotchUtils.getStatusBarHeight();
                return true;
            } else if (NotchUtils.hasNotchInScreen_Lenovo()) {
                sPhoneType = PhoneType.LENOVO;
                notchUp = NotchUtils.getNotchSize_lenovo();
                return true;
            } else if (NotchUtils.hasNotchInScreen_Meizu()) {
                sPhoneType = PhoneType.MEIZU;
                notchUp = NotchUtils.getNotchSize_meizu();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Compares the current display's pixel size, falling back to true if reading metrics fails.
     */
    public static boolean isPortrait(Activity activity) {
        boolean ret = true;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // A square display (height equal to width) counts as not portrait; a 1080 by 2340
            // display gives true.
            ret = height > width;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Drops the static Activity reference; after this, isNotch and isNotchSync need a new
     * setActivity or initNotch before use.
     */
    public static void setDestory() {
        if (sActivity != null) {
            sActivity = null;
        }
    }

    /**
     * Uses the configuration's orientation rather than pixel sizes, so it can differ from
     * isPortrait(Activity) on square or undefined orientations.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Only the API 28+ path sets this; otherwise it stays 0 or keeps an earlier value.
     */
    public static int getNotchDown() {
        return notchDown;
    }

    public static int getNotchLeft() {
        return notchLeft;
    }

    public static int getNotchRight() {
        return notchRight;
    }

    /**
     * Set by every path that detects a notch; 0 until the first positive detection.
     */
    public static int getNotchUp() {
        return notchUp;
    }
}
