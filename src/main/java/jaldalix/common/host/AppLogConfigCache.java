/*
 * Persists four app-log strings (channel, attribution, hume channel and extended attribution)
 * under one cache name and reads them back. Each setter compares the new value with a static copy
 * held in memory and calls CachedDataUtils.putString only when the value differs, then updates
 * that copy. The getters never read those copies: they always read the stored value, falling back
 * to "osdk" for the channel and "" for the others. Every method first offers the call to a Robust
 * PatchProxy redirect and returns that result instead when one handles it.
 */
package jaldalix.common.host;

import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AppLogConfigCache {

    /**
     * One cache name groups all four keys, so each stored value is addressed by this name plus its
     * own key.
     */
    private static final String CACHE_NAME = "applog_config";
    private static final String KEY_CHANNEL = "cached_channel";
    private static final String KEY_ATTRIBUTION = "cached_attribution";
    private static final String KEY_HUME_CHANNEL = "cached_hume_channel";
    private static final String KEY_ATTRIBUTION_EX = "cached_attribution_ex";

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last value written in this process for each key; all start null and are used only to skip
     * repeated writes.
     */
    private static String channelCache;
    private static String attributionCache;
    private static String humeChannelCache;
    private static String attributionExCache;

    static void setChannel(String channel) {
        // A non-null result means a hot patch handled the call, so the normal write is skipped.
        if (PatchProxy.proxy(new Object[]{channel}, null, changeQuickRedirect, true, "b9a101153567a1a98194aa7a42cd4a43") != null) {
            return;
        }
        // TextUtils.equals treats two nulls as equal, so setChannel(null) before any other write
        // stores nothing; setChannel("a") called twice writes once.
        if (!TextUtils.equals(channel, channelCache)) {
            CachedDataUtils.putString(CACHE_NAME, KEY_CHANNEL, channel);
            channelCache = channel;
        }
    }

    static void setAttribution(String attribution) {
        if (PatchProxy.proxy(new Object[]{attribution}, null, changeQuickRedirect, true, "c1e028b615cf743846ed79483d3bbc9b") != null) {
            return;
        }
        if (!TextUtils.equals(attribution, attributionCache)) {
            CachedDataUtils.putString(CACHE_NAME, KEY_ATTRIBUTION, attribution);
            attributionCache = attribution;
        }
    }

    static void setHumeChannel(String humechannel) {
        if (PatchProxy.proxy(new Object[]{humechannel}, null, changeQuickRedirect, true, "2600e6b881d0e37d15211319a6f78d8e") != null) {
            return;
        }
        if (!TextUtils.equals(humechannel, humeChannelCache)) {
            CachedDataUtils.putString(CACHE_NAME, KEY_HUME_CHANNEL, humechannel);
            humeChannelCache = humechannel;
        }
    }

    static void setAttributionEx(String attributionEx) {
        if (PatchProxy.proxy(new Object[]{attributionEx}, null, changeQuickRedirect, true, "541f32507801a65c148082ffdc951cac") != null) {
            return;
        }
        if (!TextUtils.equals(attributionEx, attributionExCache)) {
            CachedDataUtils.putString(CACHE_NAME, KEY_ATTRIBUTION_EX, attributionEx);
            attributionExCache = attributionEx;
        }
    }

    static String getChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d1cdcce2a9a1c812c846f2582727f0f5");
        if (result != null) {
            return (String) result.result;
        }
        // Reads storage on every call, so a value written in an earlier process run is still seen
        // even though channelCache starts null.
        return CachedDataUtils.getString(CACHE_NAME, KEY_CHANNEL, "osdk");
    }

    static String getAttribution() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "147ad774072b151265b3d3167bb91266");
        if (result != null) {
            return (String) result.result;
        }
        return CachedDataUtils.getString(CACHE_NAME, KEY_ATTRIBUTION, "");
    }

    static String getHumeChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "97251e41bff0f2f54abb61c8fe00356a");
        if (result != null) {
            return (String) result.result;
        }
        return CachedDataUtils.getString(CACHE_NAME, KEY_HUME_CHANNEL, "");
    }

    static String getAttributionEx() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "5b47b116f911f95dfd3a1d779cc7714d");
        if (result != null) {
            return (String) result.result;
        }
        return CachedDataUtils.getString(CACHE_NAME, KEY_ATTRIBUTION_EX, "");
    }

}
