/*
 * Loads files bundled in the app's assets folder, either as text or as a Drawable.
 * getAssetsFileData opens the asset and hands the stream to convertFileToString, which reads it as
 * UTF-8 line by line; getDrawable decodes an asset stream straight into a Drawable.
 */
package com.zalneria.android.framework.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtils {

    /**
     * Joins every line with no separator, so line breaks are dropped: "a\nb" becomes "ab". On a
     * read error it returns whatever was read so far, possibly an empty string, never null.
     */
    private static String convertFileToString(InputStream input) {
        BufferedReader reader = null;
        StringBuffer out = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            input.close();
            reader.close();
        } catch (IOException e) {
            LogUtils.e("read config  IOException" + e.getMessage());
        } catch (Exception e) {
            LogUtils.e("read config  Exception: " + e.getMessage());
        }
        LogUtils.d("read file result: " + out.toString());
        return out.toString();
    }

    public static String getAssetsFileData(String fileName, Context context) {
        LogUtils.d("read assets file ：" + fileName + " start");
        InputStream input = null;
        try {
            input = context.getAssets().open(fileName);
            return convertFileToString(input);
        } catch (IOException e) {
            LogUtils.e("read config " + fileName + " Exception: " + e.getMessage());
            // Null only when the asset can't be opened; read errors inside the helper are caught
            // there and still yield a string.
            return null;
        } finally {
            if (input != null) {
                IOUtil.closeQuietly(input);
            }
        }
    }

    public static Drawable getDrawable(Context context, String name) {
        try {
            Resources r = context.getResources();
            AssetManager am = context.getAssets();
            try (InputStream is = am.open(name)) {
                // The null TypedValue means no density information is passed, and the asset name
                // becomes the drawable's source name; returns null when the asset can't be opened.
                return Drawable.createFromResourceStream(r, null, is, name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
