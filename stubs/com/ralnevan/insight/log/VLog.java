// Stand-in for the log-file SDK: appends each line at or above the configured level, as plain
// text, to <logDirPath>/<aid>.log (no compression or encryption here).
package com.ralnevan.insight.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VLog implements ILog {
    private static volatile boolean debug;
    private final VLogConfig config;
    private final File file;

    private VLog(VLogConfig config, String aid) {
        this.config = config;
        File dir = new File(config.logDirPath);
        dir.mkdirs();
        this.file = new File(dir, aid + ".log");
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static ILog createInstance(VLogConfig config, String aid) {
        return new VLog(config, aid);
    }

    public File getFile() {
        return file;
    }

    @Override
    public void v(String tag, String msg) { write(Log.VERBOSE, "V", tag, msg); }

    @Override
    public void d(String tag, String msg) { write(Log.DEBUG, "D", tag, msg); }

    @Override
    public void i(String tag, String msg) { write(Log.INFO, "I", tag, msg); }

    @Override
    public void w(String tag, String msg) { write(Log.WARN, "W", tag, msg); }

    @Override
    public void e(String tag, String msg) { write(Log.ERROR, "E", tag, msg); }

    private synchronized void write(int level, String name, String tag, String msg) {
        if (level < config.level) return;
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + name + "/" + tag + ": " + msg + "\n";
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException e) {
            if (debug) Log.w("VLog", "write failed", e);
        }
    }
}
