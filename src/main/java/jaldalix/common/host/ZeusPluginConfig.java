/*
 * Holds plugin update settings read from the zeus_plugin_config entry: update dialog text,
 * force-update and report modes, dependency and host-type checks, a report whitelist and a request
 * timeout. getInstance parses the settings on every call. When parsing yields null it returns an
 * instance with the field defaults below, so callers always receive a non-null object. toString
 * prints every field on its own line.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ZeusPluginConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String SETTINGS_NAME = "zeus_plugin_config";

    @SerializedName(value = "dialog_title")
    public String dialogTitle = "抖音游戏平台服务更新";

    @SerializedName(value = "dialog_content_updating")
    public String updatingContent = "正在为您更新，请耐心等待";

    @SerializedName(value = "dialog_content_failed")
    public String failedContent = "网络异常，更新失败";

    @SerializedName(value = "dialog_content_need_restart")
    public String needRestartContent = "当前游戏服务版本较低，请重新启动游戏更新平台服务版本";

    @SerializedName(value = "force_update_mode")
    public int forceUpdateMode = 1;

    @SerializedName(value = "allow_fallback")
    public boolean allowFallback = true;

    @SerializedName(value = "check_dependency")
    public boolean checkDependency = true;

    @SerializedName(value = "check_host_type")
    public boolean checkHostType = true;

    @SerializedName(value = "tech_report_mode")
    public int techReportMode = 1;

    /**
     * The default holds two names separated by a pipe character.
     */
    @SerializedName(value = "tech_report_whitelist")
    public String techReportWhitelist = "prepare_zeus|prepare_zeus_result";

    /**
     * The default is 6000 milliseconds, i.e. six seconds.
     */
    @SerializedName(value = "request_timeout_millis")
    public int requestTimeoutMillis = 6000;

    public static ZeusPluginConfig getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "3e5f62ecdf9707895bbe3f20a68d676f");
        if(proxyResult != null){return (ZeusPluginConfig) proxyResult.result;}
        ZeusPluginConfig config =
                SettingsJsonParser.parse(ZeusPluginConfig.class, SETTINGS_NAME);
        if (config == null) {
            config = new ZeusPluginConfig();
        }
        return config;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "57adc8fd09e33f917ca72e8e00020e91");
        if(proxyResult != null){ return (String) proxyResult.result;}
        // Some labels differ from the field names: allowFallback prints as
        // allowFallbackOnForceMode and checkDependency as checkDependencyOnForceMode. The restart
        // text is printed before the failed text.
        return "title:" + dialogTitle
                + "\n" + "updating:" + updatingContent
                + "\n" + "restart:" + needRestartContent
                + "\n" + "failed:" + failedContent
                + "\n" + "forceUpdateMode:" + forceUpdateMode
                + "\n" + "allowFallbackOnForceMode:" + allowFallback
                + "\n" + "checkDependencyOnForceMode:" + checkDependency
                + "\n" + "checkHostType:" + checkHostType
                + "\n" + "techReportMode:" + techReportMode
                + "\n" + "techReportWhiteList:" + techReportWhitelist
                + "\n" + "requestTimeoutMillis:" + requestTimeoutMillis;
    }
}
