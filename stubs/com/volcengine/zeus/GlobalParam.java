// Stand-in for the Zeus plugin framework's global settings.
package com.volcengine.zeus;

import com.volcengine.zeus.download.IDownloader;
import com.volcengine.zeus.log.IZeusLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalParam {
    public interface DownloaderProvider {
        IDownloader get();
    }

    private static final GlobalParam INSTANCE = new GlobalParam();
    boolean debug;
    IZeusLogger logger;
    DownloaderProvider downloaderProvider;
    final Map<String, Boolean> autoInstallInternal = new ConcurrentHashMap<>();
    /** Pinned signing certificates; the stand-in parses no package, so they are only kept. */
    final Map<String, String> signatures = new ConcurrentHashMap<>();
    final Map<String, Map<String, String>> customTags = new ConcurrentHashMap<>();

    public static GlobalParam getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLogger(IZeusLogger logger) {
        this.logger = logger;
    }

    public void setDownloaderProvider(DownloaderProvider provider) {
        this.downloaderProvider = provider;
    }

    public void setAutoInstallInternal(String pkgName, boolean auto) {
        autoInstallInternal.put(pkgName, auto);
    }

    public void setSignature(String pkgName, String base64Cert) {
        signatures.put(pkgName, base64Cert);
    }

    public void setCustomTag(String pkgName, Map<String, String> tag) {
        customTags.put(pkgName, tag);
    }
}
