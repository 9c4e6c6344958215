/*
 * The run method reads the app secret from an asset and starts a QsSdkServer with it, then
 * resolves the launcher activity through the package manager. It then loops over screens: build
 * and set up each activity, idle the main looper, and print the visible non-empty texts that
 * ViewTexts collects. Each screen is rendered to a PNG by screenshot, and the loop follows the
 * intent that screen started next. The server is stopped once the loop ends.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalneria.qssdk.server.QsSdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * The start command (./start): starts the login/pay SDK's stand-in server at the address that
 * assets/QsSdkConfigs.json names, then runs the app as a device would, from the Application that the
 * manifest names to its launcher activity and each activity that one starts, printing the texts
 * each screen shows and writing a screenshot of it to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        // The server is constructed with the same QsSdkAppSecret value that the app reads from
        // this asset.
        String secret = JsonParser.parseReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets()
                .open("QsSdkConfigs.json"))).getAsJsonObject().get("QsSdkAppSecret").getAsString();
        QsSdkServer server = new QsSdkServer(QsSdkServer.DEFAULT_PORT, secret);
        System.out.println("Stand-in SDK server: " + server.url());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching launcher activity; if none matches, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // Turns the launch intent into an explicit one, so the first screen is exactly the
        // resolved class, still carrying ACTION_MAIN and the launcher category.
        Intent next = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // Stops when a screen starts nothing further or after five screens, so a chain of
        // activities that keep starting each other cannot run forever.
        for (int screen = 1; next != null && screen <= 5; screen++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Runs work posted during creation before the texts are read, so views filled in by
            // posted callbacks are included.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Screen " + screen + ": " + type.getName());
            View root = activity.getWindow().getDecorView();
            for (TextView view : ViewTexts.all(root)) {
                // isShown requires the view and all its ancestors to be visible and attached;
                // empty texts are skipped.
                if (view.isShown() && view.getText().length() > 0) {
                    System.out.println("  " + view.getText());
                }
            }
            System.out.println("  screenshot: " + screenshot(root, screen));
            // Returns the next intent this activity started, or null, which ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    private static String screenshot(View root, int screen) throws Exception {
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        // Measures and lays out the decor view with EXACTLY specs at the display size, so it has
        // the bitmap's dimensions before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/screen-" + screen + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
