/*
 * Drives a Robolectric activity through creation, stop and restart to check two trackers.
 * ActivityLifecycleManager forwards activity callbacks to registered listeners and reports the top
 * activity. AppLifecycleManager reports foreground and background changes of the app. The process
 * lifecycle initializer is set up and FrameworkInit is given the application before any listener
 * registers. The main looper is run forward after the stop so the background notice arrives before
 * the restart.
 */
package com.bytedance.ttgame.tob.common.host.framework.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import jaldalix.android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTrackingTest {
    /** Hears one activity creation, then unregisters itself inside that callback. */
    static class LeavesOnCreate implements Application.ActivityLifecycleCallbacks {
        /**
         * Both instances share this list, so the test sees how many creation calls arrived and in
         * what order.
         */
        final List<String> heard;

        LeavesOnCreate(List<String> heard) {
            this.heard = heard;
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) {
            heard.add("created");
            // Removing itself while being notified checks that the manager tolerates its listener
            // list changing during dispatch; both instances must still hear the first creation.
            ActivityLifecycleManager.getInstance().unregister(this);
        }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    @Test
    public void appAndActivityLifecycleAreTracked() {
        // The manifest's initializer, started as the device starts its content providers.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        FrameworkInit.INSTANCE.setApp(RuntimeEnvironment.getApplication());
        ActivityLifecycleManager tracker = ActivityLifecycleManager.getInstance();
        List<String> heard = new ArrayList<>();
        // The first expected foreground comes from the activity's first start after this
        // registration.
        AppLifecycleManager.getInstance().registerLifecycleListener(new AppLifecycleManager.LifecycleAdapter() {
            @Override
            public void enterBackground() {
                heard.add("background");
            }

            @Override
            public void enterForeground() {
                heard.add("foreground");
            }
        });

        List<String> created = new ArrayList<>();
        tracker.register(new LeavesOnCreate(created));
        // Two distinct instances, so a listener skipped after the first one unregisters would show
        // up as a single entry.
        tracker.register(new LeavesOnCreate(created));

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of("created", "created"), created);
        // setup runs create, start and resume, so the activity just built must be reported as the
        // top one.
        assertSame(game.get(), tracker.getTopActivity());
        game.pause().stop();
        // Advancing the clock one second lets the background notice from the stop run; restarting
        // earlier would skip the background entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        game.start();
        shadowOf(Looper.getMainLooper()).idle();

        // Foreground on the first start, background after the stop, then foreground again on the
        // restart.
        assertEquals(List.of("foreground", "background", "foreground"), heard);
        assertFalse(AppLifecycleManager.getInstance().isBackground());
    }
}
