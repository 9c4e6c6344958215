// Stand-in for the log-file SDK's config: where the files go and which levels are kept.
package com.ralnevan.insight.log;

import android.content.Context;

import java.io.File;

public class VLogConfig {
    public final Context context;
    public final String logDirPath;
    public final String bufferDirPath;
    public final int level, logFileExpDays, maxDirSize, perSize;
    public final boolean compress, encrypt;
    public final float subProcessMaxDirSizeRatio;

    private VLogConfig(Builder b) {
        context = b.context;
        logDirPath = b.logDirPath != null ? b.logDirPath : new File(b.context.getFilesDir(), "vlog").getAbsolutePath();
        bufferDirPath = b.bufferDirPath;
        level = b.level;
        logFileExpDays = b.logFileExpDays;
        maxDirSize = b.maxDirSize;
        perSize = b.perSize;
        compress = b.compress;
        encrypt = b.encrypt;
        subProcessMaxDirSizeRatio = b.ratio;
    }

    public static class Builder {
        private final Context context;
        private String logDirPath, bufferDirPath;
        private int level = 2, logFileExpDays, maxDirSize, perSize;
        private boolean compress, encrypt;
        private float ratio;

        public Builder(Context context) { this.context = context.getApplicationContext(); }

        public Builder setLogFileExpDays(int days) { logFileExpDays = days; return this; }

        public Builder setMaxDirSize(int size) { maxDirSize = size; return this; }

        public Builder setPerSize(int size) { perSize = size; return this; }

        public Builder setBufferDirPath(String path) { bufferDirPath = path; return this; }

        public Builder setLogDirPath(String path) { logDirPath = path; return this; }

        public Builder setCompress(boolean compress) { this.compress = compress; return this; }

        public Builder setEncrypt(boolean encrypt) { this.encrypt = encrypt; return this; }

        public Builder setLevel(int level) { this.level = level; return this; }

        public Builder setSubProcessMaxDirSizeRatio(float ratio) { this.ratio = ratio; return this; }

        public VLogConfig build() { return new VLogConfig(this); }
    }
}
