package com.brimemex.projectt;

public final class R {
    private R() {

    }

    public static final class string {
        private string() {

        }

        public static int app_name = 0x7f10002e;
        public static int CDNUrlList = 0x7f100003;
        public static int CDNIP = 0x7f100002;
        public static int isEnableMinMemMode = 0x7f10082c;
        public static int isLogToScreen = 0x7f10082e;
        public static int isEnableUpdate = 0x7f10082d;
        public static int NoticePath = 0x7f100009;
        public static int isEnableDebugMode = 0x7f10082b;
        public static int ServerStopTipPath = 0x7f100010;
        public static int ResFolderPath = 0x7f10000c;
        public static int ResErrorTipPath = 0x7f10000b;
        public static int ServerListPath = 0x7f10000f;
        public static int AppUpdatePath = 0x7f100001;
        public static int ResourceConfigPath = 0x7f10000d;

        public static int permission_allow = 0x7f100854;
        public static int permission_setting = 0x7f10085d;
        public static int permission_close = 0x7f100855;
        public static int permission_quit = 0x7f100857;
        public static int permission_errortip = 0x7f100856;
        public static int permission_tip = 0x7f10085e;

        public static int permission_tip_storage = 0x7f100863;
        public static int permission_set_storage = 0x7f10085c;
        public static int permission_tip_camera = 0x7f100860;
        public static int permission_set_camera = 0x7f100859;
        public static int permission_tip_audio = 0x7f10085f;
        public static int permission_set_audio = 0x7f100858;
        public static int permission_tip_common = 0x7f100861;
        public static int permission_set_common = 0x7f10085a;
        public static int permission_tip_notifications = 0x7f100862;
        public static int permission_set_notifications = 0x7f10085b;

        /**
         * google
         */
        public static int google_app_id = 0x7f10081a;
        public static int gcm_defaultSenderId = 0x7f100818;
        public static int google_api_key = 0x7f100819;
        public static int project_id = 0x7f100867;
        public static int google_crash_reporting_api_key = 0x7f10081b;
        public static int google_storage_bucket = 0x7f10081c;
        public static int default_web_client_id = 0x7f1001db;
        public static int firebase_database_url = 0x7f1006b7;

        public static int com_vk_sdk_AppId = 0x7f100047;

        public static int e_cnui1_home_channel = 0x7f1001dc;
        public static int e_cnui1_home_channel_l = 0x7f1001dd;
        public static int game_view_content_description = 0x7f100817;

        /**
         * extra config string
         */
        public static int e_config_facebook_auth = 0x7f1001f2;
        public static int e_config_honor_app_id = 0x7f1001f6;
        public static int e_config_adjust_default_tracker = 0x7f1001e0;
        public static int e_config_weibo_key = 0x7f100222;
        public static int e_config_mask_width_height_percent = 0x7f100205;
        public static int e_config_facebook_id = 0x7f1001f4;
        public static int e_config_advertiser = 0x7f1001e7;
        public static int e_config_cafe_id = 0x7f1001ef;
        public static int e_config_app_key = 0x7f1001e9;
        public static int e_config_wechat_key = 0x7f100221;
        public static int e_config_naver_game_lounge_id = 0x7f100214;
        public static int e_config_mask_width_percent = 0x7f100206;
        public static int e_config_iaa_inter_id = 0x7f1001fb;
        public static int e_config_twitter_key = 0x7f10021e;
        public static int e_config_partner = 0x7f100215;
        public static int e_config_appsflyer_app_key = 0x7f1001eb;
        public static int e_config_td_channel_id = 0x7f10021c;
        public static int e_config_admob_app_id = 0x7f1001e6;
        public static int e_config_alipay_appid = 0x7f1001e8;
        public static int e_config_app_platform = 0x7f1001ea;
        public static int e_config_qq_key = 0x7f100217;
        public static int e_config_platform = 0x7f100216;
        public static int e_config_activation_url = 0x7f1001de;
        public static int e_config_bugly_app_id = 0x7f1001ec;
        public static int e_config_cafe_client_secret = 0x7f1001ee;
        public static int e_config_kakao_app_key = 0x7f100200;
        public static int e_config_qq_scheme = 0x7f100218;
        public static int e_config_shanyan_appid = 0x7f10021b;
        public static int e_config_line_channel_id = 0x7f100203;
        public static int e_config_mob_xm_appid = 0x7f100210;
        public static int e_config_naver_game_client_id = 0x7f100212;


        public static int e_config_mob_vivo_appid = 0x7f10020f;
        public static int e_config_kakao_scheme = 0x7f100201;
        public static int e_config_iaa_ad_platform = 0x7f1001f8;

        public static int e_config_login_version = 0x7f100204;
        public static int e_config_adjust_info2 = 0x7f1001e2;

        public static int e_config_adjust_info3 = 0x7f1001e3;
        public static int e_config_iaa_sdk_key = 0x7f1001fe;

        public static int e_config_adjust_info1 = 0x7f1001e1;
        public static int e_config_adjust_info4 = 0x7f1001e4;
        public static int e_config_adjust_secretId = 0x7f1001e5;



        public static int e_config_mob_mz_appid = 0x7f10020a;
        public static int e_config_game_code = 0x7f1001f5;

        public static int e_config_mob_app_key = 0x7f100207;
        public static int e_config_mob_app_secret = 0x7f100208;
        public static int e_config_mob_hms_appid = 0x7f100209;
        public static int e_config_mob_mz_appkey = 0x7f10020b;
        public static int e_config_mob_oppo_appkey = 0x7f10020c;
        public static int e_config_mob_oppo_appsecret = 0x7f10020d;
        public static int e_config_naver_game_client_secret = 0x7f100213;

        public static int e_config_sdk_language = 0x7f10021a;
        public static int e_config_region = 0x7f100219;
        public static int e_config_channel = 0x7f1001f0;
        public static int e_config_uuid_private = 0x7f100220;
        public static int e_config_cafe_client_id = 0x7f1001ed;
        public static int e_config_honor_cp_id = 0x7f1001f7;
        public static int e_config_cn_agetips = 0x7f1001f1;
        public static int e_config_adjust_app_token = 0x7f1001df;
        public static int e_config_weibo_redirect_url = 0x7f100223;


        public static int e_config_facebook_client_token = 0x7f1001f3;
        public static int e_config_iaa_app_id = 0x7f1001f9;
        public static int e_config_iaa_banner_id = 0x7f1001fa;
        public static int e_config_iaa_mrec_id = 0x7f1001fc;
        public static int e_config_iaa_reward_id = 0x7f1001fd;
        public static int e_config_jp_cs_button_position = 0x7f1001ff;
        public static int e_config_kakaolink_host = 0x7f100202;
        public static int e_config_mob_vivo_apikey = 0x7f10020e;
        public static int e_config_mob_xm_appkey = 0x7f100211;
        public static int e_config_tstore_key = 0x7f10021d;
        public static int e_config_twitter_secret = 0x7f10021f;
        public static int rechargeId = 0x7f1009c6;

        public static int image_ok = 0x7f10082a;
        public static int image_cancel = 0x7f100829;

        public static int exit_ok = 0x7f1006b1;
        public static int exit_cancel = 0x7f1006af;
        public static int exit_title = 0x7f1006b2;
        public static int exit_info = 0x7f1006b0;

        public static int currencyName = 0x7f10006f;
        public static int productName = 0x7f100865;
        public static int productType = 0x7f100866;
        public static int productId = 0x7f100864;
        public static int recording = 0x7f1009c7;
        public static int webUrl = 0x7f100f29;
        public static int packageName = 0x7f100853;
        public static int esdk_res_package_id = 0x7f100684;
    }

    public static final class mipmap {
        private mipmap() {

        }
        public static int app_icon = 0x7f0d0000;
        public static int app_icon_foreground = 0x7f0d0002;
        public static int app_icon_background = 0x7f0d0001;

        public static int app_icon_round = 0x7f0d0003;
    }

    public static final class color {
        private color() {}

        /**
         * color for mask
         */
        public static int e_config_mask_btn_text_color = 0x7f060087;
        public static int e_config_mask_content_text_color = 0x7f060088;
        public static int e_config_mask_time_tips_color = 0x7f06008b;
        public static int e_config_mask_count_down_box_color = 0x7f060089;
        public static int e_config_mask_count_down_text_color = 0x7f06008a;
        public static int e_config_mask_title_text_color = 0x7f06008c;

        public static int ui_text_welcome = 0x7f0601d0;
        public static int ui_btn_help_center = 0x7f0601b3;
        public static int ui_hint_vercode_color = 0x7f0601bf;
        public static int ui_text_country_index = 0x7f0601c6;
        public static int ui_btn_efun_login = 0x7f0601b2;
        public static int ui_edittext_text_color = 0x7f0601bd;
        public static int ui_hint_text_color = 0x7f0601be;
        public static int ui_text_efun_login = 0x7f0601c8;
        public static int ui_text_country_title = 0x7f0601c7;
        public static int ui_text_phone_input = 0x7f0601cc;
        public static int ui_text_help_center = 0x7f0601ca;
        public static int ui_text_help = 0x7f0601c9;

        public static int ui_text_agreement = 0x7f0601c3;
        public static int ui_text_read_and_privacy = 0x7f0601cd;
        public static int ui_btn_switch_account = 0x7f0601b6;
        public static int ui_btn_problem = 0x7f0601b5;
        public static int ui_btn_phone_login = 0x7f0601b4;

        public static int ui_text_member_phone_number = 0x7f0601cb;
        public static int ui_text_upgrade_member_color = 0x7f0601ce;
        public static int ui_text_aulogin_soon = 0x7f0601c4;
        public static int ui_text_countdown_number = 0x7f0601c5;
        public static int ui_text_vercode_color = 0x7f0601cf;

    }

    public static final class bool {
        private bool() {}

        public static int e_config_adjust_available = 0x7f050002;

        public static int e_config_wechat_available = 0x7f050027;

        public static int e_config_platform_available = 0x7f05001b;

        public static int e_config_cafe_available = 0x7f050008;

        public static int e_config_twitter_available = 0x7f050024;


        public static int e_config_line_available = 0x7f050017;

        public static int e_config_kakao_available = 0x7f050016;

        public static int e_config_tstore_available = 0x7f050023;

        public static int e_config_facebook_available = 0x7f05000d;
        public static int e_config_weibo_available = 0x7f050028;
        public static int e_config_iaa_available = 0x7f050013;

        public static int e_config_admob_available = 0x7f050003;
        public static int e_config_use_anti_addiction = 0x7f050025;
        public static int e_config_is_cs = 0x7f050014;

        public static int e_config_is_transparent_box = 0x7f050015;

        public static int e_config_alipay_available = 0x7f050005;

        public static int e_config_huawei_available = 0x7f050012;

        public static int e_config_sams_available = 0x7f050021;

        public static int e_config_naver_game_available = 0x7f050018;

        public static int e_config_firebase_available = 0x7f05000e;

        public static int e_config_vk_available = 0x7f050026;
        public static int e_config_qq_available = 0x7f05001d;

        public static int e_config_channel_has_login_ui = 0x7f05000a;

        public static int e_config_channel_has_auth = 0x7f050009;

        public static int e_config_channel_has_pay = 0x7f05000b;

        public static int e_config_pay_dialog = 0x7f050019;


        public static int e_config_shanyan_available = 0x7f050022;

        public static int e_config_phone_login = 0x7f05001a;


        public static int e_config_recommend_dialog = 0x7f05001e;

        public static int e_config_hide_exit_game_dialog = 0x7f05000f;

        public static int e_config_close_pf_bind_phone = 0x7f05000c;

        public static int e_config_pre_registration_dialog = 0x7f05001c;

        public static int e_config_xiaomi_available = 0x7f050029;


        public static int e_config_appsflyer_available = 0x7f050007;

        public static int e_config_ads_wall_dialog = 0x7f050004;

        public static int e_config_announce_dialog = 0x7f050006;


        public static int e_config_recommend_limit_role = 0x7f050020;

        public static int e_config_recommend_limit_device = 0x7f05001f;

        public static int e_config_honor_sandbox = 0x7f050011;

        public static int e_config_honor_available = 0x7f050010;


    }


    public static final class drawable {
        private drawable() {}

        public static int efun_login_mask_next = 0x7f08009b;
        public static int efun_login_mask_refresh = 0x7f08009d;
        public static int efun_login_mask_land = 0x7f08009a;

    }

    public static final class layout {
        private layout() {}

        public static int image_layout = 0x7f0c0053;
    }

    public static final class id {
        private id() {}

        public static int clipImageLayout = 0x7f0900b3;
        public static int cancleBtn = 0x7f0900a8;
        public static int okBtn = 0x7f090197;
        public static int unitySurfaceView = 0x7f090271;
        public static int layout = 0x7f090165;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 0x7f130002;
    }
}
