/*
 * Covers GameKeepAliveService from two sides. The first test moves AppActivity to the background
 * and back, reading the start and stop intents recorded on the application. The second drives the
 * service directly and checks three things: its foreground notification id, a held wake lock, and
 * a self-stop after 60 seconds of main-looper time. It then checks that destroying the service
 * releases the lock.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameKeepAliveServiceTest {

    @Test
    public void gameInTheBackgroundStartsTheServiceAndReturningStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();

        // Only after stop (backgrounded) is a service start expected; the recorded start intent is
        // read right after.
        game.pause().stop();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GameKeepAliveService.class.getName(), started.getComponent().getClassName());

        // Coming back to the foreground is what records the stop intent for the same service
        // class.
        game.restart().start();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(GameKeepAliveService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void servicePostsItsNotificationHoldsTheWakeLockAndStopsAfterItsTimeout() {
        ServiceController<GameKeepAliveService> controller =
                Robolectric.buildService(GameKeepAliveService.class).create().startCommand(0, 1);
        GameKeepAliveService service = controller.get();

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(10001, shadowOf(service).getLastForegroundNotificationId());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // Advancing 59 s without a stop and then 1 s more with a stop fixes the timeout at 60 s of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The lock is checked after destroy, tying its release to the service's destruction.
        controller.destroy();
        assertFalse(lock.isHeld());
    }
}
