/*
 * Builds a StartConfig, which adds no fields or getters of its own to what it inherits from
 * InitConfig. Its Builder creates one StartConfig up front, writes each non-null argument into the
 * inherited protected fields, and build returns that same object. The map form of extraInfo feeds
 * each entry through the single-entry form, so a null tag or null value is skipped the same way in
 * both.
 */
package com.bytedance.ttgame.tob.common.host.api.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

public class StartConfig extends InitConfig {
    public StartConfig() {
    }

    /**
     * Separate from InitConfig.Builder, whose target field is private and typed InitConfig, so
     * that builder could not produce a StartConfig.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private StartConfig startConfig;

        public Builder() {
            startConfig = new StartConfig();
        }

        public Builder cloudGameInfo(CloudGameInfo cloudGameInfo) {
            if (cloudGameInfo != null) {
                startConfig.cloudGameInfo = cloudGameInfo;
            }
            return this;
        }

        public Builder packageChannel(String packageChannel) {
            if (packageChannel != null) {
                startConfig.packageChannel = packageChannel;
            }
            return this;
        }

        public Builder packageTag(String packageTag) {
            if (packageTag != null) {
                startConfig.packageTag = packageTag;
            }
            return this;
        }

        /**
         * Puts the pair into the inherited extra info map and replaces any earlier value for the
         * same tag; nothing is stored if either argument is null.
         */
        public Builder extraInfo(String tag, String info) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, info}, this, changeQuickRedirect, false, "7ca76f0efcc6e4c401705d434ecacb24");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            if (tag != null && info != null) {
                startConfig.extraInfo.put(tag, info);
            }
            return this;
        }

        public Builder extraInfo(HashMap<String, String> map) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, "00372053cfd733c323b896757e7b8ed7");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            if (map != null && map.size() > 0) {
                for (String tag : map.keySet()) {
                    extraInfo(tag, map.get(tag));
                }
            }
            return this;
        }

        /**
         * Returns the same object on every call, so later setter calls keep modifying it.
         */
        public StartConfig build() {
            return this.startConfig;
        }
    }
}
