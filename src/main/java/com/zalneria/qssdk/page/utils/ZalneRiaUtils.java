/*
 * Static helpers for rendering account images, tracking the first call of each day, formatting
 * timestamps and scaling drawable resources. The two image methods share one save path. They write
 * a PNG named "qs_<spid>_<yyyyMMddHHmmss>.png" into the app's external files directory, insert a
 * copy into the MediaStore image collection, then broadcast a media-scan request for the file.
 */
package com.zalneria.qssdk.page.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.util.IOUtil;
import com.zalneria.android.framework.common.util.SPUtils;
import com.zalneria.qssdk.constants.QSContant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZalneRiaUtils {
    public static void createPic(String userName, String userPass, String spid) {
        // Builds a fixed 400x400 white card: the title is drawn at size 50 at y=50, and the
        // account and password lines are drawn at size 25 at y=150 and y=250.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(20);
        paint.setTextSize(50);
        canvas.drawColor(Color.WHITE);
        canvas.drawText("快速游戏账号", 50, 50, paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(20);
        paint.setTextSize(25);
        canvas.drawText("帐号：" + userName, 10, 150, paint);
        canvas.drawText("密码：" + userPass, 10, 250, paint);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String dateString = simpleDateFormat.format(date);
        // The timestamp has one-second resolution, so two calls with the same spid within one
        // second write to the same path and the later file replaces the earlier one.
        String filename = "qs_" + spid + "_" + dateString + ".png";
        // filename is the bare name, later used as the MediaStore title; fileName is the full path
        // that is written.
        String fileName = QS.app().getExternalFilesDir(null) + "/" + filename;
        FileOutputStream fos = null;
        File file;
        try {
            // If the output file cannot be opened, the method returns before anything is
            // compressed, inserted or broadcast.
            fos = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        IOUtil.closeQuietly(fos);
        file = new File(fileName);
        try {
            // A failure to insert into MediaStore is only logged; the scan broadcast below is
            // still sent for the file on disk.
            MediaStore.Images.Media.insertImage(QS.app().getContentResolver(), file.getAbsolutePath(), filename, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.fromFile(file);
        QS.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static boolean isCurrentDay() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String dateString = simpleDateFormat.format(date);
        // Returns false on the first call of each calendar day, recording that day's string; later
        // calls on the same day return true. The "0000-00-00" default can never equal a formatted
        // date, so the very first call ever also returns false.
        if (!dateString.equals(SPUtils.getInstance(QSContant.QS_IS_CURRENT_DAY).getString(QSContant.QS_IS_CURRENT_DAY, "0000-00-00"))) {
            SPUtils.getInstance(QSContant.QS_IS_CURRENT_DAY).put(QSContant.QS_IS_CURRENT_DAY, dateString);
            return false;
        }

        return true;
    }

    public static void saveAccountPic(View view, String spid) {
        FileOutputStream outputStream = null;
        Bitmap bitmap = null;
        WindowManager wm = (WindowManager) QS.app().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String dateString = simpleDateFormat.format(date);
        String filename = "qs_" + spid + "_" + dateString + ".png";
        String fileName = QS.app().getExternalFilesDir(null) + "/" + filename;
        // The bitmap matches the full display size, and the view draws into it at the origin, so
        // any area the view does not cover stays transparent.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(fileName);
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        IOUtil.closeQuietly(outputStream);

        try {
            MediaStore.Images.Media.insertImage(QS.app().getContentResolver(), file.getAbsolutePath(), filename, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.fromFile(file);
        QS.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * timeStamp is in milliseconds since the epoch and is formatted in the device's default time
     * zone and locale; a null or empty format falls back to "yyyy-MM-dd HH:mm:ss".
     */
    public static String timeStampToDate(long timeStamp, String format) {
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = new Date(timeStamp);
        return simpleDateFormat.format(date);
    }

    public static Drawable zoomImage(Context context, int imgId, int w, int h) {
        Resources resources = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, imgId);
        // Scales to exactly w x h and ignores aspect ratio, so a 200x100 resource scaled to 50x50
        // comes out squashed horizontally.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return new BitmapDrawable(resources, scaleBitmap);
    }
}
