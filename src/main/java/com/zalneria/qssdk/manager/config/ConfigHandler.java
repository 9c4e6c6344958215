/*
 * Loads QsSdkConfigs.json from assets into one shared QsConfigParamsBean, adds the promote ids,
 * and hands the request URLs to BaseParamsBuilder. Later calls add device data and the server
 * config response, and it also stores display cutout insets. initConfigFile must run before
 * setBcoreData, setDeviceID, setDeviceInfo or setInitialData, because those write into the bean it
 * creates. Each call to initConfigFile re-reads the file and replaces the bean, which drops values
 * set earlier.
 */
package com.zalneria.qssdk.manager.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalneria.android.framework.JsonUtils;
import com.zalneria.android.framework.common.util.AssetsUtils;
import com.zalneria.android.framework.common.util.ChannelUtils;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.common.util.SPUtils;
import com.zalneria.qssdk.constants.QSContant;
import com.zalneria.qssdk.exception.CofigFileNotFoundException;
import com.zalneria.qssdk.exception.ConfigParamsNullPointException;
import com.zalneria.qssdk.http.BaseParamsBuilder;
import com.zalneria.qssdk.http.response.bean.RespConfigBean;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.utils.QSDeviceUtils;
import com.zalneria.qssdk.utils.QSToolsUtils;

public class ConfigHandler {
    private static volatile ConfigHandler mInstance = null;

    public static ConfigHandler getInstance() {
        if (mInstance == null) {
            synchronized (ConfigHandler.class) {
                if (mInstance == null) {
                    mInstance = new ConfigHandler();
                }
            }
        }
        return mInstance;
    }

    private ConfigHandler() {
    }
    /**
     * Package-private and null until initConfigFile succeeds.
     */
    QsConfigParamsBean qsConfigParamsBean;
    public QsConfigParamsBean initConfigFile(Context context) {
        String assetsFileData = AssetsUtils.getAssetsFileData("QsSdkConfigs.json",context);
        // Missing or empty content throws CofigFileNotFoundException, and a parse that yields null
        // throws ConfigParamsNullPointException, so the bean is never left null once this method
        // returns.
        if (TextUtils.isEmpty(assetsFileData)){
            throw new CofigFileNotFoundException("please add QsSdkConfigs.json file");
        }
        qsConfigParamsBean = JsonUtils.fromJson(assetsFileData, QsConfigParamsBean.class);
        if (qsConfigParamsBean==null){
            throw new ConfigParamsNullPointException("read QsSdkConfigs.json fail");
        }


        // Both promote ids come from the context rather than from the JSON, and they overwrite any
        // values the file set for them.
        String adChannelId = ChannelUtils.getAdChannelId(context);
        qsConfigParamsBean.setPromoteId(adChannelId);

        String cloudPromoteId = QSToolsUtils.getCloudPromoteId(context);
        qsConfigParamsBean.setCloudPromoteId(cloudPromoteId);

        // Passes the parsed URL group to BaseParamsBuilder; it is null if the file has no such
        // object.
        BaseParamsBuilder.setURL(qsConfigParamsBean.getQsSdkRequestUrl());
        LogUtils.d(qsConfigParamsBean.toString());
        return qsConfigParamsBean;
    }
    public QsConfigParamsBean getQsConfigParamsBean() {
        return qsConfigParamsBean;
    }

    //初始化
    public void setBcoreData(Activity activity) {
        // The flag defaults to true when nothing is stored. While it is true, device info is set
        // to "" and getDeviceId receives true. This method also reads the platform module's
        // version, so ModuleManager.attachBaseContext must have run first.
        boolean fistOpen = SPUtils.getInstance(QSContant.QS_FIRST_OPEN_AGREEMENT).getBoolean(QSContant.QS_FIRST_OPEN_AGREEMENT,true);
       if(fistOpen){
           qsConfigParamsBean.setDeviceInfo("");
       }else{
           qsConfigParamsBean.setDeviceInfo(QSDeviceUtils.getDeviceInfo(activity));
       }
        qsConfigParamsBean.setDeviceId(QSDeviceUtils.getDeviceId(activity,fistOpen));
        String appInfoVer = QSDeviceUtils.getAppInfoVer(activity, ModuleManager.getInstance().getPlatformInstance().getVersion());
        qsConfigParamsBean.setAppInfoVersion(appInfoVer);
        LogUtils.d("v1.0.3.33");
    }

    //更新本地DeviceID
    public void setDeviceID(Activity activity) {
        // Recomputes the id with the first-open flag forced to false, unlike setBcoreData, which
        // passes the stored flag.
        qsConfigParamsBean.setDeviceId(QSDeviceUtils.getDeviceId(activity,false));
    }

    //更新deviceInfo
    public void setDeviceInfo(Activity activity) {
        qsConfigParamsBean.setDeviceInfo(QSDeviceUtils.getDeviceInfo(activity));
    }

    /**
     * Cutout insets stay 0 until setDisplayCutOut is called; ConfigHandler only stores them for
     * callers of the getters.
     */
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;


    public void setDisplayCutOut(int mLeft, int mTop, int mRight, int mBottom) {
        this.mLeft = mLeft;
        this.mTop = mTop;
        this.mRight = mRight;
        this.mBottom = mBottom;
    }

    public int getmLeft() {
        return mLeft;
    }

    public int getmTop() {
        return mTop;
    }

    public int getmRight() {
        return mRight;
    }

    public int getmBottom() {
        return mBottom;
    }

    /**
     * Attaches the server response to the bean built by initConfigFile; it is null before this
     * call.
     */
    public void setInitialData(RespConfigBean respInitBean) {
        qsConfigParamsBean.setRespConfigBean(respInitBean);
    }
}
