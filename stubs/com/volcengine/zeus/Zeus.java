// Stand-in for the Zeus plugin framework: keeps the plugins that ship with the app (assets
// plugins-*.json), answers plugin-info requests from a local setting, fetches through the host's
// IDownloader, records installs (files/zeus_p/<pkg>/version-<n>) and loads, and reports states.
package com.volcengine.zeus;

import android.app.Application;
import android.util.Log;

import com.volcengine.zeus.download.IDownloader;
import com.volcengine.zeus.download.IZeusDownloadListener;
import com.volcengine.zeus.download.PluginDownloadBean;
import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.plugin.PluginManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jaldalix.common.host.RequestCallback;

public class Zeus {
    private static final String TAG = "Zeus";
    private static volatile Application app;
    private static volatile boolean networkAllowed;
    private static final List<ZeusPluginStateListener> listeners = new CopyOnWriteArrayList<>();
    /** The local setting that plugin-info requests are answered from: no entry, no newer version. */
    private static final Map<String, PluginDownloadBean> remote = new ConcurrentHashMap<>();
    private static final Map<String, Integer> allowInstall = new ConcurrentHashMap<>();
    private static final Set<String> blockedDownloads = ConcurrentHashMap.newKeySet();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Sets the newest version the plugin-info request answers for bean.mPackageName. */
    public static void setRemotePlugin(PluginDownloadBean bean) {
        remote.put(bean.mPackageName, bean);
    }

    public static boolean hasInit() {
        return app != null;
    }

    public static Application getAppApplication() {
        return app;
    }

    public static synchronized void init(Application application, boolean allowNetwork) {
        if (app != null) return;
        app = application;
        networkAllowed = allowNetwork;
        try {
            for (String name : application.getAssets().list("")) {
                if (!name.startsWith("plugins-") || !name.endsWith(".json")) continue;
                JSONArray array = new JSONArray(new Scanner(application.getAssets().open(name)).useDelimiter("\\A").next());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Plugin p = PluginManager.getInstance().get(o.getString("packageName"), true);
                    p.internalPath = "assets/" + name;
                    p.internalVersionCode = o.optInt("versionCode", 1);
                    p.internalExtraInfo = o.optString("extraInfo", null);
                }
            }
        } catch (Exception e) {
            log("read internal plugins failed: " + e);
        }
        File[] pkgDirs = new File(application.getFilesDir(), "zeus_p").listFiles();
        for (File pkgDir : pkgDirs == null ? new File[0] : pkgDirs) {
            File[] versions = pkgDir.listFiles();
            for (File dir : versions == null ? new File[0] : versions) {
                int v = dir.getName().startsWith("version-") ? Integer.parseInt(dir.getName().substring(8)) : 0;
                Plugin p = PluginManager.getInstance().get(pkgDir.getName(), true);
                if (v > p.version && new File(dir, "base.apk").exists()) {
                    p.version = v;
                    p.extraInfo = read(new File(dir, "extra.json"));
                }
            }
        }
        for (String pkg : new ArrayList<>(internalPackages())) {
            if (!Boolean.FALSE.equals(GlobalParam.getInstance().autoInstallInternal.get(pkg))) {
                installInternal(pkg);
            }
        }
    }

    public static void onPrivacyAgreed() {
        networkAllowed = true;
    }

    public static void registerPluginStateListener(ZeusPluginStateListener listener) {
        listeners.add(listener);
    }

    public static Plugin getPlugin(String pkgName) {
        return pkgName == null ? null : PluginManager.getInstance().get(pkgName, false);
    }

    public static Plugin getPlugin(String pkgName, boolean unused) {
        return getPlugin(pkgName);
    }

    public static boolean isPluginInstalled(String pkgName) {
        Plugin p = getPlugin(pkgName);
        return p != null && p.version > 0;
    }

    public static int getInstalledPluginVersion(String pkgName) {
        return isPluginInstalled(pkgName) ? getPlugin(pkgName).version : -1;
    }

    public static void setAllowInstallVersion(String pkgName, int version) {
        allowInstall.put(pkgName, version);
    }

    public static void setAllowDownloadPlugin(String pkgName, int version, boolean allow) {
        if (allow) blockedDownloads.remove(pkgName + ":" + version);
        else blockedDownloads.add(pkgName + ":" + version);
    }

    /** Installs what an earlier run downloaded but did not install. */
    public static void installFromDownloadDir() {
        File[] files = new File(app.getFilesDir(), "zeus_download").listFiles();
        for (File f : files == null ? new File[0] : files) {
            String n = f.getName();
            int dash = n.lastIndexOf('-');
            if (dash < 0 || !n.endsWith(".apk")) continue;
            String pkg = n.substring(0, dash);
            int v = Integer.parseInt(n.substring(dash + 1, n.length() - 4));
            if (v > Math.max(0, getInstalledPluginVersion(pkg))) {
                PluginDownloadBean bean = remote.get(pkg);
                notify(pkg, 5);
                install(pkg, v, f, bean != null && bean.mVersionCode == v ? bean.extraInfo : null);
            }
        }
    }

    /** The stand-in has no push channel, so nothing is ever pushed. */
    public static void installFromPushDir() {
    }

    public static void installInternalPlugin(String pkgName) {
        worker.execute(() -> installInternal(pkgName));
    }

    public static void loadPlugin(String pkgName) {
        Plugin p = getPlugin(pkgName);
        if (p == null || p.version <= 0) {
            notify(pkgName, 10, "not installed");
            return;
        }
        notify(pkgName, 8);
        // The plugin is marked loaded with the app's own class loader, so no code is read from its
        // installed base.apk; the real Zeus framework loads a plugin's classes from the plugin
        // package itself.
        p.mClassLoader = Zeus.class.getClassLoader();
        p.isLoaded = true;
        notify(pkgName, 9);
    }

    public static void requestPluginInfo(List<String> pkgNames, RequestCallback callback) {
        worker.execute(() -> {
            List<PluginDownloadBean> result = new ArrayList<>();
            for (String pkg : pkgNames) {
                PluginDownloadBean bean = remote.get(pkg);
                if (!networkAllowed) {
                    bean = new PluginDownloadBean();
                    bean.mErrorCode = 1;
                    bean.mPackageName = pkg;
                    result.add(bean);
                } else if (bean != null && bean.mVersionCode > currentVersion(pkg)) {
                    result.add(bean);
                }
            }
            callback.onDownloadResult(result);
        });
    }

    public static void fetchPlugin(String pkgName) {
        fetchPlugin(pkgName, false);
    }

    public static void fetchPlugin(String pkgName, boolean force) {
        worker.execute(() -> {
            PluginManager.getInstance().get(pkgName, true);
            notify(pkgName, 11);
            PluginDownloadBean bean = remote.get(pkgName);
            IDownloader downloader = GlobalParam.getInstance().downloaderProvider == null ? null
                    : GlobalParam.getInstance().downloaderProvider.get();
            if (!networkAllowed || downloader == null) {
                notify(pkgName, 12, "network not allowed");
                return;
            }
            if (bean == null || bean.mVersionCode <= Math.max(0, getInstalledPluginVersion(pkgName))
                    || blockedDownloads.contains(pkgName + ":" + bean.mVersionCode)) {
                notify(pkgName, 12, "no newer version");
                return;
            }
            notify(pkgName, 0, bean);
            String dir = new File(app.getFilesDir(), "zeus_download").getAbsolutePath();
            String fileName = pkgName + "-" + bean.mVersionCode + ".apk";
            downloader.download(app, bean.mUrl, dir, false, fileName,
                    2, null, null, new IZeusDownloadListener() {
                        @Override
                        public void onStart() {
                            Zeus.notify(pkgName, 1);
                        }

                        @Override
                        public void onProgress(long cur, long total) {
                            Zeus.notify(pkgName, 2, total > 0 ? (float) cur / total : 0f);
                        }

                        @Override
                        public void onSuccess(String savePath, String savedName, long time) {
                            Zeus.notify(pkgName, 3);
                            worker.execute(() -> {
                                Zeus.notify(pkgName, 5);
                                // The package is taken from where it was asked to be saved.
                                install(pkgName, bean.mVersionCode, new File(dir, fileName), bean.extraInfo);
                            });
                        }

                        @Override
                        public void onFailed(Throwable t, int code, String message) {
                            Zeus.notify(pkgName, 4, code + ": " + message);
                        }
                    }, null);
        });
    }

    private static List<String> internalPackages() {
        List<String> list = new ArrayList<>();
        for (String pkg : PluginManager.getInstance().names()) {
            if (getPlugin(pkg).internalPath != null) list.add(pkg);
        }
        return list;
    }

    private static int currentVersion(String pkg) {
        Plugin p = getPlugin(pkg);
        return p == null ? 0 : Math.max(p.version, p.internalPath != null ? p.internalVersionCode : 0);
    }

    private static void installInternal(String pkgName) {
        Plugin p = getPlugin(pkgName);
        if (p == null || p.internalPath == null) {
            notify(pkgName, 7, "no internal plugin");
            return;
        }
        if (p.internalVersionCode <= p.version) {
            log("internal " + pkgName + ":" + p.internalVersionCode + " not newer than installed " + p.version);
            return;
        }
        notify(pkgName, 5);
        try {
            File marker = File.createTempFile("internal", ".apk", app.getCacheDir());
            // The temporary file holds only the text of the asset path, not the bundled package,
            // so the base.apk that install copies from it is that text; the real framework
            // installs the package shipped in the assets.
            Files.write(marker.toPath(), p.internalPath.getBytes());
            install(pkgName, p.internalVersionCode, marker, p.internalExtraInfo);
            marker.delete();
        } catch (Exception e) {
            notify(pkgName, 7, String.valueOf(e));
        }
    }

    private static void install(String pkgName, int version, File apk, String extraInfo) {
        Integer allowed = allowInstall.get(pkgName);
        if (allowed != null && allowed != -1 && version < allowed) {
            notify(pkgName, 7, "version " + version + " below allowed " + allowed);
            return;
        }
        try {
            File dir = new File(app.getFilesDir(), "zeus_p/" + pkgName + "/version-" + version);
            dir.mkdirs();
            Files.copy(apk.toPath(), new File(dir, "base.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "extra.json"))) {
                out.write(extraInfo == null ? new byte[0] : extraInfo.getBytes());
            }
            Plugin p = PluginManager.getInstance().get(pkgName, true);
            p.version = version;
            p.extraInfo = extraInfo;
            notify(pkgName, 6);
        } catch (Exception e) {
            notify(pkgName, 7, String.valueOf(e));
        }
    }

    private static String read(File f) {
        try {
            String s = new String(Files.readAllBytes(f.toPath()));
            return s.isEmpty() ? null : s;
        } catch (Exception e) {
            return null;
        }
    }

    static void notify(String pkgName, int event, Object... extra) {
        log(pkgName + " state " + event);
        for (ZeusPluginStateListener l : listeners) {
            l.onStateChangeOnCurThread(pkgName, event, extra);
        }
    }

    private static void log(String msg) {
        if (GlobalParam.getInstance().logger != null) GlobalParam.getInstance().logger.i(TAG, msg);
        else Log.i(TAG, msg);
    }
}
