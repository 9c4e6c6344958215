/*
 * Implements the HTTP framework's ParamsBuilder hook. It adds fixed headers read from
 * ConfigHandler's config bean, signs the body with an MD5 digest, and turns a request annotation's
 * host key into a base URL. Host URLs live in the static SERVER_MAP, which setURL fills; until
 * setURL runs, getHost falls back to the key string itself. buildSign changes the request by
 * sorting its body parameters and appending md5_sign.
 */
package com.zalneria.qssdk.http;

import android.text.TextUtils;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.util.KeyValue;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.common.util.MD5;
import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.android.framework.http.app.ParamsBuilder;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.manager.config.QsSdkRequestUrl;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLSocketFactory;

public class BaseParamsBuilder implements ParamsBuilder {
  public static final String SERVER_LOGIN = "qs_url_login";
  public static final String SERVER_LOG = "qs_url_log";
  public static final String SERVER_API = "qs_url_api";
  public static final String SERVER_PAY = "qs_url_pay";
  public static final String SERVER_SMS = "qs_url_sms";
  public static final String SERVER_USERCENTER = "qs_url_usercenter";

  /**
   * This map is shared by all instances and written by setURL, with the SERVER_* constants as
   * keys.
   */
  public static HashMap<String, String> SERVER_MAP =
      new HashMap<String, String>();

  /**
   * Example: if qs_url_api maps to URL U, that key returns U. An unknown key, or one whose URL is
   * null or empty, is returned unchanged as the host.
   */
  private String getHost(String keyServer) {
    String server = SERVER_MAP.get(keyServer);
    if (!TextUtils.isEmpty(server)) {
      return server;
    } else {
      return keyServer;
    }
  }

  /**
   * Each call overwrites all six entries. A null getter result is stored as null, which getHost
   * then treats like a missing entry.
   */
  public static void setURL(QsSdkRequestUrl qsSdkRequestUrl) {
    SERVER_MAP.put(SERVER_LOGIN, qsSdkRequestUrl.getLoginUrl());
    SERVER_MAP.put(SERVER_LOG, qsSdkRequestUrl.getLogUrl());
    SERVER_MAP.put(SERVER_API, qsSdkRequestUrl.getApiUrl());
    SERVER_MAP.put(SERVER_PAY, qsSdkRequestUrl.getPayUrl());
    SERVER_MAP.put(SERVER_SMS, qsSdkRequestUrl.getSmsUrl());
    SERVER_MAP.put(SERVER_USERCENTER, qsSdkRequestUrl.getUserCenterUrl());
  }

  /**
   * setHeader replaces any existing Content-Type, while the rest use addHeader, and platform is
   * the fixed code 2 for Android. Every config value is read at build time, so it reflects the
   * config current when the request is built.
   */
  @Override public void buildParams(RequestParams params) {
    params.setHeader("Content-Type", "application/x-www-form-urlencoded");
    params.addHeader("packageId", ConfigHandler.getInstance()
        .getQsConfigParamsBean()
        .getQsSdkPackageId());
    params.addHeader("packageName", QS.app().getPackageName());
    params.addHeader("promoteId", ConfigHandler.getInstance()
        .getQsConfigParamsBean()
        .getPromoteId());
    params.addHeader("deviceId", ConfigHandler.getInstance()
        .getQsConfigParamsBean()
        .getDeviceId());
    params.addHeader("platform", "2");//android
    params.addHeader("appInfoVersion", ConfigHandler.getInstance()
        .getQsConfigParamsBean()
        .getAppInfoVersion());
    params.addHeader("deviceInfo", ConfigHandler.getInstance()
        .getQsConfigParamsBean()
        .getDeviceInfo());
    params.addHeader("isBox", ConfigHandler.getInstance()
        .getQsConfigParamsBean()
        .getIsBox());
    params.addHeader("cloudPromoteId", ConfigHandler.getInstance()
        .getQsConfigParamsBean()
        .getCloudPromoteId());
    LogUtils.v(params.getHeaders().toString());
  }

  /**
   * 构建签名
   *
   * @param params 请求参数
   * @param signs 需要参与签名的参数
   */
  @Override public void buildSign(RequestParams params, String... signs) {
    // A null request, or one with no body params, gets no md5_sign.
    if (params == null || params.getBodyParams()
        .isEmpty()) {
      return;
    }
    // The keys decide the order, but only the values go into the digest.
    List<KeyValue> kvs = params.getBodyParams();
    //按key排序
    Collections.sort(kvs, new Comparator<KeyValue>() {
      // Keys are ordered by Chinese-locale collation rather than plain code-point order; for keys
      // such as app_id and user_id, app_id still sorts first.
      Collator collator = Collator.getInstance(Locale.CHINESE);

      @Override
      public int compare(KeyValue kv1, KeyValue kv2) {
        return collator.getCollationKey(kv1.key)
            .compareTo(collator.getCollationKey(kv2.key));
      }
    });
    // Values are joined with no separator. For example, body {b=2, a=1} sorts to a, b and gives
    // "12", and the app secret is then appended before hashing.
    StringBuffer sb = new StringBuffer();
    for (KeyValue kv : kvs) {
      sb.append(kv.value);
    }
    sb.append(
        ConfigHandler.getInstance().getQsConfigParamsBean().getQsSdkAppSecret());
    // md5_sign is added after the sort and the hashing, so it is not part of its own digest.
    params.addBodyParameter("md5_sign", MD5.md5(sb.toString()));
    return;
  }

  /**
   * 根据注解构建HTTP请求的最终请求地址
   *
   * @param baseUri 请求参数
   * @param annotation 请求HTTP请求的注解
   * @return 本次请求的URI地址
   */
  @Override public String buildUri(RequestParams baseUri,
                                   HttpRequest annotation) {
    // The URI is the host, "/" and the path. For example, key qs_url_pay mapped to P with path
    // order/create gives P/order/create.
    return getHost(annotation.host()) + "/" + annotation.path();
  }

  /**
   * 根据注解构建HTTP请求缓存Key
   *
   * @param params 请求参数
   * @param signs 需要参与签名的参数
   * @return 缓存Key
   */
  @Override public String buildCacheKey(RequestParams params, String... signs) {
    // Both this method and getSSLSocketFactory return null, so this builder supplies no cache key
    // and no SSL socket factory.
    return null;
  }

  /**
   * 获取SSLSocketFactory(用于Https请求)
   *
   * @return SSLSocketFactory
   */
  @Override public SSLSocketFactory getSSLSocketFactory() {
    return null;
  }
}
