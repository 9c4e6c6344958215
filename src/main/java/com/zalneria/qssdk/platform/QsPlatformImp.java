/*
 * Connects the game to the SDK's login, user centre, float button, payment and logout flows. init
 * stores the host activity that every later call uses to start ContainerActivity screens and to
 * build the float dialog, so init has to run before login, pay, openUserCenter or the float call.
 * Login and the user centre open ContainerActivity with a FUNCTION_CODE extra, chosen by whether a
 * saved session with a token exists. Pay creates an order on the server, then hands it either to a
 * cloud broadcast or to a web pay screen. Results reach the game through the module listener as a
 * RespDTO tagged with a QSFunType.
 */
package com.zalneria.qssdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.zalneria.qssdk.base.QSBaseModule;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.BaseParamsBuilder;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqCreateOrder;
import com.zalneria.qssdk.http.request.ReqInitial;
import com.zalneria.qssdk.http.request.ReqLogout;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespConfigBean;
import com.zalneria.qssdk.http.response.bean.RespCreateOrderBean;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.db.DBHandler;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.ZalneRiaFloatDialog;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;
import com.zalneria.qssdk.platform.bean.QsReportUserGameData;
import com.zalneria.qssdk.platform.bean.QsSdkOrderInfo;
import com.zalneria.qssdk.utils.QSToolsUtils;

import java.util.Map;

public class QsPlatformImp extends QSBaseModule {
    /**
     * Request code for every startActivityForResult here and in QSContainerViewImp.openView, so
     * the results of the login screens come back under this one value.
     */
    public static final int LOGIN_REQUEST_CODE = 1200;
    /**
     * Set only by init; every screen launch and the float dialog use it.
     */
    private Activity mActicity;
    /**
     * Built on the first float request at the configured position; hideFloat drops it so that the
     * next request builds a new one.
     */
    private ZalneRiaFloatDialog floatDialog;


    @Override
    public void callFun(int code, Map<String, Object> params) {

        // The float button appears only for a saved session with a non-empty token; otherwise both
        // checks return without telling anyone.
        if (code == QSFunType.FUN_FLOAT_TYPE) {
            RespLoginBean respLoginBean = QSUserInfoUtils.getUserInfo();
            if (respLoginBean == null) return;
            if (TextUtils.isEmpty(respLoginBean.getToken())) return;
            // The position stays at 0,0 when any step of the config chain throws, for example
            // before the config is stored.
            float location_x = 0;
            float location_y = 0;
            try {
                location_x = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getIcon_resource().getIcon_place_x();
                location_y = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getIcon_resource().getIcon_place_y();
            } catch (Exception e) {

            }

            // An existing dialog keeps the position it was built with, so a later config change
            // does not move it until hideFloat has cleared it.
            if (floatDialog == null) {
                floatDialog = new ZalneRiaFloatDialog(mActicity, location_x, location_y);
            }
            if (!floatDialog.isShowing()) {
                floatDialog.show();
            }

        }

    }

    public void hideFloat() {
        // Only a showing dialog is dismissed and nulled; a dialog that was built but is hidden is
        // kept and reused by the next float request.
        if (floatDialog != null && floatDialog.isShowing()) {
            floatDialog.dismiss();
            floatDialog = null;
        }
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {

    }

    @Override
    public void doReportRoleInfo(QsReportUserGameData data) {
        super.doReportRoleInfo(data);
    }


    @Override
    public int showAgreementAndAgeTip() {
        return 0;
    }

    @Override
    public String getModuleName() {
        return QsPlatformImp.class.getName();
    }


    @Override
    public void init(Activity mActicity) {
        this.mActicity = mActicity;
        // The database is set up here because the login screens query and save accounts in it
        // through DBHandler.
        DBHandler.getInstance().init();
        // Success is reported at once, with no server request.
        RespDTO result = new RespDTO();
        result.code = 0;
        result.msg = "init success";
        ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_INIT_TYPE, result);

    }


    private void getHttpConfig() {
        ReqInitial params = new ReqInitial();
        params.version = "1";
        // The config is stored before the listener hears success, so the listener's callback can
        // already read it from ConfigHandler.
        QsHttpManager.getInstance().sendPost(params, new HttpBackListener<RespDTO<RespConfigBean>>() {

            @Override
            public void onResult(RespDTO<RespConfigBean> respDTO) {
                // Both branches pass on the server's own DTO with its code; only msg is rewritten.
                if (respDTO.code == 0) {
                    ConfigHandler.getInstance().setInitialData(respDTO.data);
                    respDTO.msg = "init success";
                    ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_INIT_TYPE, respDTO);
                } else {
                    respDTO.msg = "init fail";
                    ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_INIT_TYPE, respDTO);
                }
            }

            @Override
            public void onError(RespDTO respDTO) {
                respDTO.msg = "init fail";
                ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_INIT_TYPE, respDTO);
            }

            @Override
            public void onFinish() {

            }
        });

    }


    @Override
    public void openUserCenter() {
        // Like the float button, the user centre needs a saved session.
        if (QSUserInfoUtils.getUserInfo() == null) return;
        QSContainerViewImp.openView(mActicity, 6, null);
    }

    @Override
    public void login() {

        RespLoginBean respLoginBean = QSUserInfoUtils.getUserInfo();
        // A saved token takes the code 9 screen with the token in its extras; no saved user, or an
        // empty token, opens the code 1 screen instead.
        if (respLoginBean != null && !TextUtils.isEmpty(respLoginBean.getToken())) {
            String token = respLoginBean.getToken();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            bundle.putInt("FUNCTION_CODE", 9);
            intent.putExtras(bundle);
            intent.setClass(mActicity, ContainerActivity.class);
            mActicity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("FUNCTION_CODE", 1);
            intent.putExtras(bundle);
            intent.setClass(mActicity, ContainerActivity.class);
            mActicity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }
    }


    @Override
    public void pay(final QsSdkOrderInfo payInfo) {
        ReqCreateOrder params = new ReqCreateOrder();
        params.user_id = payInfo.getUser_id();
        params.product_id = payInfo.getProduct_id();
        params.server_id = payInfo.getServer_id();
        params.server_name = payInfo.getServer_name();
        params.role_id = payInfo.getRole_id();
        params.role_name = payInfo.getRole_name();
        params.props_name = payInfo.getProps_name();
        params.body = payInfo.getBody();
        params.cp_order_number = payInfo.getCp_order_number();
        params.price = payInfo.getPrice();
        params.extra = payInfo.getExtra();
        // Orders from this path always carry is_box 0.
        params.is_box = 0;

        QsHttpManager.getInstance().sendPost(params, new HttpBackListener<RespDTO<RespCreateOrderBean>>() {
            @Override
            public void onResult(RespDTO<RespCreateOrderBean> respDTO) {
                if (respDTO.code == 0) {
                    String order = respDTO.getData().getPay_order_number();
                    // With a cloud promote id, the order number and the price go out as a
                    // broadcast and no screen opens. Otherwise the code 7 web screen loads
                    // qs_url_pay plus the order path, so order A1 gives
                    // "<qs_url_pay>/pay/index?pay_order_number=A1".
                    if (!TextUtils.isEmpty(QSToolsUtils.getCloudPromoteId(mActicity))) {
                        QSToolsUtils.sendCloudBoardCast(order, String.valueOf(payInfo.getPrice()), mActicity);
                    } else {
                        String url = BaseParamsBuilder.SERVER_MAP.get("qs_url_pay") + "/pay/index?pay_order_number=" + order;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("FUNCTION_CODE", 7);
                        bundle.putString("weburl", url);
                        bundle.putString("orderId", order);
                        bundle.putSerializable("payInfo", payInfo);
                        intent.putExtras(bundle);
                        intent.setClass(mActicity, ContainerActivity.class);
                        // Started without a result request and with no transition animation, so
                        // nothing comes back to this module from the pay screen.
                        mActicity.startActivity(intent);
                        mActicity.overridePendingTransition(0, 0);
                    }

                } else {
                    // A refused order reaches the listener as the server's DTO; an accepted order
                    // is not reported from here.
                    ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_PAY_TYPE, respDTO);
                }
            }

            @Override
            public void onError(RespDTO respDTO) {
                ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_PAY_TYPE, respDTO);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void logout(int type) {

        // Type 0 asks the server to end the session; any other type clears the local session and
        // reports success with no request.
        if (type == 0) {
            final RespLoginBean respLoginBean = QSUserInfoUtils.getUserInfo();
            // With no saved user, a type 0 logout returns without calling the listener at all.
            if (respLoginBean == null) return;
            ReqLogout params = new ReqLogout();
            params.token = respLoginBean.getToken();
            params.user_id = respLoginBean.getUser_id();
            QsHttpManager.getInstance().sendPost(params, new HttpBackListener<RespDTO<String>>() {
                @Override
                public void onResult(RespDTO<String> respDTO) {
                    // The local session and the float dialog are cleared only on code 0, but the
                    // listener hears every result, refused ones included.
                    if (respDTO.code == 0) {
                        QSUserInfoUtils.removeUserinfo();
                        hideFloat();

                    }
                    ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_LOGOUT_TYPE, respDTO);
                }

                @Override
                public void onError(RespDTO respDTO) {
                    ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_LOGOUT_TYPE, respDTO);
                }

                @Override
                public void onFinish() {

                }
            });

        } else {
            QSUserInfoUtils.removeUserinfo();
            hideFloat();
            RespDTO result = new RespDTO();
            result.code = 0;
            result.msg = "success";
            ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_LOGOUT_TYPE, result);
        }

    }


    @Override
    public void onExitGame() {
        RespDTO result = new RespDTO();
        result.code = 0;
        result.msg = "success";
        ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_GAME_EXIT, result);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public String getVersion() {
        return "V1.0.2";
    }
}
