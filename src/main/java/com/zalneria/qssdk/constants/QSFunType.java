/*
 * Holds the numeric codes that identify SDK features and the string keys and names used for ad
 * events. The top-level FUN_* codes run from 0 for init to 8 for the third-party platform, each
 * one distinct. They are public static but not final, so any code can reassign them. Advert and
 * Platform nest their own sub-function codes, and Advert also holds the event map keys and event
 * names.
 */
package com.zalneria.qssdk.constants;

/**
 * 说明：
 * 对外接口功能模块的功能类型
 */
@SuppressWarnings("UnusedDeclaration")
public final class QSFunType
{
    /*******************************************************************************************/
    /*SDK模块的接口功能枚举类           				  				                               */
    /*******************************************************************************************/
    //数据埋点
    public static int FUN_STAT_TYPE = 5;

    //支付
    public static int FUN_PAY_TYPE = 3;

    //登录
    public static int FUN_LOGIN_TYPE = 1;

    //退出登录
    public static int FUN_LOGOUT_TYPE = 2;

    //退出游戏
    public static int FUN_GAME_EXIT = 6;

    //悬浮窗
    public static int FUN_FLOAT_TYPE = 4;

    //初始化
    public static int FUN_INIT_TYPE = 0;

    //广告
    public static int FUN_AD_TYPE = 7;

    //第三方平台
    public static int FUN_PLATFORM_TYPE = 8;


    //广告
    public static final class Advert {
        //广告功能标识

        //广告跟踪
        public static final int FUNC_TRACK = 0;
        //oaid
        public static final int FUNC_OAID = 1;



        // 广告属性key
        public final static String KEY_EVENT_ID = "event_id";
        /**
         * These are the map keys for an event's name and its value; KEY_EVENT_ID holds the event
         * id itself.
         */
        public final static String KEY_EVENT_NAME = "event_name";
        public final static String KEY_EVENT_VALUE = "event_value";

        /************************** 标准事件表 **************************/
        public final static String EVENT_OPEN = "ad_open";                //sdk启动/游戏启动事件
        /**
         * Each standard id below is stored as the value under KEY_EVENT_ID.
         */
        public final static String EVENT_ACTIVE = "ad_active";            //激活事件
        /**
         * EVENT_LOGIN, EVENT_CREATE_ROLE and EVENT_LEVEL_UP equal the literals that
         * QSBaseModule.doReportRoleInfo puts under event_id, so changing one here does not change
         * what that method sends.
         */
        public final static String EVENT_LOGIN = "ad_login";              //登录事件
        public final static String EVENT_REGISTER = "ad_register";        //注册事件
        public final static String EVENT_CREATE_ROLE = "ad_createrole";   //角色创建事件
        public final static String EVENT_CREATE_ORDER = "ad_createorder"; //订单创建事件
        public final static String EVENT_PAY = "ad_pay";                  //成功付费事件
        public final static String EVENT_EXIT = "ad_exit";                //游戏退出事件
        public final static String EVENT_LEVEL_UP = "ad_levelup";   //角色升级事件
        public final static String EVENT_ACCOUNT_LOGIN = "ad_account_login";  //账号登录事件
        //自定义广告事件
        public final static String EVENT_1 = "ad_event_1";
        /**
         * EVENT_1 to EVENT_8 are spare ids for game-defined events, following the ad_event_N
         * pattern.
         */
        public final static String EVENT_2 = "ad_event_2";
        public final static String EVENT_3 = "ad_event_3";
        public final static String EVENT_4 = "ad_event_4";
        public final static String EVENT_5 = "ad_event_5";
        public final static String EVENT_6 = "ad_event_6";
        public final static String EVENT_7 = "ad_event_7";
        public final static String EVENT_8 = "ad_event_8";

    }

    //平台
    public static final class Platform {
        //第三方平台 所调用的接口

        //平台绑定
        public static final int FUNC_BIND = 0;

        //平台登录
        public static final int FUNC_LOGIN = 1;

    }
}
