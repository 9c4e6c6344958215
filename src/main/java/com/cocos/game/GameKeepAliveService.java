/*
 * Keeps the process running for up to a minute as a foreground service that holds a partial wake
 * lock. The static start launches it, and onCreate sets up the notification channel and the wake
 * lock. Every onStartCommand puts the service in the foreground and rearms a main-thread timer
 * that calls stopSelf. Either stop or that timer leads to onDestroy, which cancels the timer and
 * releases the lock. Because the pending timeout is removed before reposting and the lock is not
 * reference counted, repeated starts extend the window instead of stacking.
 */
package com.cocos.game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

public class GameKeepAliveService extends Service {
    private static final String CHANNEL_ID = "game_background_keep_alive";
    private static final int NOTIFICATION_ID = 10001;
    /**
     * Used for both the stop timer and each timed wake-lock acquire: 60 * 1000 = 60,000 ms.
     */
    private static final long KEEP_ALIVE_TIMEOUT_MS = 60 * 1000L;
    private static final String TAG = "GameKeepAliveService";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutAction = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "Background keep-alive timeout reached");
            stopSelf();
        }
    };

    private PowerManager.WakeLock wakeLock;

    public static void start(Context context) {
        Intent intent = new Intent(context, GameKeepAliveService.class);
        // From API 26, startForegroundService requires the service to call startForeground soon
        // after, which onStartCommand does as its first step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, GameKeepAliveService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        acquireWakeLock();
        Log.i(TAG, "Background keep-alive service created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, createNotification());
        // Removing first leaves one pending timeout: a start at 0 s schedules the stop for 60 s,
        // and a second start at 40 s moves it to 100 s.
        handler.removeCallbacks(timeoutAction);
        handler.postDelayed(timeoutAction, KEEP_ALIVE_TIMEOUT_MS);
        // The wake lock's one minute restarts with the window.
        if (wakeLock != null) {
            wakeLock.acquire(KEEP_ALIVE_TIMEOUT_MS);
        }
        Log.i(TAG, "Background keep-alive started for up to 1 minute");
        // Not sticky: if the system kills the process, the service is not recreated until start is
        // called again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops the pending timeout, which holds this instance through the anonymous Runnable, so
        // it cannot fire after destruction.
        handler.removeCallbacks(timeoutAction);
        releaseWakeLock();
        stopForeground(true);
        Log.i(TAG, "Background keep-alive service stopped");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "游戏后台运行",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("游戏切换到后台时短暂保持连接");
        channel.setShowBadge(false);
        notificationManager.createNotificationChannel(channel);
    }

    private Notification createNotification() {
        Intent openAppIntent = new Intent(this, AppActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, tapping the notification returns to an existing
        // AppActivity in the task instead of starting another copy.
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                openAppIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT
        );

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            //noinspection deprecation
            builder = new Notification.Builder(this);
        }

        return builder
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("游戏正在后台运行")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
    }

    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            Log.e(TAG, "PowerManager unavailable");
            return;
        }

        wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                getPackageName() + ":GameBackgroundKeepAlive"
        );
        // Because the lock is not counted, the repeat acquire in onStartCommand only resets the
        // one-minute timeout, and a single release frees it.
        wakeLock.setReferenceCounted(false);
        // The timed acquire lets the lock lapse on its own after a minute, even if onDestroy never
        // runs.
        wakeLock.acquire(KEEP_ALIVE_TIMEOUT_MS);
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
