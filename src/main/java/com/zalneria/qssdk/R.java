package com.zalneria.qssdk;

public final class R {

	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static int delSrc = 2130837619;

		public static int dotColor = 2130837628;

	}

	public static final class color {
		private color() {
		}

		public static int qs_black = 2130968678;

		public static int qs_blue1 = 2130968679;

		public static int qs_blue_1 = 2130968680;

		public static int qs_blue_d = 2130968681;

		public static int qs_blue_d_1 = 2130968682;

		public static int qs_blue_s = 2130968683;

		public static int qs_default_txt_color = 2130968684;

		public static int qs_gold = 2130968685;

		public static int qs_gray = 2130968686;

		public static int qs_gray_6 = 2130968687;

		public static int qs_gray_9 = 2130968688;

		public static int qs_gray_d2 = 2130968689;

		public static int qs_gray_f3 = 2130968690;

		public static int qs_gray_light = 2130968691;

		public static int qs_green = 2130968692;

		public static int qs_line = 2130968693;

		public static int qs_orange = 2130968694;

		public static int qs_other = 2130968695;

		public static int qs_transparent = 2130968696;

		public static int qs_userlist_line = 2130968697;

		public static int qs_white = 2130968698;

	}

	public static final class drawable {
		private drawable() {
		}

		public static int qs_add_child_account_bg = 2131099756;

		public static int qs_arrow = 2131099757;

		public static int qs_bg_blue_corner = 2131099758;

		public static int qs_bg_board = 2131099759;

		public static int qs_bg_child_account = 2131099760;

		public static int qs_bg_child_adapter = 2131099761;

		public static int qs_bg_child_adapter_choice = 2131099762;

		public static int qs_bg_child_cancel_corner = 2131099763;

		public static int qs_bg_edit = 2131099764;

		public static int qs_bg_fill = 2131099765;

		public static int qs_bg_input_corner_all = 2131099766;

		public static int qs_bg_white_corner_all = 2131099767;

		public static int qs_bt_agree = 2131099768;

		public static int qs_bt_back = 2131099769;

		public static int qs_bt_close = 2131099770;

		public static int qs_bt_login = 2131099771;

		public static int qs_bt_not_agree = 2131099772;

		public static int qs_child_btn_know = 2131099773;

		public static int qs_child_info_icon = 2131099774;

		public static int qs_child_list_icon = 2131099775;

		public static int qs_child_sure_btn = 2131099776;

		public static int qs_child_switch_icon = 2131099777;

		public static int qs_close_1 = 2131099778;

		public static int qs_delete = 2131099779;

		public static int qs_eye_close = 2131099780;

		public static int qs_eye_open = 2131099781;

		public static int qs_float_normal = 2131099782;

		public static int qs_game_logo_landscape = 2131099783;

		public static int qs_game_logo_portait = 2131099784;

		public static int qs_line_2 = 2131099785;

		public static int qs_loading = 2131099786;

		public static int qs_logo_phone = 2131099787;

		public static int qs_logo_pic = 2131099788;

		public static int qs_logo_pwd = 2131099789;

		public static int qs_logo_user = 2131099790;

		public static int qs_notice_close = 2131099791;

		public static int qs_register_code_refesh = 2131099792;

		public static int qs_right_arrow = 2131099793;

		public static int qs_switch_user = 2131099794;

		public static int qs_user_list_del = 2131099795;

		public static int qs_userlist_bg = 2131099796;

		public static int qs_web_title_shape = 2131099797;

	}

	public static final class id {
		private id() {
		}

		public static int huanyu_function_title = 2131165268;

		public static int iv_loading = 2131165278;

		public static int qs_aas_bt_confirm = 2131165308;

		public static int qs_aas_et_name = 2131165309;

		public static int qs_aas_et_numbers = 2131165310;

		public static int qs_aas_logo = 2131165311;

		public static int qs_aas_rl = 2131165312;

		public static int qs_aas_rl0 = 2131165313;

		public static int qs_aas_rl1 = 2131165314;

		public static int qs_aas_rl2 = 2131165315;

		public static int qs_aas_rl3 = 2131165316;

		public static int qs_aas_tv_msg = 2131165317;

		public static int qs_account_forgot_et_pwd1 = 2131165318;

		public static int qs_account_forgot_et_pwd2 = 2131165319;

		public static int qs_account_login_bt_agree = 2131165320;

		public static int qs_account_login_tv_agree1 = 2131165321;

		public static int qs_account_login_tv_agree2 = 2131165322;

		public static int qs_account_login_tv_yinsi = 2131165323;

		public static int qs_account_register_bt_agree = 2131165324;

		public static int qs_account_register_bt_cancel = 2131165325;

		public static int qs_account_register_bt_register = 2131165326;

		public static int qs_account_register_et_pwd1 = 2131165327;

		public static int qs_account_register_et_pwd2 = 2131165328;

		public static int qs_account_register_et_user = 2131165329;

		public static int qs_account_register_iv_line1 = 2131165330;

		public static int qs_account_register_iv_line2 = 2131165331;

		public static int qs_account_register_iv_line3 = 2131165332;

		public static int qs_account_register_iv_pwdlogo1 = 2131165333;

		public static int qs_account_register_iv_pwdlogo2 = 2131165334;

		public static int qs_account_register_iv_userlogo = 2131165335;

		public static int qs_account_register_rl1 = 2131165336;

		public static int qs_account_register_rl2 = 2131165337;

		public static int qs_account_register_rl3 = 2131165338;

		public static int qs_account_register_rl4 = 2131165339;

		public static int qs_account_register_title = 2131165340;

		public static int qs_account_register_tv_agree2 = 2131165341;

		public static int qs_account_register_tv_yinsi = 2131165342;

		public static int qs_add_child = 2131165343;

		public static int qs_addition_tv = 2131165344;

		public static int qs_additon_bt_agree = 2131165345;

		public static int qs_additon_bt_cancel = 2131165346;

		public static int qs_additon_bt_noagree = 2131165347;

		public static int qs_age_bt_cancel = 2131165348;

		public static int qs_age_tips_iv = 2131165349;

		public static int qs_age_wv = 2131165350;

		public static int qs_agree_title = 2131165351;

		public static int qs_agreement_content = 2131165352;

		public static int qs_agreement_rl = 2131165353;

		public static int qs_agreement_rl_title = 2131165354;

		public static int qs_argeement_close = 2131165355;

		public static int qs_argeement_title = 2131165356;

		public static int qs_argeement_webview = 2131165357;

		public static int qs_auto_login_account = 2131165358;

		public static int qs_auto_login_iv_loading = 2131165359;

		public static int qs_auto_login_iv_switchuser = 2131165360;

		public static int qs_auto_login_rl1 = 2131165361;

		public static int qs_auto_login_tv = 2131165362;

		public static int qs_child_dilaog_bt_cancel = 2131165363;

		public static int qs_child_dilaog_bt_sure = 2131165364;

		public static int qs_child_know_bt = 2131165365;

		public static int qs_child_lv = 2131165366;

		public static int qs_child_switch_account = 2131165367;

		public static int qs_chlid_current_account = 2131165368;

		public static int qs_chlid_iv_info = 2131165369;

		public static int qs_chlid_nickname = 2131165370;

		public static int qs_chlid_username = 2131165371;

		public static int qs_default_login_list_delete_user = 2131165372;

		public static int qs_default_login_list_lasttime = 2131165373;

		public static int qs_default_login_list_smrz = 2131165374;

		public static int qs_default_login_list_user_name = 2131165375;

		public static int qs_defaultlogin_bt_fastlogin = 2131165376;

		public static int qs_defaultlogin_bt_login = 2131165377;

		public static int qs_defaultlogin_bt_phonelogin = 2131165378;

		public static int qs_defaultlogin_et_pwd = 2131165379;

		public static int qs_defaultlogin_et_user = 2131165380;

		public static int qs_defaultlogin_iv_arrow = 2131165381;

		public static int qs_defaultlogin_iv_eye = 2131165382;

		public static int qs_defaultlogin_logo = 2131165383;

		public static int qs_defaultlogin_rl = 2131165384;

		public static int qs_defaultlogin_rl3 = 2131165385;

		public static int qs_defaultlogin_rl5 = 2131165386;

		public static int qs_defaultlogin_rl6 = 2131165387;

		public static int qs_defaultlogin_tv_forgetpwd = 2131165388;

		public static int qs_defaultlogin_tv_register = 2131165389;

		public static int qs_defaultlogin_tv_version = 2131165390;

		public static int qs_defaultlogin_userlist = 2131165391;

		public static int qs_device_debug_cancel = 2131165392;

		public static int qs_device_debug_content = 2131165393;

		public static int qs_device_debug_copy = 2131165394;

		public static int qs_et_child_account_nickname = 2131165395;

		public static int qs_et_pic_code = 2131165396;

		public static int qs_floatButton = 2131165397;

		public static int qs_forgot_btn_cancle = 2131165398;

		public static int qs_forgot_btn_sure = 2131165399;

		public static int qs_forgot_pwd_by_code_et_phone = 2131165400;

		public static int qs_forgot_pwd_et_code = 2131165401;

		public static int qs_function_bt_close = 2131165402;

		public static int qs_function_rl_title = 2131165403;

		public static int qs_function_webview = 2131165404;

		public static int qs_iv_pic_line = 2131165405;

		public static int qs_iv_switch_account = 2131165406;

		public static int qs_line = 2131165407;

		public static int qs_ll_register_pic_verify = 2131165408;

		public static int qs_logo = 2131165409;

		public static int qs_logo_pic_code = 2131165410;

		public static int qs_normallogin_iv_line1 = 2131165411;

		public static int qs_normallogin_iv_line2 = 2131165412;

		public static int qs_normallogin_iv_pwdlogo = 2131165413;

		public static int qs_normallogin_iv_userlogo = 2131165414;

		public static int qs_normallogin_rl = 2131165415;

		public static int qs_normallogin_rl1 = 2131165416;

		public static int qs_normallogin_rl2 = 2131165417;

		public static int qs_notice_close = 2131165418;

		public static int qs_notice_iv = 2131165419;

		public static int qs_phone_login_bt_account_login = 2131165420;

		public static int qs_phone_login_bt_account_register = 2131165421;

		public static int qs_phone_login_by_code_bt_agree = 2131165422;

		public static int qs_phone_login_by_code_bt_getCode = 2131165423;

		public static int qs_phone_login_by_code_bt_login = 2131165424;

		public static int qs_phone_login_by_code_et_phone = 2131165425;

		public static int qs_phone_login_by_code_iv_line1 = 2131165426;

		public static int qs_phone_login_by_code_iv_phonelogo = 2131165427;

		public static int qs_phone_login_by_code_rl1 = 2131165428;

		public static int qs_phone_login_by_code_tv_agree2 = 2131165429;

		public static int qs_phone_login_by_code_tv_yinsi = 2131165430;

		public static int qs_phone_login_et_code = 2131165431;

		public static int qs_phone_login_logo = 2131165432;

		public static int qs_phone_login_rl = 2131165433;

		public static int qs_progress_text = 2131165434;

		public static int qs_pwd_iv_eye = 2131165435;

		public static int qs_pwd_sec_iv_eye = 2131165436;

		public static int qs_register_code = 2131165437;

		public static int qs_register_logo = 2131165438;

		public static int qs_register_rl = 2131165439;

		public static int qs_register_rl0 = 2131165440;

		public static int qs_rl_item = 2131165441;

		public static int qs_top_view = 2131165442;

		public static int qs_tv_child_account_info = 2131165443;

		public static int qs_tv_current_account = 2131165444;

		public static int qs_user_center_ll = 2131165445;

		public static int qs_user_center_webview = 2131165446;

		public static int rl_child_adapter_bg = 2131165451;

		public static int tv_title = 2131165506;

	}

	public static final class layout {
		private layout() {
		}

		public static int qs_aas_view = 2131296308;

		public static int qs_account_info_adapter = 2131296309;

		public static int qs_age_tips_dialog = 2131296310;

		public static int qs_agreement_view = 2131296311;

		public static int qs_auto_login_view = 2131296312;

		public static int qs_child_account_info_view = 2131296313;

		public static int qs_child_adapter = 2131296314;

		public static int qs_child_choice_view = 2131296315;

		public static int qs_default_login_view = 2131296316;

		public static int qs_dialog_add_child_account = 2131296317;

		public static int qs_dialog_addition = 2131296318;

		public static int qs_dialog_age = 2131296319;

		public static int qs_dialog_agreement = 2131296320;

		public static int qs_dialog_device_debug = 2131296321;

		public static int qs_dialog_notice = 2131296322;

		public static int qs_dialog_notice_land = 2131296323;

		public static int qs_float_dialog = 2131296324;

		public static int qs_forgot_pwd_view = 2131296325;

		public static int qs_function_view = 2131296326;

		public static int qs_normal_login_view = 2131296327;

		public static int qs_phone_login_view = 2131296328;

		public static int qs_progressbar = 2131296329;

		public static int qs_register_view = 2131296330;

		public static int qs_user_center_view = 2131296331;

		public static int qssdk_splashview = 2131296332;

	}

	public static final class string {
		private string() {
		}

		public static int qs_agefit_know = 2131427396;

		public static int qs_agree = 2131427397;

		public static int qs_agree_1 = 2131427398;

		public static int qs_agree_2 = 2131427399;

		public static int qs_agree_3 = 2131427400;

		public static int qs_agree_title = 2131427401;

		public static int qs_agree_toast = 2131427402;

		public static int qs_agree_toast_2 = 2131427403;

		public static int qs_agree_yinsi = 2131427404;

		public static int qs_agreement_content = 2131427405;

		public static int qs_agreement_title = 2131427406;

		public static int qs_and = 2131427407;

		public static int qs_auto_login_account = 2131427408;

		public static int qs_auto_login_countdown = 2131427409;

		public static int qs_auto_login_msg = 2131427410;

		public static int qs_child_accont_info = 2131427411;

		public static int qs_child_accont_info_btn_know = 2131427412;

		public static int qs_child_account_info_title = 2131427413;

		public static int qs_child_add_account = 2131427414;

		public static int qs_child_current_account = 2131427415;

		public static int qs_child_defautl_left = 2131427416;

		public static int qs_child_defautl_mid = 2131427417;

		public static int qs_child_defautl_right = 2131427418;

		public static int qs_child_dialog_title = 2131427419;

		public static int qs_child_input_hiht = 2131427420;

		public static int qs_child_title = 2131427421;

		public static int qs_device_verification_fail = 2131427422;

		public static int qs_device_verification_msg1 = 2131427423;

		public static int qs_device_verification_msg2 = 2131427424;

		public static int qs_device_verification_msg3 = 2131427425;

		public static int qs_device_verification_success = 2131427426;

		public static int qs_emulator_forbidden = 2131427427;

		public static int qs_enter_code = 2131427428;

		public static int qs_enter_new_pwd = 2131427429;

		public static int qs_enter_new_pwd_again = 2131427430;

		public static int qs_enter_phone = 2131427431;

		public static int qs_enter_pic_code = 2131427432;

		public static int qs_enter_pwd = 2131427433;

		public static int qs_enter_pwd_again = 2131427434;

		public static int qs_enter_username = 2131427435;

		public static int qs_error_phone = 2131427436;

		public static int qs_find_pwd_title = 2131427437;

		public static int qs_forget_pwd = 2131427438;

		public static int qs_function_fail = 2131427439;

		public static int qs_function_success = 2131427440;

		public static int qs_function_title = 2131427441;

		public static int qs_get_code = 2131427442;

		public static int qs_get_code_second = 2131427443;

		public static int qs_hosturl_error = 2131427444;

		public static int qs_install_alipay = 2131427445;

		public static int qs_install_now = 2131427446;

		public static int qs_install_weixin = 2131427447;

		public static int qs_list_name = 2131427448;

		public static int qs_list_smrz_1 = 2131427449;

		public static int qs_list_smrz_2 = 2131427450;

		public static int qs_list_time = 2131427451;

		public static int qs_login = 2131427452;

		public static int qs_no_account = 2131427453;

		public static int qs_no_agree = 2131427454;

		public static int qs_no_code = 2131427455;

		public static int qs_no_password = 2131427456;

		public static int qs_no_phone = 2131427457;

		public static int qs_other_login_method = 2131427458;

		public static int qs_password_diff = 2131427459;

		public static int qs_password_length_too_short = 2131427460;

		public static int qs_phone_login = 2131427461;

		public static int qs_phone_login_warning = 2131427462;

		public static int qs_progress_tips = 2131427463;

		public static int qs_register_new_account = 2131427464;

		public static int qs_register_title = 2131427465;

		public static int qs_smrz_msg = 2131427466;

		public static int qs_smrz_name = 2131427467;

		public static int qs_smrz_number = 2131427468;

		public static int qs_smrz_title = 2131427469;

		public static int qs_start_to_bind = 2131427470;

		public static int qs_start_to_getaccount = 2131427471;

		public static int qs_start_to_getcode = 2131427472;

		public static int qs_start_to_login = 2131427473;

		public static int qs_start_to_register = 2131427474;

		public static int qs_str_account_login = 2131427475;

		public static int qs_str_cancel = 2131427476;

		public static int qs_str_commit_aas = 2131427477;

		public static int qs_str_confirm = 2131427478;

		public static int qs_str_createorder = 2131427479;

		public static int qs_str_info = 2131427480;

		public static int qs_str_initing = 2131427481;

		public static int qs_str_otherlogin = 2131427482;

		public static int qs_str_phonelogin_loginreg = 2131427483;

		public static int qs_str_quicklogin = 2131427484;

		public static int qs_str_verifying = 2131427485;

		public static int qs_str_yys_cmcc = 2131427486;

		public static int qs_str_yys_ctcc = 2131427487;

		public static int qs_str_yys_cucc = 2131427488;

		public static int qs_str_yys_tip1 = 2131427489;

		public static int qs_str_yyslogin_yjdl = 2131427490;

		public static int qs_user_center_title = 2131427491;

		public static int qs_username_cannot_be_number = 2131427492;

		public static int qs_username_have_wrong_element = 2131427493;

		public static int qs_username_length_too_short = 2131427494;

		public static int qs_username_or_password_error = 2131427495;

		public static int qs_warning_permission_call_phone = 2131427496;

		public static int qs_welcome_back = 2131427497;

	}

	public static final class style {
		private style() {
		}

		public static int ZalneRia_AgeTips_Dialog = 2131493223;

		public static int ZalneRia_Dialog = 2131493224;

		public static int ZalneRia_Theme_FullScreen = 2131493225;

		public static int ZalneRia_Theme_Translucent_FullScreen = 2131493226;

	}

	public static final class styleable {
		private styleable() {
		}

		public static int[] DottedLine = { 2130837628 };

		public static int DottedLine_dotColor = 0;

		public static int[] ETWithDelete = { 2130837619 };

		public static int ETWithDelete_delSrc = 0;

	}

}
