/*
 * Supplies default behaviour for channel SDK modules. Each platform, activity and application
 * callback logs the module name followed by the callback name, so a subclass overrides only what
 * its channel needs, plus the three abstract members. doReportRoleInfo is the one method with real
 * work: it first fires an ad-tracking event through QsAdEventUtils, then posts the same role data
 * to the server through QsHttpManager. showAgreementAndAgeTip answers 0 unless overridden.
 */
package com.zalneria.qssdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqRoleConductLog;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.platform.bean.QsReportUserGameData;
import com.zalneria.qssdk.platform.bean.QsSdkOrderInfo;
import com.zalneria.qssdk.platform.bean.QsSdkRoleDataType;
import com.zalneria.qssdk.platform.imp.PlatformTmp;
import com.zalneria.qssdk.utils.QsAdEventUtils;
import com.zalneria.qssdk.wrapper.IActivityLifeCycle;
import com.zalneria.qssdk.wrapper.IApplicationLifeCycle;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK模块基类
 */
public abstract class QSBaseModule
    implements PlatformTmp, IActivityLifeCycle, IApplicationLifeCycle {
  /**
   * 获取渠道模块版本号
   *
   * @return 返回渠道模块版本号
   */
  public abstract String getVersion();

  /**
   * 获取渠道模块名称
   *
   * @return 返回渠道模块名称
   */
  public abstract String getModuleName();

  /**
   * 回调给游戏相关功能函数
   *
   * @param funID 功能id
   * @param data 回调数据
   */
  public abstract void callFun(int funID, Map<String, Object> data);

  /**
   * 初始化
   */
  @Override public void init(Activity activity) {
    // No separator is added, so a module named "Demo" logs "Demoinit"; the other default hooks
    // follow the same pattern.
    LogUtils.d(getModuleName() + "init");
  }

  /**
   * 登录
   */
  @Override public void login() {
    LogUtils.d(getModuleName() + "login");
  }

  /**
   * 支付
   */
  @Override public void pay(QsSdkOrderInfo order){
    LogUtils.d(getModuleName() + "pay");
   }

  /**
   * 上报角色
   *
   * @param info 角色信息
   */
  @Override public void doReportRoleInfo(QsReportUserGameData info) {
    LogUtils.d(getModuleName() + "doReportRoleInfo");
    // The ad event map carries userId, roleId and level for every report type, while event_id is
    // added only for the three types matched below.
    Map<String, Object> params = new HashMap<>();
    params.put("userId", info.getUser_id());
    params.put("roleId", info.getRole_id());
    params.put("level", info.getRole_level());
    // This compares the public type field with the enum codes. Any other type, such as one that is
    // neither login, create nor level-up, reaches adEvent with no event_id key.
    if (info.type == QsSdkRoleDataType.RoleLogin.getType()) {
      //广告跟踪
      params.put("event_id", "ad_login");
    } else if (info.type == QsSdkRoleDataType.RoleCreate.getType()) {
      //广告跟踪
      params.put("event_id", "ad_createrole");
    } else if (info.type == QsSdkRoleDataType.RoleLevelUp.getType()) {
      //广告跟踪
      params.put("event_id", "ad_levelup");
    }
    // adEvent is called before the post is queued, so it runs whatever the server report's
    // outcome.
    QsAdEventUtils.adEvent(params);

    //上报用户游戏角色信息
    ReqRoleConductLog reqRoleConductLog = new ReqRoleConductLog();
    // The server request copies the role fields one to one and adds the name, type and server info
    // that the ad event leaves out.
    reqRoleConductLog.role_id = info.getRole_id();
    reqRoleConductLog.role_level = info.getRole_level();
    reqRoleConductLog.role_name = info.getRole_name();
    reqRoleConductLog.type = info.getType();
    reqRoleConductLog.server_id = info.getServer_id();
    reqRoleConductLog.server_name = info.getServer_name();
    reqRoleConductLog.user_id = info.getUser_id();
    // The listener ignores every outcome. A network failure is still logged and toasted by
    // HttpBackListener.onError(Throwable, boolean), which builds the RespDTO handed to the empty
    // onError here.
    QsHttpManager.getInstance().sendPost(reqRoleConductLog, new HttpBackListener<RespDTO>() {
      @Override public void onResult(RespDTO result) {

      }

      @Override public void onError(RespDTO dto) {

      }

      @Override public void onFinish() {

      }
    });
  }

  /**
   * 是否有加载协议界面
   *
   * @return 协议界面的状态码
   */
  @Override public int showAgreementAndAgeTip() {
    // The base always reports 0; a module with its own agreement or age screen overrides this to
    // return its status code.
    return 0;
  }

  /**
   * 退出登录
   */
  @Override public void logout(int funType) {
    // funType is only logged here; the base class gives its values no meaning.
    LogUtils.d(getModuleName() + "logout:" + funType);
  }

  /**
   * 调出用户中心
   */
  @Override public void openUserCenter() {
    LogUtils.d(getModuleName() + "openUserCenter");
  }

  /**
   * 退出游戏
   */
  @Override public void onExitGame() {
    LogUtils.d(getModuleName() + "onExitGame");
  }

  /**
   * onPause
   */
  @Override public void onPause() {
    LogUtils.d(getModuleName() + "onPause");
  }

  /**
   * onResume
   */
  @Override public void onResume() {
    LogUtils.d(getModuleName() + "onResume");
  }

  /**
   * The activity hooks from here through dispatchTouchEvent only log. A module that must react to
   * results, intents, permissions or touches overrides the matching method.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    LogUtils.d(getModuleName() + "onCreate");
  }

  @Override public void onStart() {
    LogUtils.d(getModuleName() + "onStart");
  }

  @Override public void onRestart() {
    LogUtils.d(getModuleName() + "onRestart");
  }

  @Override public void onStop() {
    LogUtils.d(getModuleName() + "onStop");
  }

  @Override public void onDestroy() {
    LogUtils.d(getModuleName() + "onDestroy");
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    LogUtils.d(getModuleName() + "onSaveInstanceState");
  }

  @Override public void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    LogUtils.d(getModuleName() + "onActivityResult");
  }

  @Override public void onNewIntent(Intent intent) {
    LogUtils.d(getModuleName() + "onNewIntent");
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    LogUtils.d(getModuleName() + "onRequestPermissionsResult");
  }

  @Override public void dispatchTouchEvent(MotionEvent ev) {
    LogUtils.d(getModuleName() + "dispatchTouchEvent");
  }

  @Override public void onConfigurationChanged(Configuration configuration) {
    LogUtils.d(getModuleName() + "onConfigurationChanged");
  }

  /**
   * These are the application-level hooks; QsSdkApplication passes its own lifecycle events to
   * QsSdkHandler under these same method names.
   */
  @Override public void attachBaseContext(Application application) {
    LogUtils.d(getModuleName() + "attachBaseContext");
  }

  @Override public void appOnConfigurationChanged(Configuration newConfig) {
    LogUtils.d(getModuleName() + "appOnConfigurationChanged");
  }

  @Override public void appOnCreate(Context context) {
    LogUtils.d(getModuleName() + "appOnCreate");
  }

  @Override public void onTerminate() {
    LogUtils.d(getModuleName() + "onTerminate");
  }
}
