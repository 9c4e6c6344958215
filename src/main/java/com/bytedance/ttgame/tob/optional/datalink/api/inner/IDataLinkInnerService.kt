package com.bytedance.ttgame.tob.optional.datalink.api.inner

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService
import jaldalix.android.support.annotation.Keep
import org.json.JSONObject

/**
 * 数据链路内部服务接口
 */
@Keep
interface IDataLinkInnerService : ILifecycleService {
    /**
     * 角色登录上报
     * @param gameUserId   游戏用户ID
     * @param gameRoleId   游戏角色ID
     * @param gameRoleLastLoginTime 上次登录的时间
     * @param extraInfo   预留数据
     * @return true：上报成功，false：上报失败
     */
    public fun onRoleLogin(
        gameUserId: String,
        gameRoleId: String,
        gameRoleLastLoginTime: Long,
        extraInfo: Map<String, Any>? = null
    ): Boolean

    /**
     * 角色注册上报
     * @param gameUserId   游戏用户ID
     * @param gameRoleId   游戏角色ID
     * @param extraInfo   预留数据
     * @return true：上报成功，false：上报失败
     */
    public fun onRoleRegister(
        gameUserId: String, gameRoleId: String, extraInfo: Map<String, Any>? = null
    ): Boolean

    /**
     * 账号登录
     * @param gameUserId   游戏用户ID
     * @param loginMethod  登录方式
     * @param gameUserLastLoginTime 上次登录的时间
     * @param extraInfo   预留数据
     * @return true：上报成功，false：上报失败
     */
    public fun onAccountLogin(
        gameUserId: String,
        loginMethod: String,
        gameUserLastLoginTime: Long,
        extraInfo: Map<String, Any>? = null
    ): Boolean

    /**
     * 账号注册
     * @param gameUserId   游戏用户ID
     * @param registerMethod  注册方式
     * @param extraInfo   预留数据
     * @return true：上报成功，false：上报失败
     */
    public fun onAccountRegister(
        gameUserId: String, registerMethod: String, extraInfo: Map<String, Any>? = null
    ): Boolean

    /**
     * 充值上报
     * @param gameUserId   游戏用户ID
     * @param gameRoleId   游戏角色ID
     * @param gameOrderId  游戏充值订单ID
     * @param totalAmount  订单的具体金额
     * @param paymentChannel  支付渠道
     * @param productId  商品ID
     * @param productName  商品名称
     * @param productDesc  商品描述
     * @param extraInfo   预留数据
     * @return true：上报成功，false：上报失败
     */
    public fun onPay(
        gameUserId: String,
        gameRoleId: String?,
        gameOrderId: String,
        totalAmount: Long,
        paymentChannel: String?,
        productId: String?,
        productName: String?,
        productDesc: String?,
        extraInfo: Map<String, Any>? = null
    ): Boolean

    /**
     * 付费相关的特殊情况上报
     * @param gameUserId   游戏用户ID
     * @param gameRoleId   游戏角色ID
     * @param gameOrderId  游戏充值订单ID
     * @param payType  上报类型
     * @param payRangeMin 支付最小金额
     * @param payRangeMax 支付最大金额
     * @param productId 商品ID
     * @param productName 商品名称
     * @param productDesc   商品描述
     * @param extraInfo   预留数据
     * @return true：上报成功，false：上报失败
     */
    public fun onPaySpecial(
        gameUserId: String,
        gameRoleId: String?,
        gameOrderId: String?,
        payType: String?,
        payRangeMin: Long,
        payRangeMax: Long,
        productId: String?,
        productName: String?,
        productDesc: String?,
        extraInfo: Map<String, Any>? = null
    ): Boolean


    /**
     * 游戏激活上报
     * @param extraInfo   预留数据
     * @return true：上报成功，false：上报失败
     */
    public fun onGameActive(extraInfo: Map<String, Any>? = null): Boolean

    /**
     * 事件上报接口
     *
     * @param eventName  事件的名称
     * @param params     游戏自定义参数
     */
    public fun customEvent(eventName: String, params: JSONObject): Boolean
}
