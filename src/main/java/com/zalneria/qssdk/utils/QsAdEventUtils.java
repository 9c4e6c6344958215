/*
 * Passes an ad event map to QsSdkHandler as the advert module's track function, with a null
 * callback, so the caller gets no result back.
 */
package com.zalneria.qssdk.utils;

import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.openapi.QsSdkHandler;

import java.util.Map;

/**
 * Hands an ad tracking event to the ad module.
 */
public class QsAdEventUtils {
    public static void adEvent(Map<String, Object> map) {
        QsSdkHandler.getInstance().call(QSFunType.FUN_AD_TYPE, QSFunType.Advert.FUNC_TRACK, map, null);
    }
}
