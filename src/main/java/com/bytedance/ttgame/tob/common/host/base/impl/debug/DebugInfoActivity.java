/*
 * Shows a debug panel of name/value rows about the host app. onCreate closes the activity unless
 * DebugPanelConfig enables the panel, then inflates its layout by name through DynamicR. It next
 * fills debugInfoList from the shared CommonCoreData debug-info map and gives that list to a
 * DebugInfoAdapter on a vertical RecyclerView. initData writes its fixed keys into the shared map
 * before copying the whole map, so entries added elsewhere in the process also appear.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.debug;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import jaldalix.android.support.annotation.Nullable;
import jaldalix.android.support.v7.widget.LinearLayoutManager;
import jaldalix.android.support.v7.widget.RecyclerView;
import jaldalix.common.host.ApmInsightHelper;
import jaldalix.common.host.DebugInfoAdapter;
import jaldalix.common.host.DebugPanelConfig;
import jaldalix.common.host.NameValueItem;

import java.util.ArrayList;
import java.util.Map;

public class DebugInfoActivity extends Activity {
    private static final String TAG = "DebugInfoActivity";
    /**
     * Rows for the RecyclerView; only initData adds to it.
     */
    private final ArrayList<NameValueItem> debugInfoList = new ArrayList<>();

    /**
     * A throw at any step stops the remaining additions and is only logged. If it happens before
     * the copy loop, for example a null app log service, the list stays empty and the panel shows
     * no rows.
     */
    private void initData() {
        try {
            IAppLogService appLogService = ServiceManager.getService(IAppLogService.class);
            CommonCoreData.getInstance().addDebugInfoParam("app_id", CommonCoreData.getInstance().getConfig().appId);
            CommonCoreData.getInstance().addDebugInfoParam("bddid", appLogService.getDid());
            // Stores HashUtil's long hash of the device id as a decimal string next to the raw id.
            CommonCoreData.getInstance().addDebugInfoParam("hash_bddid", "" + HashUtil.longHashCode(appLogService.getDid()));
            CommonCoreData.getInstance().addDebugInfoParam("apk_version", getAppVersion());
            CommonCoreData.getInstance().addDebugInfoParam("sdk_version", CommonCoreData.getInstance().getHostVersion().first);
            CommonCoreData.getInstance().addDebugInfoParam("plugin_version", CommonCoreData.getInstance().getAllPluginVersion().toString());
            CommonCoreData.getInstance().addDebugInfoParam("channel", "bsdk");
            CommonCoreData.getInstance().addDebugInfoParam("hostabi", Build.CPU_ABI);
            CommonCoreData.getInstance().addDebugInfoParam("apminsight_did", ApmInsightHelper.INSTANCE.getDid());
            CommonCoreData.getInstance().addDebugInfoParam("install_random_id", "" + CommonCoreData.getInstance().getInstallRandomId());
            // Copies every entry of the shared map in its iteration order, including entries put
            // there before this activity started.
            for (Map.Entry<String, String> entry : CommonCoreData.getInstance().getDebugInfoParams().entrySet()) {
                debugInfoList.add(new NameValueItem(entry.getKey(), entry.getValue()));
            }
        } catch (Throwable e) {
            ALogger.e(TAG, "DebugInfoActivity.initData error!", e);
        }
    }

    private String getAppVersion() {
        String appVersion = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Produces versionName_versionCode, for example "1.2.0_120"; if the package lookup
            // fails the empty string is returned instead.
            appVersion = packageInfo.versionName + "_" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ALogger.e(TAG, "DebugInfoActivity.getAppVersion error!", e);
        }
        return appVersion;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a disabled panel finishes without inflating anything;
        // the return keeps the rest of onCreate from running after finish().
        if (!DebugPanelConfig.get().dpEnabled) {
            finish();
            return;
        }
        // Layout and view ids are resolved by name at run time, so these names must exist in the
        // loaded resources.
        setContentView(DynamicR.getResId("jaldalix_activity_debug_info", "layout"));
        RecyclerView rv_debug_info = findViewById(DynamicR.getResId("rv_debug_info", "id"));
        // The adapter is built from debugInfoList, so the list is filled first.
        initData();
        DebugInfoAdapter adapter = new DebugInfoAdapter(debugInfoList);
        rv_debug_info.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_debug_info.setAdapter(adapter);
    }
}
