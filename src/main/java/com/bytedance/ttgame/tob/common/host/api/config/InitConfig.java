/*
 * Holds a package channel, a package tag, cloud game info and a string map of extra info, filled
 * through the nested Builder and read back through getters. The Builder writes straight into one
 * InitConfig it creates in its constructor and ignores null arguments, so the defaults stay in
 * place: empty strings, an empty map and a null cloud game info. build hands back that same
 * instance, so setter calls made after build still change it. The map form of extraInfo sends each
 * entry through the single-entry form, so both forms skip nulls the same way.
 */
package com.bytedance.ttgame.tob.common.host.api.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

public class InitConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected CloudGameInfo cloudGameInfo;
    /**
     * Starts as an empty string rather than null, and the builder never replaces it with null.
     */
    protected String packageChannel = "";
    protected String packageTag = "";
    /**
     * Created up front so getExtraInfo never returns null; the builder only adds or overwrites
     * entries and never removes them.
     */
    protected HashMap<String, String> extraInfo = new HashMap<>();

    /**
     * 包的渠道，比如官服、抖音等
     */
    public interface PackageChannel {
        String OFFICIAL = "official";

        String DOUYIN = "douyin";

        String BILIBILI = "bilibili";

        /**
         * 华为渠道
         */
        String HUAWEI = "huawei";

        /**
         * 小米渠道
         */
        String XIAOMI = "xiaomi";

        /**
         * vivo
         */
        String VIVO = "vivo";

        /**
         * oppo
         */
        String OPPO = "oppo";

        /**
         * taptap
         */
        String TAPTAP = "taptap";

        /**
         * 好游快爆
         */
        String HAOYOU = "haoyou";
    }


    public CloudGameInfo getCloudGameInfo() {
        return cloudGameInfo;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that modifies the map changes the
     * configuration.
     */
    public HashMap<String, String> getExtraInfo() {
        return extraInfo;
    }

    /**
     * 获取包的渠道
     */
    public String getPackageChannel() {
        return packageChannel;
    }

    /**
     * 获取包标记
     */
    public String getPackageTag() {

        return packageTag;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The single instance that every setter writes to and that build returns.
         */
        private final InitConfig initConfig;

        public Builder() {
            initConfig = new InitConfig();
        }

        public Builder cloudGameInfo(CloudGameInfo cloudGameInfo) {
            if (cloudGameInfo != null) {
                initConfig.cloudGameInfo = cloudGameInfo;
            }
            return this;
        }

        public Builder packageChannel(String packageChannel) {
            if (packageChannel != null) {
                initConfig.packageChannel = packageChannel;
            }
            return this;
        }

        public Builder packageTag(String packageTag) {
            if (packageTag != null) {
                initConfig.packageTag = packageTag;
            }
            return this;
        }

        /**
         * A later call with the same tag overwrites the earlier value, and the pair is skipped if
         * either argument is null. If the patch proxy supplies a result, that result is returned
         * and the rest of the body is skipped.
         */
        public Builder extraInfo(String tag, String info) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, info}, this, changeQuickRedirect, false, "0a91acdf101af167706784ad7a0254a7");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            if (tag != null && info != null) {
                initConfig.extraInfo.put(tag, info);
            }
            return this;
        }

        public Builder extraInfo(HashMap<String, String> map) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, "76ac5e112f9c68962de2a3b418d2542a");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            // A null or empty map changes nothing; entries whose key or value is null are dropped
            // by the single-entry overload.
            if (map != null && map.size() > 0) {
                for (String tag : map.keySet()) {
                    extraInfo(tag, map.get(tag));
                }
            }
            return this;
        }

        /**
         * Returns the object held since construction, so repeated build calls return the same
         * object.
         */
        public InitConfig build() {
            return this.initConfig;
        }
    }
}
