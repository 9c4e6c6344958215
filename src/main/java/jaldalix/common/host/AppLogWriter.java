/*
 * Routes messages from the shared Logger facade into a file-backed VLog instance and, depending on
 * mode, to Android logcat. init reads the debug state and settings, builds the VLog configuration,
 * creates the instance, registers a new AppLogWriter with Logger and sets Logger's level. Each
 * single-message method writes to vLog when it exists and then decides about logcat. The Throwable
 * overloads append a stack trace and forward to the single-message method of the same level. vLog
 * and debug are static and set only by init, so before init runs, output can reach only logcat,
 * and only where each method's condition holds.
 */
package jaldalix.common.host;

import android.content.Context;
import android.util.Log;

import com.ralnevan.insight.log.ILog;
import com.ralnevan.insight.log.VLog;
import com.ralnevan.insight.log.VLogConfig;
import com.bytedance.common.utility.Logger;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.annotation.NonNull;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class AppLogWriter extends Logger.ILogWritter {

    private static String TAG = "ALoggerImpl";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until init has run; every log method checks it before use.
     */
    private static ILog vLog;
    /**
     * Copied from ApmInsightHelper in init; when true, every logcat mirror in this class is
     * skipped.
     */
    private static boolean debug;

    private static String LOG_DIR_NAME = "volc_log";
    private static String CACHE_DIR_NAME = "cache";
    private static String LOGS_DIR_NAME = "logs";

    /**
     * Must run before messages can reach the file log; calling it again builds a new VLog instance
     * and calls registerLogHandler again with a fresh AppLogWriter.
     */
    public static void init(Context context) {
        if(PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "c7613b8bde6362b783eb1fdcadbf15f1")!= null){ return;}
        debug = ApmInsightHelper.INSTANCE.isDebugEnabled(context);
        String bufferDirPath = null;
        String logDirPath = null;
        boolean compress = true;
        boolean encrypt = false;
        MonitorSettings.VlogSettings vlogSettings = MonitorSettings.getSettings().vlogSettings;
        // Debug mode puts the buffer and log directories under the external files dir as
        // volc_log/cache and volc_log/logs and turns compression off; release mode leaves both
        // paths null and turns encryption on instead. If getExternalFilesDir returns null, File's
        // null-parent rule yields the bare relative names cache and logs.
        if (debug) {
            bufferDirPath = new File(context.getExternalFilesDir(LOG_DIR_NAME), CACHE_DIR_NAME).getAbsolutePath();
            logDirPath = new File(context.getExternalFilesDir(LOG_DIR_NAME), LOGS_DIR_NAME).getAbsolutePath();
            compress = false;
        } else {
            encrypt = true;
        }

        // Expiry, size and level limits all come from MonitorSettings; only paths, compression and
        // encryption depend on debug.
        VLogConfig config = new VLogConfig.Builder(context)
                .setLogFileExpDays(vlogSettings.logExpDays)
                .setMaxDirSize(vlogSettings.maxDirSize)
                .setPerSize(vlogSettings.perSize)
                .setBufferDirPath(bufferDirPath)
                .setLogDirPath(logDirPath)
                .setCompress(compress)
                .setEncrypt(encrypt)
                .setLevel(vlogSettings.level)
                .setSubProcessMaxDirSizeRatio(vlogSettings.getSubProcessSizeRatio())
                .build();
        VLog.setDebug(debug);
        vLog = VLog.createInstance(config, String.valueOf(234224));
        Logger.registerLogHandler(new AppLogWriter());
        // A debug level of -1 or lower falls back to 4, and any other value passes through
        // unchanged, e.g. -1 gives 4 and 2 gives 2.
        int debugLevel = ApmInsightHelper.INSTANCE.getDebugLevel(context);
        Logger.setLogLevel(debugLevel <= -1 ? 4 : debugLevel);
    }

    /**
     * Debug, info and verbose messages reach logcat only when debug is off and CommonCoreData
     * reports running in cloud; otherwise they go to the file log alone.
     */
    @Override
    public void logD(String tag, @NonNull String msg) {
        if(PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "73f0b40c2a8dd8b53f885993845f99ec")!= null){ return;}
        if (vLog != null) {
            vLog.d(tag, msg);
        }
        if (!debug && CommonCoreData.getInstance().isRunningCloud()) {
            Log.d(tag, msg);
        }
    }

    /**
     * Errors and warnings are mirrored to logcat whenever debug is off, without the cloud check
     * that debug, info and verbose use.
     */
    @Override
    public void logE(String tag, @NonNull String msg) {
        if(PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "d15fa66c230fafdb6b3361f58d3b56bb")!= null){ return;}
        if (vLog != null) {
            vLog.e(tag, msg);
        }
        if (!debug) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void logI(String tag, @NonNull String msg) {
        if(PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "9d2f8b296c1bfe4851dce2adaedd6235")!= null){ return;}
        if (vLog != null) {
            vLog.i(tag, msg);
        }
        if (!debug && CommonCoreData.getInstance().isRunningCloud()) {
            Log.i(tag, msg);
        }
    }

    /**
     * K-level messages have no sink of their own and are handled exactly as warnings.
     */
    @Override
    public void logK(String tag, @NonNull String msg) {
        if(PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "3717d91932f458f70f243d2fe8970692")!= null){ return;}
        logW(tag, msg);
    }

    @Override
    public void logV(String tag, @NonNull String msg) {
        if(PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "c81a4fcb89184746d8ad3ee1c5f2783e")!= null){ return;}
        if (vLog != null) {
            vLog.v(tag, msg);
        }
        if (!debug && CommonCoreData.getInstance().isRunningCloud()) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void logW(String tag, @NonNull String msg) {
        if(PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "3bbea7991e9b02ce961ec87a3555c63c")!= null){ return;}
        if (vLog != null) {
            vLog.w(tag, msg);
        }
        if (!debug) {
            Log.w(tag, msg);
        }
    }

    /**
     * Builds the text that the Throwable overloads append; a null throwable gives an empty string.
     */
    private static String getStackTraceString(Throwable tr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tr}, null, changeQuickRedirect, true, "cdc9704eca06c639817b4f23c6823ee3");
        if(proxyResult != null){ return (String) proxyResult.result;}
        if (tr == null) {
            return "";
        }
        Throwable throwable = tr;
        // Walks the whole cause chain, so an UnknownHostException nested at any depth replaces the
        // full trace with one fixed short line.
        while (throwable != null) {
            if (throwable instanceof UnknownHostException) {
                return "OSDK:UnknownHostException";
            }
            throwable = throwable.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Errors thrown while printing are dropped, and whatever was written before the failure is
        // still returned.
        try {
            tr.printStackTrace(pw);
        } catch (Throwable ignore) {
        }
        pw.flush();
        return sw.toString();
    }

    /**
     * With a null throwable the message is logged unchanged. Otherwise it becomes msg, a newline,
     * then the trace text; for example, "fail" with a nested UnknownHostException becomes
     * "fail\nOSDK:UnknownHostException". The other Throwable overloads follow the same pattern for
     * their level.
     */
    @Override
    public void logD(String tag, @NonNull String msg, Throwable tr) {
        if(PatchProxy.proxy(new Object[]{tag, msg, tr}, this, changeQuickRedirect, false, "6f3e7ff4009661715940ea21f023571a")!= null){ return;}
        if (tr == null) {
            logD(tag, msg);
        } else {
            logD(tag, msg + '\n' + getStackTraceString(tr));
        }
    }

    @Override
    public void logE(String tag, @NonNull String msg, Throwable tr) {
        if(PatchProxy.proxy(new Object[]{tag, msg, tr}, this, changeQuickRedirect, false, "1b858bad8c2f743eb42123fd30491f5e")!= null){ return;}
        if (tr == null) {
            logE(tag, msg);
        } else {
            logE(tag, msg + '\n' + getStackTraceString(tr));
        }
    }

    @Override
    public void logI(String tag, @NonNull String msg, Throwable tr) {
        if(PatchProxy.proxy(new Object[]{tag, msg, tr}, this, changeQuickRedirect, false, "d1ba38ced9a381682ed13a4603895d9f")!= null){ return;}
        if (tr == null) {
            logI(tag, msg);
        } else {
            logI(tag, msg + '\n' + getStackTraceString(tr));
        }
    }

    @Override
    public void logV(String tag, @NonNull String msg, Throwable tr) {
        if(PatchProxy.proxy(new Object[]{tag, msg, tr}, this, changeQuickRedirect, false, "623e04a3f3e65c70453fd52c782f8616")!= null){ return;}
        if (tr == null) {
            logV(tag, msg);
        } else {
            logV(tag, msg + '\n' + getStackTraceString(tr));
        }
    }

    @Override
    public void logW(String tag, @NonNull String msg, Throwable tr) {
        if(PatchProxy.proxy(new Object[]{tag, msg, tr}, this, changeQuickRedirect, false, "bbb42824cbbf928c224da0bd45ce4292")!= null){ return;}
        if (tr == null) {
            logW(tag, msg);
        } else {
            logW(tag, msg + '\n' + getStackTraceString(tr));
        }
    }
}
