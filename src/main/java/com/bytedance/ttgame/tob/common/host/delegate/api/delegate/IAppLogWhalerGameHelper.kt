/*
 * Declares the event-name constants and result strings used for game analytics reporting, and a
 * set of methods that each take the fields of one game event plus an optional map of extra
 * parameters.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

interface IAppLogWhalerGameHelper {
    companion object {

        const val GT_INIT_INFO = "gt_init_info"
        const val GT_START_PLAY = "gt_start_play"
        const val GT_GET_COINS = "gt_get_coins"
        const val GT_COST_COINS = "gt_cost_coins"
        const val GT_LEVELUP = "gt_levelup"
        const val GT_END_PLAY = "gt_end_play"
        const val GT_AD_BUTTON_CLICK = "gt_ad_button_click"
        const val GT_AD_SHOW = "gt_ad_show"
        const val GT_AD_SHOW_END = "gt_ad_show_end"
        const val PURCHASE = "purchase"

        /**
         * Unlike the event names, these are var, so any code can reassign them at runtime and
         * every later reader sees the new value.
         */
        var UNCOMPLETED = "uncompleted"
        var SUCCESS = "success"
        var FAIL = "fail"

    }


    fun startPlay(
        ectypeName: String,
        otherParams: HashMap<String, Any>?
    )

    fun costCoins(
        coinType: String,
        method: String,
        coinNum: Int,
        otherParams: HashMap<String, Any>?
    )

    fun getCoins(
        coinType: String,
        method: String,
        coinNum: Int,
        otherParams: HashMap<String, Any>?
    )

    fun levelUp(
        lev: Int,
        getExp: Int,
        method: String,
        aflev: Int,
        otherParams: HashMap<String, Any>?
    )


    /**
     * result is a plain String; nothing here limits it to the three result values above.
     */
    fun endPlay(
        ectypeName: String,
        result: String,
        duration: Int,
        otherParams: HashMap<String, Any>?
    )

}
