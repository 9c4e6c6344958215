// Stand-in for the framework's image manager: loads a URL (or file path) off the main thread with
// BitmapFactory and sets it on the ImageView.
package com.zalneria.android.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageManager {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

    public void bind(final ImageView view, final String url) {
        if (view == null || TextUtils.isEmpty(url)) return;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = url.contains("://") ? new URL(url).openStream() : new FileInputStream(url)) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) return;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception ignored) {
                    // The view keeps what it shows when the image cannot be loaded.
                }
            }
        });
    }
}
