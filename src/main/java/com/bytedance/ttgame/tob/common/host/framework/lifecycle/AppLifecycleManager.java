/*
 * A process-wide singleton that tracks whether the app is in the background and fans that change
 * out to registered listeners. Creating it registers it as an observer of the process lifecycle,
 * so the first getInstance call is what starts event delivery. Stop events set the background flag
 * and call enterBackground on each listener; start events clear the flag and call enterForeground.
 * Most methods first ask PatchProxy, and a non-null result replaces the method's own body.
 */
package com.bytedance.ttgame.tob.common.host.framework.lifecycle;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.arch.lifecycle.Lifecycle;
import jaldalix.android.arch.lifecycle.LifecycleObserver;
import jaldalix.android.arch.lifecycle.OnLifecycleEvent;
import jaldalix.android.arch.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public class AppLifecycleManager implements LifecycleObserver {

    /**
     * Passed to every PatchProxy.proxy call in this class; it decides whether a patched result is
     * returned instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "AppLifecycleManager";

    /**
     * Stays false until the first ON_STOP arrives.
     */
    private boolean isBackground = false;

    public interface LifecycleListener {
        void enterBackground();

        void enterForeground();
    }

    /**
     * No-op defaults, so a subclass overrides only the event it needs; only adapters, not bare
     * LifecycleListener implementations, can be registered.
     */
    public static class LifecycleAdapter implements LifecycleListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void enterBackground() {

        }

        @Override
        public void enterForeground() {

        }
    }

    /**
     * Volatile so the double-checked read outside the lock sees a fully constructed instance.
     */
    private static volatile AppLifecycleManager sInstance;

    public static AppLifecycleManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "f007c8e3ae0a50a0171d9e4d11b4bb04");
        if (proxy != null) {
            return (AppLifecycleManager) proxy.result;
        }
        if (sInstance == null) {
            synchronized (AppLifecycleManager.class) {
                // The second check under the lock stops two racing threads from both creating an
                // instance and registering two observers.
                if (sInstance == null) {
                    sInstance = new AppLifecycleManager();
                }
            }
        }
        return sInstance;
    }


    private AppLifecycleManager() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "65558303f7feea0e6d44be6b395d8ddd") != null) {
            return;
        }
        ALogger.d(TAG, "onAppBackground");
        // The flag is set before any listener runs, so a listener calling isBackground() already
        // sees true.
        isBackground = true;
        // A copy, so a listener that registers or unregisters during dispatch makes no other
        // listener miss the event.
        for (LifecycleAdapter listener : new ArrayList<>(lifecycleListeners)) {
            listener.enterBackground();
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bb76e7315b3d552841f2fa05461cf674") != null) {
            return;
        }
        ALogger.d(TAG, "onAppForeground");
        isBackground = false;
        for (LifecycleAdapter listener : new ArrayList<>(lifecycleListeners)) {
            listener.enterForeground();
        }
    }

    /**
     * Listeners are kept and notified in registration order.
     */
    private final List<LifecycleAdapter> lifecycleListeners = new ArrayList<>();

    /**
     * 是否注册过这个listener
     */
    public boolean hasRegisterLifecycleListener(LifecycleAdapter listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "518493102833ed9c8c9eeca3e85a128e");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A null listener counts as not registered.
        if (listener != null) {
            return lifecycleListeners.contains(listener);
        }
        return false;
    }

    /**
     * 注册生命周期回调
     */
    public void registerLifecycleListener(LifecycleAdapter listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "9ea3e6739e342f79d7f65846589514c9") != null) {
            return;
        }
        // Duplicates are found with equals, so registering the same adapter twice leaves a single
        // entry.
        if (listener != null && !hasRegisterLifecycleListener(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    /**
     * 解除注册生命周期回调
     */
    public void unregisterLifecycleListener(LifecycleAdapter listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "2a9c0a5b04af8ab1e3f0ada496118b6a") != null) {
            return;
        }
        if (listener != null) {
            // Removes the first equal entry; an adapter that isn't registered is ignored.
            lifecycleListeners.remove(listener);
        }
    }

    /**
     * 后台
     */
    public boolean isBackground() {
        // Unlike the other methods, this one has no patch check.
        return isBackground;
    }
}
