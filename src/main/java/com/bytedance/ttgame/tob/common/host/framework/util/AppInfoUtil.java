/*
 * Reads facts about the running app and checks whether other apps are installed, always through
 * the PackageManager of the application context. Name, version code and version name describe the
 * caller's own package and fall back to "" or 0 when a lookup fails. Other apps are found in one
 * of three ways: by a launch intent, by package info plus a launch intent, or by an activity that
 * handles a URI scheme. isInstalledByPackage calls isInstalledByLaunchIntent, so a package that is
 * present but not launchable counts as not installed. isLocalTest probes one asset file once and
 * keeps the answer in a static field.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Pair;

import com.bytedance.common.utility.io.IOUtils;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.InputStream;
import java.util.List;

public class AppInfoUtil {
    private static final String TAG = "AppInfoUtil";
    // Robust hot-patch hook; each method first lets an installed patch take over.
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cached answer of isLocalTest. Null means not checked yet; after the first unpatched call it
     * stays true or false for the life of the process.
     */
    private static Boolean sIsLocalTest = null;
    /**
     * Returned by isInstalledByPackage for every negative case, so callers see version -1 whenever
     * the app counts as absent. One shared instance is returned rather than a new pair each time.
     */
    private static final Pair<Boolean, Integer> NOT_INSTALL = new Pair<>(false, -1);

    /**
     * Prefers the label resource, which resolves against the current locale. It falls back to the
     * literal nonLocalizedLabel, and then to "". Any exception during lookup is swallowed and also
     * yields "".
     */
    public static String getAppName(Context context) {
        String name = "";
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "9eba91fe17541c338c0001e11d323514");
        if (result != null) {
            return (String) result.result;
        }
        try {

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            int stringId = applicationInfo.labelRes;
            // A labelRes of 0 means the manifest gave no resource id, so the plain-text label is
            // the only source left.
            if (stringId != 0) {
                name = context.getResources().getString(stringId);
            } else if (applicationInfo.nonLocalizedLabel != null) {
                name = applicationInfo.nonLocalizedLabel.toString();
            }
        } catch (Exception e) {

        }
        return name;
    }

    /**
     * The PackageManager comes from the application context, but the package name comes from the
     * given context. Returns 0 when the package cannot be found.
     */
    public static int getAppVersionCode(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "01edb3616ffb2ac601d13ebb9f9edada");
        if (result != null) {
            return (Integer) result.result;
        }
        Context applicationContext = context.getApplicationContext();
        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Same lookup as getAppVersionCode, but returns versionName, and "" when the package is not
     * found.
     */
    public static String getAppVersionName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "b8febbdaf5d98f6528a3637d07488b20");
        if (result != null) {
            return (String) result.result;
        }
        Context applicationContext = context.getApplicationContext();
        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 通过包名检查某个应用是否已安装
     *
     * @param context     context
     * @param packageName 待检查的应用包名
     * @return 是否安装
     */
    public static boolean isInstalledByLaunchIntent(Context context, String packageName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true,
                "92d4436ea38ea874710797e62957f60b");
        if (result != null) {
            return (Boolean) result.result;
        }
        // A null context, or a null or empty package name, returns false without querying the
        // PackageManager.
        if (context == null || StringUtil.isNullOrEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            if (manager == null) {
                return false;
            }
            // getLaunchIntentForPackage returns null both for a missing package and for one with
            // no launcher entry point, so both cases give false.
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                return true;
            }
        } catch (Exception e) {
            // Any failure here is logged and treated as not installed rather than passed to the
            // caller.
            ALogger.i(TAG, "check is install by launch intent error! packageName = " + packageName + ", exception = " + e);
            return false;
        }
        return false;
    }

    /**
     * 通过包名检查某个应用是否已安装
     *
     * @param context     context
     * @param packageName 待检查的应用包名
     * @return 是否安装
     */
    public static Pair<Boolean, Integer> isInstalledByPackage(Context context, String packageName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true,
                "87b35687f753d5ba17bf4524103f5548");
        if (result != null) {
            return (Pair) result.result;
        }
        // Invalid input gives the shared (false, -1) result.
        if (context == null || StringUtil.isNullOrEmpty(packageName)) {
            return NOT_INSTALL;
        }
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            if (manager == null) {
                return NOT_INSTALL;
            }
            // For an absent package, getPackageInfo throws NameNotFoundException, and the catch
            // below turns that into NOT_INSTALL. The null check covers any remaining path.
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return NOT_INSTALL;
            }
            // Being present is not enough; the package must also be launchable. A present package
            // with versionCode 57 and no launch intent gives (false, -1); if it is launchable, the
            // result is (true, 57).
            boolean isNormal = isInstalledByLaunchIntent(context, packageName);
            if (isNormal) {
                return new Pair<>(true, packageInfo.versionCode);
            } else {
                return NOT_INSTALL;
            }
        } catch (Exception e) {
            ALogger.i(TAG, "check is install by package info error! packageName = " + packageName + ", exception = " + e);
            return NOT_INSTALL;
        }
    }

    /**
     * 通过scheme检查某个应用是否已安装
     *
     * @param context context
     * @param scheme  待检查的应用scheme
     * @return 是否安装
     */
    public static boolean isInstalledByScheme(Context context, String scheme) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, scheme}, null, changeQuickRedirect, true,
                "16e60c8d15cd6c40c56aa57e0ff566cd");
        if (result != null) {
            return (Boolean) result.result;
        }
        if (context == null || StringUtil.isNullOrEmpty(scheme)) {
            return false;
        }
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            if (manager == null) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            List<ResolveInfo> resolveList = manager.queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Any matching activity counts as installed; which app handles the scheme is not
            // checked.
            return !resolveList.isEmpty();
        } catch (Exception e) {
            ALogger.i(TAG, "check is install by scheme error! scheme = " + scheme + ", exception = " + e);
            return false;
        }
    }

    public static boolean isLocalTest(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "47279b86ee1435454f624b585e00f47c");
        if (result != null) {
            return (Boolean) result.result;
        }
        // A cached answer returns at once, so the asset is opened at most once per process unless
        // a patch takes over.
        if (sIsLocalTest != null) {
            return sIsLocalTest;
        }

        InputStream in = null;
        try {
            in = context.getApplicationContext().getAssets()
                    .open("jaldalix_local_test");
            sIsLocalTest = true;
        } catch (Throwable e) {
            // Any failure, including a missing asset, records false.
            sIsLocalTest = false;
        } finally {
            IOUtils.close(in);
        }
        return sIsLocalTest;
    }

}
