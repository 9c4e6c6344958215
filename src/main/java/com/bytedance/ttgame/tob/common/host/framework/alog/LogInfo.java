/*
 * Defines an immutable-by-convention log record and the text format used to print it. Callers
 * obtain a Builder via builder(), which stamps the current time, then set level, tag, message,
 * thread, throwable and tips before build() hands back the record. toString() then joins time,
 * thread, level name, tag and message into one line, adds tips when remind is set and a stack
 * trace when a throwable is present. Most methods first ask PatchProxy.proxy and return its result
 * when that is non-null, running their own body only otherwise.
 */
package com.bytedance.ttgame.tob.common.host.framework.alog;

import android.annotation.SuppressLint;

import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.annotation.NonNull;
import jaldalix.android.support.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Instances exist only through Builder, since the constructor is private.
 */
public class LogInfo {
    /**
     * Separators used by toString() to lay out a single log line.
     */
    private static final String NEW_LINE = "\n";
    private static final String SPLIT_BEFORE_MESSAGE = ": ";
    private static final String SPLIT_BEFORE_TAG = "/";
    private static final String SPLIT_BEFORE_TIPS = " #### ";
    private static final String SPLIT_SPACE = " ";
    /**
     * Redirect object handed to each static PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Maps a level name back to its android.util.Log constant, e.g. "Warn" gives Log.WARN; str
     * must not be null because a string switch on null throws NullPointerException.
     */
    @NonNull
    public static int getLevelByString(String str){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true,
                "c987ddb5f7ef2e5894e592c899ffc44f");
        if (result != null) {  return ((Integer) result.result);  }

        switch (str) {
            case Level.DEBUG_STRING:
                return Level.DEBUG;
            case Level.ERROR_STRING:
                return Level.ERROR;
            case Level.INFO_STRING:
                return Level.INFO;
            case Level.VERBOSE_STRING:
                return Level.VERBOSE;
            case Level.WARN_STRING:
                return Level.WARN;
            // Unmatched names give 0, which is outside the Log level range VERBOSE to ERROR.
            default:
                return 0;
        }
    }
    /**
     * Inverse of getLevelByString: a Log constant maps to its display name.
     */
    @NonNull
    public static String getLevelString(int level) {
        switch (level) {
            case Level.DEBUG: {
                return Level.DEBUG_STRING;
            }
            case Level.ERROR: {
                return Level.ERROR_STRING;
            }
            case Level.INFO: {
                return Level.INFO_STRING;
            }
            case Level.VERBOSE: {
                return Level.VERBOSE_STRING;
            }
            case Level.WARN: {
                return Level.WARN_STRING;
            }
            // Unknown levels, including the 0 returned for unmatched names, print as an empty
            // string.
            default: {
                return "";
            }
        }
    }

    /**
     * Pairs each android.util.Log priority with the name shown in formatted output.
     */
    public interface Level {
        int VERBOSE = android.util.Log.VERBOSE;
        int DEBUG = android.util.Log.DEBUG;
        int INFO = android.util.Log.INFO;
        int WARN = android.util.Log.WARN;
        int ERROR = android.util.Log.ERROR;

        String VERBOSE_STRING = "Verbose";
        String DEBUG_STRING = "Debug";
        String INFO_STRING = "Info";
        String WARN_STRING = "Warn";
        String ERROR_STRING = "Error";
    }

    /**
     * Each thread gets its own formatter because SimpleDateFormat keeps mutable state and cannot
     * be shared across threads.
     */
    private static final ThreadLocal<SimpleDateFormat> threadLocalDateFormat = new ThreadLocal<SimpleDateFormat>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        @SuppressLint("SimpleDateFormat")
        protected SimpleDateFormat initialValue() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "bac86629a5b36b8e6e0d4ced3a4b9296");
            if (result != null) {  return (SimpleDateFormat) result.result;  }
            return createDateFormat();
        }

        @SuppressLint("SimpleDateFormat")
        protected SimpleDateFormat createDateFormat() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "bac86629a5b36b8e6e0d4ced3a4b9296");
            if (result != null) {  return (SimpleDateFormat) result.result;  }
            // Millisecond precision pattern, so records within one second still differ.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }
    };

    /**
     * Entry point for creating records; the Builder captures the creation time immediately.
     */
    public static Builder builder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "c259d5511056193ed01325877678f37e");
        if (result != null) {  return (Builder) result.result;  }

        return new Builder();
    }

    private LogInfo() {
    }

    /**
     * Epoch milliseconds; values of zero or less print as "--".
     */
    public long time;
    @Nullable
    public String thread;
    public int level;
    @Nullable
    public String tag;
    @Nullable
    public String message;
    @Nullable
    public Throwable throwable;
    @Nullable
    public String tips;
    /**
     * Set by Builder.tips only for non-empty tips and never cleared, so a later empty tips call
     * leaves it true.
     */
    public boolean remind;

    /**
     * Returns an empty string for null, and a fixed marker instead of the trace when any throwable
     * in the cause chain is an UnknownHostException.
     */
    @Nullable
    public static String getStackTraceString(Throwable tr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tr}, null, changeQuickRedirect, true,
                "154819ccbf33a6364a4addcd4b5accc0");
        if (result != null) {  return (String) result.result;  }

        if (tr == null) {
            return "";
        }
        Throwable throwable = tr;
        // Walks getCause() links, e.g. an IOException caused by an UnknownHostException yields the
        // marker rather than the full trace.
        while (throwable != null) {
            if (throwable instanceof UnknownHostException) {
                return "OSDK:UnknownHostException";
            }
            throwable = throwable.getCause();
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Failures while printing are swallowed so formatting a log line cannot throw; whatever
        // was written before the failure is still flushed and returned.
        try {
            tr.printStackTrace(printWriter);
        } catch (Throwable ignored) {
        }
        printWriter.flush();
        return writer.toString();
    }

    @Nullable
    public String getStackTraceString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "ac23a22ff4f81e0a9bf2d26e26ab4b4b");
        if (result != null) {  return (String) result.result;  }
        return getStackTraceString(throwable);
    }

    @NonNull
    public String getTimeString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "aa9d9d075ec066e3a148de234b610fe8");
        if (result != null) {  return (String) result.result;  }

        // Uses the calling thread's own formatter from threadLocalDateFormat.
        if (time > 0) {
            return threadLocalDateFormat.get().format(new Date(time));
        } else {
            return "--";
        }
    }

    @NonNull
    public String getLevelString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "6c95d9d169de8ab81fa42ca9f02748ab");
        if (result != null) {  return (String) result.result;  }

        return getLevelString(level);
    }

    /**
     * Produces "<time> <thread> <Level>/<tag>: <message>", e.g. thread "main", WARN, tag "Net",
     * message "retry" gives "<time> main Warn/Net: retry" plus a newline; null fields appear as
     * "null".
     */
    @NonNull
    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "2fa840f79e808b52c7e899e112349315");
        if (result != null) {  return (String) result.result;  }

        final StringBuilder builder = new StringBuilder();
        builder.append(getTimeString())
                .append(SPLIT_SPACE).append(getThread())
                .append(SPLIT_SPACE).append(getLevelString())
                .append(SPLIT_BEFORE_TAG).append(getTag())
                .append(SPLIT_BEFORE_MESSAGE)
                .append(message);
        // Tips are appended only when remind is set, so tips stored while remind is false are not
        // printed.
        if (isRemind()) {
            builder.append(SPLIT_BEFORE_TIPS).append(getTips());
        }
        // The trace goes on its own line after the message.
        if (getThrowable() != null) {
            builder.append(NEW_LINE)
                    .append(getStackTraceString());
        }
        // Every record ends with a newline, so consecutive records can be concatenated directly.
        builder.append(NEW_LINE);
        return builder.toString();
    }

    public int getLevel() {
        return level;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getTag() {
        return tag;
    }

    @Nullable
    public String getThread() {
        return thread;
    }

    @Nullable
    public Throwable getThrowable() {
        return throwable;
    }

    public long getTime() {
        return time;
    }

    @Nullable
    public String getTips() {
        return tips;
    }

    public boolean isRemind() {
        return remind;
    }

    /**
     * Fluent setters write straight into one LogInfo, so build() returns that same object and any
     * later setter calls still change it.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final LogInfo logInfo;

        private Builder() {
            logInfo = new LogInfo();
            // Timestamp is the moment the builder was made, not when build() runs.
            logInfo.time = System.currentTimeMillis();
        }

        public LogInfo build() {
            return logInfo;
        }

        public Builder level(int level) {
            logInfo.level = level;
            return this;
        }

        public Builder message(String message) {
            logInfo.message = message;
            return this;
        }

        public Builder tag(String tag) {
            logInfo.tag = tag;
            return this;
        }

        public Builder thread(String thread) {
            logInfo.thread = thread;
            return this;
        }

        public Builder throwable(Throwable throwable) {
            logInfo.throwable = throwable;
            return this;
        }


        public Builder tips(String tips) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{tips}, this, changeQuickRedirect, false,
                    "2beae998f7cc86a1f65e6c6a91175492");
            if (result != null) {  return (Builder) result.result;  }

            // remind only turns on here and is never reset by this setter.
            if (StringUtil.isNotNullOrEmpty(tips)) {
                logInfo.remind = true;
            }
            // The tips text is stored even when empty or null; toString() still prints it only if
            // remind is set.
            logInfo.tips = tips;
            return this;
        }
    }
}
