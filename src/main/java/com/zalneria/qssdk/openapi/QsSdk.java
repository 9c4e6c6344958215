package com.zalneria.qssdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.qssdk.manager.config.QsBoxSDkConfig;
import com.zalneria.qssdk.platform.bean.QsReportUserGameData;
import com.zalneria.qssdk.platform.bean.QsSdkOrderInfo;
import com.zalneria.qssdk.wrapper.ICallFunBackListener;
import com.zalneria.qssdk.wrapper.QsBoxInitListener;
import com.zalneria.qssdk.wrapper.QsSdkListener;

import java.util.Map;

/**
 * QsSdk Open API Class
 * <h1>初始化</h1>
 * <pre>
 * {@code
 * public class YourMainActivity extends Activity {
 *
 *     @Override
 *     protected void onCreate(Bundle savedInstanceState) {
 *         super.onCreate(savedInstanceState);
 *
 *         QsSdk.init(this, yourQsSdkListener);
 *     }
 *
 *     @Override
 *     public boolean dispatchTouchEvent(MotionEvent ev) {
 *         QsSdk.LifeCycle.dispatchTouchEvent(ev);
 *         return super.dispatchTouchEvent(ev);
 *     }
 *
 *     @Override
 *     protected void onNewIntent(Intent intent) {
 *         super.onNewIntent(intent);
 *         QsSdk.LifeCycle.onNewIntent(intent);
 *     }
 *
 *     @Override
 *     protected void onRestart() {
 *         super.onRestart();
 *         QsSdk.LifeCycle.onRestart();
 *     }
 *
 *     @Override
 *     protected void onResume() {
 *         super.onResume();
 *         QsSdk.LifeCycle.onResume();
 *     }
 *
 *     @Override
 *     protected void onPause() {
 *         super.onPause();
 *         QsSdk.LifeCycle.onPause();
 *     }
 *
 *     @Override
 *     protected void onStop() {
 *         super.onStop();
 *         QsSdk.LifeCycle.onStop();
 *     }
 *
 *     @Override
 *     protected void onDestroy() {
 *         super.onDestroy();
 *         QsSdk.LifeCycle.onDestroy();
 *     }
 *
 *     @Override
 *     protected void onSaveInstanceState(Bundle outState) {
 *         super.onSaveInstanceState(outState);
 *         QsSdk.LifeCycle.onSaveInstanceState(outState);
 *     }
 *
 *     @Override
 *     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 *         super.onActivityResult(requestCode, resultCode, data);
 *         QsSdk.LifeCycle.onActivityResult(requestCode, resultCode, data);
 *     }
 *
 *     @Override
 *     public void onConfigurationChanged(Configuration newConfig) {
 *         super.onConfigurationChanged(newConfig);
 *         QsSdk.LifeCycle.onConfigurationChanged(newConfig);
 *     }
 *
 *     @Override
 *     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
 *         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
 *         QsSdk.LifeCycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
 *     }
 * }
 * }
 * </pre>
 * <h1>渠道接入者会用到的基本接口</h1>
 * <pre>
 * {@code
 *
 *         // 注销
 *         QsSdkHandler.getInstance().logout(0);
 *
 *         // 进入用户中心
 *         QsSdkHandler.getInstance().openUserCenter();
 *
 *         // 进入防沉迷
 *         QsSdkHandler.getInstance().showAgeTips();
 *
 *         // 关闭防沉迷
 *         QsSdkHandler.getInstance().hideAgeTips();
 *
 *         // 进入支付接口
 *         QsSdkOrderInfo orderInfo = new QsSdkOrderInfo();
 *         ... set order Info
 *         QsSdkHandler.getInstance().pay(orderInfo);
 *
 *         // 上报角色信息
 *         QsReportUserGameData gameData = new QsReportUserGameData();
 *         ... set role info
 *         QsSdkHandler.getInstance().doReportRoleInfo(gameData);
 * }
 * </pre>
 */
public final class QsSdk {

    /**
     * 初始化，接收sdk初始化回调
     *
     * @param activity 启动初始化的activity
     * @param listener sdk初始化回调
     */
    public static void init(Activity activity , QsSdkListener listener){
        // Activity-based setup, which the class example calls from the host's onCreate. The
        // listener receives the SDK's init callback.
        LogUtils.i("call init");
        QsSdkHandler.getInstance().init(activity , listener);
    }

    /**
     * 初始化
     *
     * @param config 初始化参数
     * @param listener 初始化回调
     */
    public static void init(QsBoxSDkConfig config, QsBoxInitListener listener){
        // Config-driven setup with its own listener type. It goes through the same handler
        // singleton as the Activity overload.
        LogUtils.i("call init");
        QsSdkHandler.getInstance().init(config, listener);
    }

    /**
     * Forwarders for the host Activity's callbacks. Each logs its own name and hands the event to
     * the same QsSdkHandler singleton. onCreate and onStart are exposed too, though the class
     * example does not wire them.
     */
    public static final class LifeCycle{

        /**
         * Returns void, so the host's own dispatchTouchEvent result is unaffected. The example
         * calls this before super.
         */
        public static void dispatchTouchEvent(MotionEvent event){
            LogUtils.i("call dispatchTouchEvent");
            QsSdkHandler.getInstance().dispatchTouchEvent(event);
        }

        public static void onNewIntent(Intent intent){
            LogUtils.i("call onNewIntent");
            QsSdkHandler.getInstance().onNewIntent(intent);
        }

        public static void onRestart(){
            LogUtils.i("call onRestart");
            QsSdkHandler.getInstance().onRestart();
        }

        public static void onResume(){
            LogUtils.i("call onResume");
            QsSdkHandler.getInstance().onResume();
        }

        public static void onPause(){
            LogUtils.i("call onPause");
            QsSdkHandler.getInstance().onPause();
        }

        public static void onStop(){
            LogUtils.i("call onStop");
            QsSdkHandler.getInstance().onStop();
        }

        public static void onDestroy(){
            LogUtils.i("call onDestroy");
            QsSdkHandler.getInstance().onDestroy();
        }

        public static void onSaveInstanceState(Bundle bundle){
            LogUtils.i("call onSaveInstanceState");
            QsSdkHandler.getInstance().onSaveInstanceState(bundle);
        }

        public static void onActivityResult(int requestCode , int resultCode , Intent data){
            LogUtils.i("call onActivityResult");
            // Debug-level record of both codes and the intent, written before the handler receives
            // them.
            LogUtils.d(requestCode + ", " + resultCode + ", " + data);
            QsSdkHandler.getInstance().onActivityResult(requestCode , resultCode , data);
        }

        public static void onConfigurationChanged(Configuration newConfig){
            LogUtils.i("call onConfigurationChanged");
            QsSdkHandler.getInstance().onConfigurationChanged(newConfig);
        }

        public static void onCreate(Bundle bundle){
            LogUtils.i("call onCreate");
            QsSdkHandler.getInstance().onCreate(bundle);
        }

        public static void onStart(){
            LogUtils.i("call onStart");
            QsSdkHandler.getInstance().onStart();
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            LogUtils.i("call onRequestPermissionsResult");
            LogUtils.d(requestCode + ", " + permissions + ", " + grantResults);
            QsSdkHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Synchronized on the QsSdk class, so concurrent toggles apply one at a time. The debug flag
     * is set before the message is logged, and the line records the value just applied.
     */
    public static synchronized void openLog(boolean open){
        QS.Ext.setDebug(open);
        LogUtils.i("call openLog：" + open);
    }

    public static void showAgeTips(){
        QsSdkHandler.getInstance().showAgeTips();
    }

    public static void hideAgeTips(){
        QsSdkHandler.getInstance().hideAgeTips();
    }

    public static void login(){
        QsSdkHandler.getInstance().login();
    }

    public static void logout(){
        // Always passes 0 to the handler's logout. This facade offers no way to send any other
        // value.
        QsSdkHandler.getInstance().logout(0);
    }

    public static void openUserCenter(){
        QsSdkHandler.getInstance().openUserCenter();
    }

    public static void pay(QsSdkOrderInfo orderInfo){
        QsSdkHandler.getInstance().pay(orderInfo);
    }

    public static void onExitGame(){
        QsSdkHandler.getInstance().onExitGame();
    }

    public static void doReportRoleInfo(QsReportUserGameData gameData){
        QsSdkHandler.getInstance().doReportRoleInfo(gameData);
    }

    public static void call(int funId, int subId , Map<String, Object> paramsMap) {
        // Convenience overload that forwards with a null callback, so no listener is supplied on
        // this path.
        call(funId, subId, paramsMap, null);
    }

    /**
     * funId, subId and the map are passed through without any checks here. QsSdkHandler decides
     * what they mean.
     */
    public static void call(int funId, int subId , Map<String, Object> paramsMap , ICallFunBackListener callBack){
        QsSdkHandler.getInstance().call(funId, subId, paramsMap, callBack);
    }
}
