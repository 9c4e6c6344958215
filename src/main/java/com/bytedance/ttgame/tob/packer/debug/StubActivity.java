/*
 * Stub activity classes whose only behavior is naming the plugin package they host. Two
 * package-private bases, one over GenerateProxyActivity and one over
 * GenerateProxyAppCompatActivity, fall back to the static getDefaultPluginPkgName. Each public
 * stub defers to its base through super. Every method first asks PatchProxy, using its class's own
 * changeQuickRedirect, and a non-null result replaces the method's return. With no patch loaded,
 * all five stubs therefore report the same package name.
 */
package com.bytedance.ttgame.tob.packer.debug;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.activity.GenerateProxyActivity;
import com.volcengine.zeus.activity.GenerateProxyAppCompatActivity;

public class StubActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared fallback for both bases; because it is static, it passes null where the instance
     * methods pass this.
     */
    private static String getDefaultPluginPkgName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "d4eea4c665a3f3e6a25cd21520ac7783");
        if (result != null) {
            return (String) result.result;
        }
        // Evaluates to "jaldalix.plugin.debug".
        return "jaldalix.plugin.common".replace("common", "debug");
    }

    /**
     * Activity proxy
     */
    static class ActivityProxy extends GenerateProxyActivity {
        /**
         * Each class declares its own static changeQuickRedirect, hiding its parent's, so a patch
         * can target one class's getPluginPkgName without touching the others.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "1cfb3d3a2449a83b016a704bc374bfc7");
            if (result != null) {
                return (String) result.result;
            }
            // Unpatched, both bases end here, so changing this one method changes the name every
            // stub reports.
            return getDefaultPluginPkgName();
        }
    }

    public static class Activity extends ActivityProxy {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "d9024e8f418ad2de57a5396ce797efc0");
            if (result != null) {
                return (String) result.result;
            }
            // super resolves to ActivityProxy.getPluginPkgName, which runs its own patch check
            // before the default, so a patch on either class can alter the result.
            return super.getPluginPkgName();
        }
    }

    /**
     * Same chain as Activity; the two classes differ only in identity and patch hook.
     */
    public static class Activity_T extends ActivityProxy {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "2e8ef4f81f61f07175b6fd1b607207bf");
            if (result != null) {
                return (String) result.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * AppCompatActivity proxy
     */
    static class AppCompatProxy extends GenerateProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "19999973723ab6d4c347f73fb7a8336f");
            if (result != null) {
                return (String) result.result;
            }
            return getDefaultPluginPkgName();
        }
    }

    /**
     * The three AppCompat stubs mirror the Activity ones but resolve through AppCompatProxy,
     * reaching the same default name.
     */
    public static class AppCompat_Portrait extends AppCompatProxy {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "c680071b484d42719a94854ed7b7618f");
            if (result != null) {
                return (String) result.result;
            }
            // Unpatched trace: the AppCompat_Portrait check, then the AppCompatProxy check, then
            // getDefaultPluginPkgName.
            return super.getPluginPkgName();
        }
    }

    public static class AppCompat extends AppCompatProxy {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "aeb23083ea01126a269943c2de84428d");
            if (result != null) {
                return (String) result.result;
            }
            return super.getPluginPkgName();
        }
    }

    public static class AppCompat_T extends AppCompatProxy {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "f0fa36959eb8d90e9086135dc019c878");
            if (result != null) {
                return (String) result.result;
            }
            return super.getPluginPkgName();
        }
    }
}
