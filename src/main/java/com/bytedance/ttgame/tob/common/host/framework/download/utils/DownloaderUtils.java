/*
 * Works out where downloads are saved and what their temp file is called.
 */
package com.bytedance.ttgame.tob.common.host.framework.download.utils;

import android.content.Context;

import java.io.File;

public class DownloaderUtils {
    private static final String TEMP_SUFFIX = ".tmp";

    /**
     * The directory to save into, without a trailing separator; a relative or empty path is taken
     * under the app's files directory.
     */
    public static String adaptSavePath(Context context, String savePath) {
        // A null or empty path uses the files directory itself, which is already absolute.
        File dir = savePath == null || savePath.isEmpty() ? context.getFilesDir() : new File(savePath);
        // Example: "cache/apk" becomes <filesDir>/cache/apk, while "/data/x" stays as given.
        if (!dir.isAbsolute()) {
            dir = new File(context.getFilesDir(), savePath);
        }
        return dir.getPath();
    }

    public static String adaptTempFileName(String fileName) {
        // "a.apk" becomes "a.apk.tmp" in the same directory.
        return fileName + TEMP_SUFFIX;
    }
}
