/*
 * Static entry point through which the game drives the common SDK; most methods forward to the
 * GBCommonApi service obtained from ServiceManager. Every method except the two deprecated ones
 * first offers its arguments to PatchProxy and, when a redirect returns a result, uses it in place
 * of the body. onCreate must run first: it prepares the service once, only in the main process and
 * not in a process whose name ends in ":nodex", and sets a static flag that init and start check,
 * failing with code -2 until it is set.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.callback.StartCallBack;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.StartConfig;
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.annotation.Nullable;

public class GBCommonSDK {

  /**
   * Set only after prepare() completes in onCreate; stays false in processes that onCreate skips,
   * so init and start there always fail with -2.
   */
  private static   boolean isExecuteOnCreate = false;

  /**
   * Process name suffix that marks the no-dex process, e.g. "com.game:nodex".
   */
  private static final String NODEX_PROCESS_SUFFIX = ":nodex";

  /**
   * Redirect consulted by each PatchProxy.proxy call below; when no result comes back, the normal
   * body runs.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  public static String getApkAttribution() {
      // A non-null PatchProxyResult short-circuits the method with its result; otherwise the call
      // is forwarded to the GBCommonApi service.
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "7c3d89dd620f01181fb4752cf787997b");
      if(proxy != null){
          return (String) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).getApkAttribution();
  }

  public static String getApkAttributionEx() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "331322972c7c5ee3ca7208b52a600a03");
      if(proxy != null){
          return (String) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).getApkAttributionEx();
  }

  public static String getChannel() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "8cc8df5a426a076911426e27cba8e9d2");
      if(proxy != null){
          return (String) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).getChannel();
  }

  public static IGameActivityLifecycle getGameActivityLifecycle() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "00882452b4d62a54a8d008246f77a956");
      if(proxy != null){
          return (IGameActivityLifecycle) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).getGameActivityLifecycle();
  }

  public static String getHumeChannel() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "4885ab17556fe262fd994f5e28f3713f");
      if(proxy != null){
          return (String) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).getHumeChannel();
  }

  public static String getHumeSDKVersion() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "5c49e544c0a6fa4632765f8ef4ce451e");
      if(proxy != null){
          return (String) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).getHumeSDKVersion();
  }

  public static String getPackageChannel() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d518fed5076c74ecaf389884ee63e16c");
      if(proxy != null){
          return (String) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).getPackageChannel();
  }

  @Nullable
  public static <T extends IService> T getService(Class<T> service) {
      // The lookup goes through the GBCommonApi service rather than ServiceManager directly, and
      // the result may be null.
      PatchProxyResult proxy = PatchProxy.proxy(new Object[] { service }, null, changeQuickRedirect, true, "2662bcbe8f8abe8b492f9a5219d0b8dc");
      if(proxy != null){
          return (T) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).getService(service);
  }

  public static boolean handleOpenURL(String url) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[] { url }, null, changeQuickRedirect, true, "8fe4763445bc6e4d4ffffb731f528150");
      if(proxy != null){
          return (boolean) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).handleOpenURL(url);
  }

  /**
   * Same as the three-argument init with a null InitConfig, including the onCreate check.
   */
  public static void init(Activity activity, InitCallback initCallback) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[] { activity, initCallback }, null, changeQuickRedirect, true, "8ce6151edabb4d8e1eeb8ed20caa09ac");
      if(proxy != null){
          return;
      }        init(activity, initCallback, null);
  }

  public static boolean isInited() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "2dd6c598ba3aed15badf8e5daab31208");
      if(proxy != null){
          return (boolean) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).isInited();
  }

  /**
   * True only for a non-null process name ending in ":nodex": "com.game:nodex" gives true, while
   * "com.game" or a null name gives false.
   */
  public static boolean isNoDexProcess(Context context) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[] { context }, null, changeQuickRedirect, true, "9cac0557555afb932164ad397988ae7e");
      if(proxy != null){
          return (boolean) proxy.result;
      }        final String pName = ProcessUtils.getCurProcessName(context);
     return pName != null && pName.endsWith(NODEX_PROCESS_SUFFIX);
  }

  public static boolean isRunningCloud() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b1a1549f636350710245d2d353ed772f");
      if(proxy != null){
          return (boolean) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).isRunningCloud();
  }

  public static boolean isStarted() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "95245bf3e4c20ccad85cc82c88073734");
      if(proxy != null){
          return (boolean) proxy.result;
      }        return ServiceManager.getService(GBCommonApi.class).isStarted();
  }

  /**
   * The checks run in order: outside the main process, in the no-dex process, or after a completed
   * prepare, the call returns without effect.
   */
  public static void onCreate(Context context) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[] { context }, null, changeQuickRedirect, true, "69648f9c819862cdbea94cabae26d0b5");
      if(proxy != null){
          return;
      }
    // Uses the framework ProcessUtils, a different class from the compliance ProcessUtils that
    // isNoDexProcess uses.
    if (!com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils.isInMainProcess(context)) {
      return;
    }
    if (isNoDexProcess(context)) {
      return;
    }
    // Repeat calls after a completed prepare are no-ops.
    if(isExecuteOnCreate)
      return;
    // The flag is set only after prepare returns, so if prepare throws, the flag stays false and a
    // later onCreate tries again.
    ServiceManager.getService(GBCommonApi.class).prepare(context);
    isExecuteOnCreate = true;
  }

  public static void setGameActivity(Activity activity) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[] { activity }, null, changeQuickRedirect, true, "1debdebb10da03eeb6f49412ac539654");
      if(proxy != null){
          return;
      }        ServiceManager.getService(GBCommonApi.class).setGameActivity(activity);
  }

  /**
   * Fails with code -2 through the callback when onCreate has not prepared the service; with a
   * null callback it simply returns.
   */
  public static void start(Activity activity, StartCallBack startCallback,
      @Nullable StartConfig config) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[] { activity, startCallback, config }, null, changeQuickRedirect, true, "51569af63d99ddcfd87bdba26a24dc50");
      if(proxy != null){
          return;
      }        if(!isExecuteOnCreate){
      if(startCallback != null)
        startCallback.onFailed(-2, "onCreate(...) must be called first");
      return;
    }
    ServiceManager.getService(GBCommonApi.class).start(activity, startCallback, config);
  }

  /**
   * Mirrors start: without a prior onCreate the callback gets code -2 and the service is never
   * touched.
   */
  public static void init(Activity activity, InitCallback initCallback,
      @Nullable InitConfig config) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[] { activity, initCallback, config }, null, changeQuickRedirect, true, "1bf737259820cddf0cf0a3ffabc2bcf3");
      if(proxy != null){
          return;
      }        if(!isExecuteOnCreate){
      if(initCallback != null)
        initCallback.onFailed(-2, "onCreate(...) must be called first");
      return;
    }
    ServiceManager.getService(GBCommonApi.class).init(activity, initCallback, config);
  }



    /**
     * Always returns an empty string; unlike the methods above it has no PatchProxy check.
     */
    @Deprecated
    public static String getOpenExtraInfo() {
        return "";
    }

    /**
     * Forwards straight to the service with no patch check and no onCreate check.
     */
    @Deprecated
    public static void setUserId(String userId) {
        ServiceManager.getService(GBCommonApi.class).setUserId(userId);
    }
}
