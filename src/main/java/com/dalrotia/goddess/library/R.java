package com.dalrotia.goddess.library;

public final class R {
    @SuppressWarnings("unused")
    public static final class anim {
        public final static int push_up_in = 2130968596;
        public final static int push_up_out = 2130968597;
        public final static int down_out = 2130968578;
        public final static int slide_in_from_bottom = 2130968606;
        public final static int slide_in_from_top = 2130968607;
        public final static int slide_out_to_bottom = 2130968608;
        public final static int slide_out_to_top = 2130968609;
        public final static int titlebar_down = 2130968610;
        public final static int titlebar_up = 2130968611;

        public final static int umeng_socialize_fade_in = 2130968614;
        public final static int huangguan = 2130968583;

        public final static int umeng_socialize_shareboard_animation_in = 2130968616;
        public final static int shake_umeng_socialize_scrshot_dlg = 2130968605;
        public final static int umeng_socialize_slide_in_from_bottom = 2130968618;
        public final static int shake_umeng_socialize_cycle_5 = 2130968600;
        public final static int shake_umeng_socialize_dlg_alpha = 2130968601;
        public final static int umeng_socialize_slide_out_from_bottom = 2130968619;
        public final static int up_in = 2130968620;
        public final static int umeng_socialize_shareboard_animation_out = 2130968617;
        public final static int shake_umeng_socialize_imageview_rotate = 2130968604;
        public final static int gongjue_animation = 2130968580;
        public final static int toast_enter = 2130968612;
        public final static int umeng_socialize_fade_out = 2130968615;
        public final static int toast_exit = 2130968613;
        public final static int shake_umeng_socialize_edit_anim = 2130968603;
        public final static int guowang_animation = 2130968581;
        public final static int main_up_title = 2130968591;
        public final static int line_animation = 2130968587;
        public final static int main_heart_animtion = 2130968590;
        public final static int nvshen_animation = 2130968592;
        public final static int list_claim_anim = 2130968588;
        public final static int shake_umeng_socialize_dlg_scale = 2130968602;
        public final static int main_down_title = 2130968589;
        public final static int gift_toast_anim = 2130968579;
        public final static int layout_claim_coin_animation = 2130968584;
        public final static int chat_left_trumpet = 2130968576;
        public final static int chat_right_trumpet = 2130968577;
    }

    @SuppressWarnings("unused")
    public static final class string {
        public final static int alert_action_success = 2131099748;
        public final static int pull_to_refresh_release_label = 2131099654;

        public final static int alert_waitForSave = 2131099745;
        public final static int com_facebook_nearby = 2131099677;
        public final static int alert_please_login = 2131099766;
        public final static int btn_search = 2131099781;
        public final static int alert_loading = 2131099752;
        public final static int alert_download_success = 2131099757;
        public final static int com_facebook_requesterror_reconnect = 2131099683;
        public final static int private_buy_confirm = 2131099825;
        public final static int guide02_editext_send = 2131099847;
        public final static int gift_confirm = 2131099822;

        public final static int com_facebook_requesterror_relogin = 2131099681;
        public final static int btn_ignore = 2131099780;
        public final static int btn_auth = 2131099791;
        public final static int umeng_example_home_btn_plus = 2131099736;
        public final static int com_facebook_loading = 2131099743;
        public final static int alert_clickback_again = 2131099765;
        public final static int menu_title = 2131099759;
        public final static int pull_to_refresh_pull_label = 2131099653;

        public final static int btn_cancel = 2131099770;
        public final static int btn_background = 2131099784;

        public final static int setting_version_updated = 2131099831;
        public final static int gift_ruan = 2131099819;
        public final static int pull_to_refresh_from_bottom_refreshing_label = 2131099658;
        public final static int setting_version = 2131099830;
        public final static int btn_login_byfree = 2131099788;
        public final static int user_pay_monthly_money = 2131099814;
        public final static int com_facebook_requesterror_web_login = 2131099680;
        public final static int error_sendto_email = 2131099805;

        public final static int com_facebook_requesterror_permissions = 2131099684;

        public final static int alert_title = 2131099760;
        public final static int com_facebook_loginview_logged_in_using_facebook = 2131099665;
        public final static int md__drawerClosedIndicatorDesc = 2131099660;
        public final static int share_success = 2131099828;
        public final static int rank_fans_score_charm = 2131099841;
        public final static int com_facebook_usersettingsfragment_not_logged_in = 2131099671;
        public final static int reware_success = 2131099816;
        public final static int com_facebook_loginview_cancel_action = 2131099667;
        public final static int share_faild = 2131099829;
        public final static int gift_money = 2131099818;
        public final static int com_facebook_loginview_log_out_button = 2131099662;
        public final static int footer_loadmore = 2131099763;

        public final static int com_facebook_usersettingsfragment_logged_in = 2131099670;
        public final static int rank_fans_score_gift = 2131099844;
        public final static int pull_to_refresh_from_bottom_pull_label = 2131099656;

        public final static int app_name = 2131099652;

        public final static int gift_charm = 2131099820;
        public final static int com_facebook_internet_permission_error_title = 2131099678;
        public final static int rank_fans_score_buy = 2131099842;

        public final static int com_facebook_loginview_log_in_button = 2131099663;
        public final static int alert_waitForDownload = 2131099747;
        public final static int rank_fans_score_reward = 2131099843;
        public final static int gift_money_free = 2131099817;

        public final static int pull_to_refresh_tap_label = 2131099688;
        public final static int error_ServerErr = 2131099794;

        public final static int md__drawerOpenIndicatorDesc = 2131099659;

        public final static int com_facebook_dialogloginactivity_ok_button = 2131099661;
        public final static int com_facebook_picker_done_button_text = 2131099675;

        public final static int pull_to_refresh_refreshing_label = 2131099655;
        public final static int btn_stop = 2131099783;

        public final static int com_facebook_placepicker_subtitle_were_here_only_format = 2131099674;
        public final static int alert_download_fail = 2131099758;
        public final static int com_facebook_requesterror_password_changed = 2131099682;
        public final static int com_facebook_logo_content_description = 2131099668;
        public final static int com_facebook_placepicker_subtitle_format = 2131099672;
        public final static int btn_next = 2131099767;
        public final static int private_buy_chat_Privilege = 2131099826;
        public final static int btn_continue = 2131099789;

        public final static int error_Timeout = 2131099793;
        public final static int alert_wait = 2131099744;
        public final static int error_SDCardInvalid = 2131099798;

        public final static int text_password = 2131099753;
        public final static int btn_ok = 2131099769;
        public final static int error_IOError = 2131099799;
        public final static int btn_delete = 2131099786;
        public final static int com_facebook_internet_permission_error_message = 2131099679;

        public final static int com_facebook_placepicker_subtitle_catetory_only_format = 2131099673;
        public final static int user_please_login = 2131099810;
        public final static int btn_checkall = 2131099777;

        public final static int alert_delete_success = 2131099756;
        public final static int btn_cancelall = 2131099778;

        public final static int setting_version_foundnew = 2131099832;
        public final static int btn_refresh = 2131099785;

        public final static int btn_previous = 2131099768;

        public final static int error_access_media_error = 2131099801;

        public final static int btn_download = 2131099790;
        public final static int pull_to_refresh_from_bottom_release_label = 2131099657;

        public final static int com_facebook_choose_friends = 2131099676;

        public final static int rank_fans_score_flower = 2131099845;
        public final static int alert_save_success = 2131099754;

        public final static int error_parsejson_fail = 2131099800;

        public final static int com_facebook_usersettingsfragment_log_in_button = 2131099669;
        public final static int error_ActionErr = 2131099796;
        public final static int setting_version_downloading = 2131099833;

        public final static int btn_next_auth = 2131099787;

        public final static int btn_no = 2131099772;
        public final static int btn_edit = 2131099776;

        public final static int error_NetWork_Unavailable = 2131099795;
        public final static int btn_yes = 2131099771;

        public final static int user_logout_confirm = 2131099811;
        public final static int btn_submit = 2131099775;

        public final static int gift_miss_choice = 2131099821;

        public final static int btn_back = 2131099773;

        public final static int error_sendto_sms = 2131099806;
        public final static int com_facebook_loginview_log_out_action = 2131099666;
        public final static int alert_save_fail = 2131099755;

        public final static int error_request_input = 2131099802;
        public final static int btn_finish = 2131099774;

        public final static int footer_loadmore_theend = 2131099764;

        public final static int setting_version_update_faild = 2131099834;

        public final static int alert_action_faild = 2131099749;
        public final static int error_zoom_bitmap = 2131099804;

        public final static int error_ParameterErr = 2131099797;
        public final static int btn_updatenow = 2131099779;
        public final static int error_invalid_input = 2131099803;
        public final static int alert_action_cancel = 2131099750;

        public final static int chat_room_end_goddess = 2131099836;
        public final static int chat_room_end = 2131099835;
        public final static int error_NetWorkErr = 2131099792;
        public final static int libs_umeng_congif_share_app_title = 2131099840;

        public final static int alert_waitForRead = 2131099746;
        public final static int btn_search1 = 2131099782;
        public final static int com_facebook_loginview_logged_in_as = 2131099664;
        public final static int error_JsonDataError = 2131099751;
        public final static int gift_success = 2131099823;
        public final static int guide03_photo_send = 2131099848;
        public final static int guide04_gift_send = 2131099849;
        public final static int guide05_gift_send = 2131099850;
        public final static int guide_editext_send = 2131099846;
        public final static int libs_chat_string_need_money = 2131099853;
        public final static int libs_dialog_buy_photo_labMessage = 2131099837;
        public final static int libs_dialog_buy_photo_radio1 = 2131099838;
        public final static int libs_dialog_buy_private = 2131099839;
        public final static int libs_string_need_money = 2131099854;
        public final static int libs_string_original_money = 2131099851;
        public final static int libs_string_original_money02 = 2131099852;
        public final static int private_buy_chat_Privilege02 = 2131099827;
        public final static int private_confirm = 2131099824;
        public final static int pull_to_refresh_footer_pull_label = 2131099808;
        public final static int pull_to_refresh_footer_refreshing_label = 2131099809;
        public final static int pull_to_refresh_footer_release_label = 2131099807;
        public final static int umeng_socialize_back = 2131099692;
        public final static int umeng_socialize_cancel_btn_str = 2131099739;
        public final static int umeng_socialize_comment = 2131099690;
        public final static int umeng_socialize_comment_detail = 2131099691;
        public final static int umeng_socialize_content_hint = 2131099738;
        public final static int umeng_socialize_friends = 2131099694;
        public final static int umeng_socialize_img_des = 2131099741;
        public final static int umeng_socialize_laiwang_default_content = 2131099687;
        public final static int umeng_socialize_login = 2131099705;
        public final static int umeng_socialize_login_qq = 2131099704;
        public final static int umeng_socialize_msg_hor = 2131099700;
        public final static int umeng_socialize_msg_min = 2131099699;
        public final static int umeng_socialize_msg_sec = 2131099698;
        public final static int umeng_socialize_near_At = 2131099693;
        public final static int umeng_socialize_network_break_alert = 2131099689;
        public final static int umeng_socialize_send = 2131099695;
        public final static int umeng_socialize_send_btn_str = 2131099740;
        public final static int umeng_socialize_share = 2131099742;
        public final static int umeng_socialize_share_content = 2131099703;
        public final static int umeng_socialize_text_add_custom_platform = 2131099735;
        public final static int umeng_socialize_text_authorize = 2131099707;
        public final static int umeng_socialize_text_choose_account = 2131099706;
        public final static int umeng_socialize_text_comment_hint = 2131099711;
        public final static int umeng_socialize_text_douban_key = 2131099732;
        public final static int umeng_socialize_text_friend_list = 2131099712;
        public final static int umeng_socialize_text_laiwang_dynamic_key = 2131099686;
        public final static int umeng_socialize_text_laiwang_key = 2131099685;
        public final static int umeng_socialize_text_loading_message = 2131099726;
        public final static int umeng_socialize_text_login_fail = 2131099710;
        public final static int umeng_socialize_text_qq_key = 2131099729;
        public final static int umeng_socialize_text_qq_zone_key = 2131099730;
        public final static int umeng_socialize_text_renren_key = 2131099731;
        public final static int umeng_socialize_text_sina_key = 2131099728;
        public final static int umeng_socialize_text_tencent_key = 2131099727;
        public final static int umeng_socialize_text_tencent_no_connection = 2131099714;
        public final static int umeng_socialize_text_tencent_no_install = 2131099717;
        public final static int umeng_socialize_text_tencent_oauth_login_fail = 2131099715;
        public final static int umeng_socialize_text_tencent_version_no_match = 2131099716;
        public final static int umeng_socialize_text_ucenter = 2131099709;
        public final static int umeng_socialize_text_unauthorize = 2131099708;
        public final static int umeng_socialize_text_visitor = 2131099713;
        public final static int umeng_socialize_text_waitting = 2131099718;
        public final static int umeng_socialize_text_waitting_message = 2131099725;
        public final static int umeng_socialize_text_waitting_qq = 2131099723;
        public final static int umeng_socialize_text_waitting_redirect = 2131099724;
        public final static int umeng_socialize_text_waitting_share = 2131099737;
        public final static int umeng_socialize_text_waitting_weixin = 2131099719;
        public final static int umeng_socialize_text_waitting_weixin_circle = 2131099720;
        public final static int umeng_socialize_text_waitting_yixin = 2131099721;
        public final static int umeng_socialize_text_waitting_yixin_circle = 2131099722;
        public final static int umeng_socialize_text_weixin_circle_key = 2131099734;
        public final static int umeng_socialize_text_weixin_key = 2131099733;
        public final static int umeng_socialize_tip_blacklist = 2131099696;
        public final static int umeng_socialize_tip_loginfailed = 2131099697;
        public final static int umeng_socialize_ucenter_login_title_guide = 2131099701;
        public final static int umeng_socialize_ucenter_login_title_platform = 2131099702;
        public final static int user_logout_fiald = 2131099813;
        public final static int user_logout_success = 2131099812;
        public final static int user_pay_monthly_little = 2131099815;
        public final static int validate_error_empty = 2131099761;
        public final static int validate_error_format = 2131099762;
    }

    @SuppressWarnings("unused")
    public static final class color {
        public final static int umeng_socialize_ucenter_bg = 2131361802;
        public final static int color_green = 2131361809;
        public final static int umeng_socialize_edit_bg = 2131361804;
        public final static int umeng_socialize_grid_divider_line = 2131361805;
        public final static int md__defaultBackground = 2131361792;
        public final static int umeng_socialize_list_item_textcolor = 2131361795;
        public final static int umeng_socialize_text_share_content = 2131361801;
        public final static int umeng_socialize_divider = 2131361797;
        public final static int umeng_socialize_color_group = 2131361794;
        public final static int umeng_socialize_text_ucenter = 2131361803;
        public final static int umeng_socialize_list_item_bgcolor = 2131361796;
        public final static int umeng_socialize_comments_bg = 2131361793;
        public final static int umeng_socialize_shart_item_hover = 2131361806;
        public final static int umeng_socialize_text_title = 2131361799;
        public final static int color_gray = 2131361808;
        public final static int color_red = 2131361807;
        public final static int umeng_socialize_text_friends_list = 2131361800;
        public final static int umeng_socialize_text_time = 2131361798;
    }

    @SuppressWarnings("unused")
    public static final class array {
        public final static int RewardWords = 2131427329;
        public final static int GiftGivingWords = 2131427328;
    }

    @SuppressWarnings("unused")
    public static final class id {
        public final static int btnOK = 2131165426;
        public final static int btnReware2888 = 2131165709;
        public final static int disabled = 2131165184;
        public final static int umeng_xp_ScrollView = 2131166025;
        public final static int pnlTitle = 2131165225;
        public final static int level = 2131165503;
        public final static int imgclaim0 = 2131165690;
        public final static int btnNum520 = 2131165698;
        public final static int rdo04 = 2131165450;
        public final static int btnSubmit = 2131165456;
        public final static int progress_bar_parent = 2131166037;
        public final static int drag_view = 2131165428;
        public final static int umeng_socialize_share_titlebar = 2131166050;
        public final static int btnNum360 = 2131165697;
        public final static int Layout02 = 2131165620;
        public final static int rdo09 = 2131165669;
        public final static int btnReware1888 = 2131165708;
        public final static int rdo06 = 2131165666;
        public final static int btnNum6 = 2131165694;
        public final static int btnNum3399 = 2131165700;
        public final static int listView = 2131165990;
        public final static int chat_send = 2131165343;
        public final static int toast_gift_layout = 2131165712;
        public final static int rdo07 = 2131165667;
        public final static int toast_gift_progress = 2131165713;
        public final static int sendBtn = 2131165963;
        public final static int title = 2131165987;
        public final static int btnToPay = 2131165682;
        public final static int btnReware66 = 2131165704;
        public final static int contentEdit = 2131165964;
        public final static int imgThumb = 2131165701;
        public final static int rdo01 = 2131165379;
        public final static int labNo = 2131165632;
        public final static int gridview = 2131165193;
        public final static int btnNum1 = 2131165693;
        public final static int labMessage = 2131165404;
        public final static int progHeader = 2131165228;
        public final static int btnBack = 2131165226;
        public final static int labScore = 2131165631;
        public final static int viewPager1 = 2131165452;
        public final static int rdo02 = 2131165380;
        public final static int GuideBottom = 2131165369;
        public final static int second_view = 2131165429;
        public final static int rdo05 = 2131165451;
        public final static int Layout01 = 2131165619;
        public final static int btnNum66 = 2131165696;
        public final static int contentBtnLayout = 2131165956;
        public final static int layout = 2131165688;
        public final static int gridView1 = 2131165684;
        public final static int labInfo = 2131165702;
        public final static int btnReware888 = 2131165707;
        public final static int chat_bottom_editext = 2131165339;
        public final static int manualOnly = 2131165188;
        public final static int imgclaim1 = 2131165691;
        public final static int coin = 2131165692;
        public final static int rdo03 = 2131165449;
        public final static int btnReware99 = 2131165705;

        public final static int btnNum10 = 2131165695;
        public final static int btnReware555 = 2131165706;
        public final static int level_animation = 2131165504;
        public final static int btnCancel = 2131165405;
        public final static int btnNum1314 = 2131165699;
        public final static int txtMessage = 2131165659;
        public final static int labCharm = 2131165640;
        public final static int btnReware8888t = 2131165711;
        public final static int lib_btnLogin = 2131165673;
        public final static int btnReware8888 = 2131165710;
        public final static int ListView01 = 2131165655;
        public final static int both = 2131165187;
        public final static int bottom = 2131165199;
        public final static int cancelBtn = 2131165957;
        public final static int chat_room_end_button = 2131165942;
        public final static int chat_room_end_text = 2131165941;
        public final static int com_facebook_login_activity_progress_bar = 2131166023;
        public final static int contentLayout = 2131165955;
        public final static int draggable_view = 2131165427;
        public final static int end = 2131165201;
        public final static int fl_inner = 2131165935;
        public final static int flip = 2131165192;
        public final static int half_textview = 2131165954;
        public final static int header = 2131166022;
        public final static int horizontalScrollView1 = 2131165683;
        public final static int imgIcon = 2131165400;
        public final static int labCoin = 2131165966;
        public final static int labMoney = 2131165403;
        public final static int labName = 2131165473;
        public final static int labName_layout = 2131165630;
        public final static int labShortInfo = 2131165474;
        public final static int labTitle = 2131165227;
        public final static int left = 2131165196;
        public final static int lib_btnCancel = 2131165660;
        public final static int lib_btnNum = 2131165677;
        public final static int lib_btnOK = 2131165661;
        public final static int lib_btnPay = 2131165676;
        public final static int lib_btnSubmit = 2131165678;
        public final static int lib_imgArrow = 2131165686;
        public final static int lib_labMessage = 2131165662;
        public final static int lib_labMoney = 2131165675;
        public final static int lib_labName = 2131165685;
        public final static int lib_labTitle = 2131165417;
        public final static int lib_pnlIcon = 2131165687;
        public final static int lib_pnlIsLogin = 2131165674;
        public final static int lib_pnlNoLogin = 2131165672;
        public final static int lib_pnlPoint = 2131165671;
        public final static int lib_pnlTabs = 2131165665;
        public final static int lib_radioGroup1 = 2131165656;
        public final static int lib_radioall = 2131165664;
        public final static int lib_radiobuy50 = 2131165663;
        public final static int lib_radiostateoff = 2131165658;
        public final static int lib_radiostateon = 2131165657;
        public final static int lib_rdoGift = 2131165681;
        public final static int lib_rdoReward = 2131165680;
        public final static int lib_toast_round_image = 2131165715;
        public final static int lib_toast_round_layout = 2131165714;
        public final static int lib_viewPager1 = 2131165670;
        public final static int libary_btnBack = 2131165915;
        public final static int libary_labTitle = 2131165899;
        public final static int libary_pnlTitle = 2131165914;
        public final static int main_refresh_list = 2131165238;
        public final static int mdActiveViewPosition = 2131165207;
        public final static int mdContent = 2131165202;
        public final static int mdMenu = 2131165203;
        public final static int md__content = 2131165204;
        public final static int md__drawer = 2131165206;
        public final static int md__menu = 2131165205;
        public final static int md__translationX = 2131165208;
        public final static int md__translationY = 2131165209;
        public final static int platform_btn1 = 2131165958;
        public final static int platform_btn2 = 2131165959;
        public final static int platform_btn3 = 2131165960;
        public final static int platform_btn4 = 2131165961;
        public final static int platform_btn5 = 2131165962;
        public final static int pnlBody = 2131165965;
        public final static int pnlButtons = 2131165679;
        public final static int pnlTabs = 2131165378;
        public final static int pnlWaiting = 2131165236;
        public final static int progressBar1 = 2131165703;
        public final static int pullDownFromTop = 2131165189;
        public final static int pullFromEnd = 2131165186;
        public final static int pullFromStart = 2131165185;
        public final static int pullUpFromBottom = 2131165190;
        public final static int pull_to_load_progress = 2131165716;
        public final static int pull_to_refresh_image = 2131165936;
        public final static int pull_to_refresh_progress = 2131165937;
        public final static int pull_to_refresh_sub_text = 2131165939;
        public final static int pull_to_refresh_text = 2131165938;
        public final static int pull_to_refresh_updated_at = 2131166061;
        public final static int radio0 = 2131165419;
        public final static int radioGroup1 = 2131165418;
        public final static int rdo08 = 2131165668;
        public final static int right = 2131165198;
        public final static int rotate = 2131165191;
        public final static int screen_snapshot_imageview = 2131165951;
        public final static int scrollview = 2131165195;
        public final static int scrshot_previewImg = 2131165952;
        public final static int search_text = 2131165989;
        public final static int section = 2131165984;
        public final static int slideBar = 2131165991;
        public final static int start = 2131165200;
        public final static int task_coin = 2131165689;
        public final static int toolbar_layout = 2131165953;
        public final static int top = 2131165197;
        public final static int txtTitle = 2131165618;
        public final static int umeng_socialize_action_comment_im = 2131165969;
        public final static int umeng_socialize_action_comment_tv = 2131165970;
        public final static int umeng_socialize_action_like_tv = 2131165974;
        public final static int umeng_socialize_action_pv_im = 2131165982;
        public final static int umeng_socialize_action_pv_tv = 2131165983;
        public final static int umeng_socialize_action_share_im = 2131165977;
        public final static int umeng_socialize_action_share_tv = 2131165978;
        public final static int umeng_socialize_action_user_center_im = 2131165980;
        public final static int umeng_socialize_action_user_center_tv = 2131165981;
        public final static int umeng_socialize_alert_body = 2131165994;
        public final static int umeng_socialize_alert_button = 2131165996;
        public final static int umeng_socialize_alert_footer = 2131165995;
        public final static int umeng_socialize_avatar_imv = 2131165985;
        public final static int umeng_socialize_bind_cancel = 2131166003;
        public final static int umeng_socialize_bind_douban = 2131166001;
        public final static int umeng_socialize_bind_no_tip = 2131166002;
        public final static int umeng_socialize_bind_qzone = 2131165997;
        public final static int umeng_socialize_bind_renren = 2131166000;
        public final static int umeng_socialize_bind_sina = 2131165999;
        public final static int umeng_socialize_bind_tel = 2131165998;
        public final static int umeng_socialize_comment_avatar = 2131166006;
        public final static int umeng_socialize_comment_bt = 2131165968;
        public final static int umeng_socialize_comment_item = 2131166004;
        public final static int umeng_socialize_comment_item_content = 2131166008;
        public final static int umeng_socialize_comment_item_has_location = 2131166010;
        public final static int umeng_socialize_comment_item_name = 2131166007;
        public final static int umeng_socialize_comment_item_profile_gp = 2131166005;
        public final static int umeng_socialize_comment_item_time = 2131166009;
        public final static int umeng_socialize_comment_list = 2131166020;
        public final static int umeng_socialize_comment_list_progress = 2131166021;
        public final static int umeng_socialize_comment_more_root = 2131166014;
        public final static int umeng_socialize_comment_write = 2131166019;
        public final static int umeng_socialize_content = 2131166015;
        public final static int umeng_socialize_divider = 2131166087;
        public final static int umeng_socialize_first_area = 2131166027;
        public final static int umeng_socialize_first_area_title = 2131166026;
        public final static int umeng_socialize_follow = 2131166035;
        public final static int umeng_socialize_follow_check = 2131166036;
        public final static int umeng_socialize_follow_layout = 2131166053;
        public final static int umeng_socialize_full_alert_dialog_divider = 2131166033;
        public final static int umeng_socialize_full_alert_dialog_item_icon = 2131166030;
        public final static int umeng_socialize_full_alert_dialog_item_status = 2131166032;
        public final static int umeng_socialize_full_alert_dialog_item_text = 2131166031;
        public final static int umeng_socialize_funcation_area = 2131165967;
        public final static int umeng_socialize_ic = 2131166075;
        public final static int umeng_socialize_icon = 2131166084;
        public final static int umeng_socialize_info = 2131166013;
        public final static int umeng_socialize_like_bt = 2131165971;
        public final static int umeng_socialize_like_bt_progress = 2131165975;
        public final static int umeng_socialize_like_bt_show = 2131165972;
        public final static int umeng_socialize_like_icon = 2131165973;
        public final static int umeng_socialize_line_edit = 2131166018;
        public final static int umeng_socialize_line_serach = 2131165988;
        public final static int umeng_socialize_load_error = 2131166073;
        public final static int umeng_socialize_location_ic = 2131166043;
        public final static int umeng_socialize_location_progressbar = 2131166044;
        public final static int umeng_socialize_loginAddr = 2131166080;
        public final static int umeng_socialize_loginButton = 2131166079;
        public final static int umeng_socialize_loginNm = 2131166077;
        public final static int umeng_socialize_login_switch = 2131166078;
        public final static int umeng_socialize_map = 2131166011;
        public final static int umeng_socialize_map_invisable = 2131166012;
        public final static int umeng_socialize_msg = 2131166085;
        public final static int umeng_socialize_pb = 2131166017;
        public final static int umeng_socialize_post_comment_bottom_area = 2131166039;
        public final static int umeng_socialize_post_comment_edittext = 2131166046;
        public final static int umeng_socialize_post_comment_fetch_img = 2131166040;
        public final static int umeng_socialize_post_comment_location = 2131166041;
        public final static int umeng_socialize_post_comment_previewImg = 2131166042;
        public final static int umeng_socialize_post_comment_titlebar = 2131166038;
        public final static int umeng_socialize_post_cws_ic = 2131166047;
        public final static int umeng_socialize_post_cws_selected = 2131166048;
        public final static int umeng_socialize_post_fetch_image = 2131166052;
        public final static int umeng_socialize_post_ws_area = 2131166045;
        public final static int umeng_socialize_progress = 2131165992;
        public final static int umeng_socialize_second_area = 2131166029;
        public final static int umeng_socialize_second_area_title = 2131166028;
        public final static int umeng_socialize_share_area = 2131166081;
        public final static int umeng_socialize_share_at = 2131166055;
        public final static int umeng_socialize_share_bottom_area = 2131166051;
        public final static int umeng_socialize_share_bt = 2131165976;
        public final static int umeng_socialize_share_config_area = 2131166083;
        public final static int umeng_socialize_share_edittext = 2131166059;
        public final static int umeng_socialize_share_location = 2131166054;
        public final static int umeng_socialize_share_previewImg = 2131166056;
        public final static int umeng_socialize_share_previewImg_progressbar = 2131166058;
        public final static int umeng_socialize_share_previewImg_remove = 2131166057;
        public final static int umeng_socialize_share_root = 2131166049;
        public final static int umeng_socialize_share_tv = 2131166082;
        public final static int umeng_socialize_share_word_num = 2131166060;
        public final static int umeng_socialize_shareboard_image = 2131166062;
        public final static int umeng_socialize_shareboard_pltform_name = 2131166063;
        public final static int umeng_socialize_spinner_img = 2131166064;
        public final static int umeng_socialize_spinner_txt = 2131166065;
        public final static int umeng_socialize_text = 2131166016;
        public final static int umeng_socialize_text_view = 2131165986;
        public final static int umeng_socialize_tipinfo = 2131165993;
        public final static int umeng_socialize_title = 2131166024;
        public final static int umeng_socialize_title_bar_leftBt = 2131166066;
        public final static int umeng_socialize_title_bar_middleTv = 2131166067;
        public final static int umeng_socialize_title_bar_middle_tab = 2131166068;
        public final static int umeng_socialize_title_bar_rightBt = 2131166071;
        public final static int umeng_socialize_title_bar_rightBt_progress = 2131166072;
        public final static int umeng_socialize_title_middle_left = 2131166069;
        public final static int umeng_socialize_title_middle_right = 2131166070;
        public final static int umeng_socialize_title_tv = 2131166076;
        public final static int umeng_socialize_titlebar = 2131166034;
        public final static int umeng_socialize_toggle = 2131166086;
        public final static int umeng_socialize_ucenter_info = 2131166074;
        public final static int umeng_socialize_user_center_bt = 2131165979;
        public final static int webView = 2131165233;
        public final static int webview = 2131165194;
    }

    public static final class style {
        public static final int MyDialog = 2131296279;
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int Dialog_Fullscreen = 2131296262;
        public static final int Notitle_Fullscreen = 2131296263;
        public static final int TextShadow = 2131296281;
        public static final int Theme_UMDefault = 2131296275;
        public static final int Theme_UMDialog = 2131296274;
        public static final int Widget = 2131296264;
        public static final int Widget_MenuDrawer = 2131296265;
        public static final int lan_DialogWindowAnim = 2131296259;
        public static final int libs_Toast = 2131296282;
        public static final int notitleDialog = 2131296261;
        public static final int pull_refresh_text_style = 2131296280;
        public static final int scrshot_dlg_style = 2131296258;
        public static final int snapshotDialogWindowAnim = 2131296260;
        public static final int umeng_socialize_action_bar_item_im = 2131296267;
        public static final int umeng_socialize_action_bar_item_tv = 2131296268;
        public static final int umeng_socialize_action_bar_itemlayout = 2131296266;
        public static final int umeng_socialize_dialog_anim_fade = 2131296272;
        public static final int umeng_socialize_dialog_animations = 2131296271;
        public static final int umeng_socialize_divider = 2131296276;
        public static final int umeng_socialize_edit_padding = 2131296278;
        public static final int umeng_socialize_list_item = 2131296277;
        public static final int umeng_socialize_popup_dialog = 2131296270;
        public static final int umeng_socialize_popup_dialog_anim = 2131296269;
        public static final int umeng_socialize_shareboard_animation = 2131296273;
    }

    @SuppressWarnings("unused")
    public static final class styleable {
        public static final int[] ProgressWheel = { 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037 };
        public static final int ProgressWheel_text = 0;
        public static final int ProgressWheel_textColor = 1;
        public static final int ProgressWheel_spinSpeed = 6;
        public static final int ProgressWheel_barWidth = 10;
        public static final int ProgressWheel_contourColor = 12;
        public static final int ProgressWheel_delayMillis = 7;
        public static final int ProgressWheel_textSize = 2;
        public static final int ProgressWheel_circleColor = 8;
        public static final int ProgressWheel_barColor = 3;
        public static final int ProgressWheel_rimColor = 4;
        public static final int ProgressWheel_barLength = 11;
        public static final int ProgressWheel_contourSize = 13;
        public static final int ProgressWheel_rimWidth = 5;
        public static final int ProgressWheel_radius = 9;

        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_mutate_background = 4;
        public static final int RoundedImageView_oval = 5;
        public static final int RoundedImageView_border_color = 3;
        public static final int[] RoundedImageView = {
                android.R.attr.scaleType, 2130772019, 2130772020, 2130772021,
                2130772022, 2130772023
        };

        public static final int[] draggable_panel = {
                2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010
        };

        public static final int draggable_view_top_view_id = 0;
        public static final int draggable_view_bottom_view_id = 1;
        public static final int draggable_view_top_view_height = 2;
        public static final int draggable_view_top_view_x_scale_factor = 3;
        public static final int draggable_view_top_view_y_scale_factor = 4;
        public static final int draggable_view_top_view_margin_right = 5;
        public static final int draggable_view_top_view_margin_bottom = 6;
        public static final int draggable_view_enable_minimized_horizontal_alpha_effect = 7;

        public static final int[] draggable_view = {
                2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016,
                2130772017, 2130772018
        };

        // draggable_panel
        public static final int draggable_panel_top_fragment_height = 0;
        public static final int draggable_panel_x_scale_factor = 1;
        public static final int draggable_panel_y_scale_factor = 2;
        public static final int draggable_panel_top_fragment_margin_right = 3;
        public static final int draggable_panel_top_fragment_margin_bottom = 4;
        public static final int draggable_panel_enable_horizontal_alpha_effect = 5;

        // MenuDrawer
        public static final int MenuDrawer_mdContentBackground = 0;
        public static final int MenuDrawer_mdMenuBackground = 1;
        public static final int MenuDrawer_mdMenuSize = 2;
        public static final int MenuDrawer_mdActiveIndicator = 3;
        public static final int MenuDrawer_mdDropShadowEnabled = 4;
        public static final int MenuDrawer_mdDropShadowSize = 5;
        public static final int MenuDrawer_mdDropShadowColor = 6;
        public static final int MenuDrawer_mdDropShadow = 7;
        public static final int MenuDrawer_mdTouchBezelSize = 8;
        public static final int MenuDrawer_mdAllowIndicatorAnimation = 9;
        public static final int MenuDrawer_mdMaxAnimationDuration = 10;
        public static final int MenuDrawer_mdSlideDrawable = 11;
        public static final int MenuDrawer_mdDrawerOpenUpContentDescription= 12;
        public static final int MenuDrawer_mdDrawerClosedUpContentDescription = 13;
        public static final int MenuDrawer_mdDrawOverlay = 14;
        public static final int MenuDrawer_mdPosition = 15;

        public static final int[] MenuDrawer = new int[] {
                R.attr.mdContentBackground,
                R.attr.mdMenuBackground,
                R.attr.mdMenuSize,
                R.attr.mdActiveIndicator,
                R.attr.mdDropShadowEnabled,
                R.attr.mdDropShadowSize,
                R.attr.mdDropShadowColor,
                R.attr.mdDropShadow,
                R.attr.mdTouchBezelSize,
                R.attr.mdAllowIndicatorAnimation,
                R.attr.mdMaxAnimationDuration,
                R.attr.mdSlideDrawable,
                R.attr.mdDrawerOpenUpContentDescription,
                R.attr.mdDrawerClosedUpContentDescription,
                R.attr.mdDrawOverlay,
                R.attr.mdPosition
        };

        // pull to refresh
        public static final int[] PullToRefresh = {
                2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974,
                2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980,
                2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986,
                2130771987
        };

        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    }

    @SuppressWarnings("unused")
    public static final class raw {
        public final static int city = 2131034112;
        public final static int diaoluo_da = 2131034113;
        public final static int shake_sound = 2131034114;
        public final static int woo = 2131034115;
        public final static int zhangsheng = 2131034116;
    }

    @SuppressWarnings("unused")
    public static final class layout {
        public final static int chat_main_guide_first = 2130903056;
        public final static int draggable_panel = 2130903072;
        public final static int fans_rank_list = 2130903080;
        public final static int item_fansrank = 2130903105;
        public final static int lib_area = 2130903117;
        public final static int lib_chat_state_dialog = 2130903118;
        public final static int lib_dialog_buyphoto = 2130903119;
        public final static int lib_dialog_confirm = 2130903120;
        public final static int lib_dialog_gift = 2130903121;
        public final static int lib_dialog_giftgiving = 2130903122;
        public final static int lib_dialog_message = 2130903123;
        public final static int lib_dialog_reware = 2130903124;
        public final static int lib_dialog_single_checked = 2130903125;
        public final static int lib_dialog_smart_reward = 2130903126;
        public final static int lib_dialog_task = 2130903127;
        public final static int lib_dialog_tasklogin = 2130903128;
        public final static int lib_dialog_tovip = 2130903129;
        public final static int lib_gift = 2130903130;
        public final static int lib_gift_grid = 2130903131;
        public final static int lib_gift_list = 2130903132;
        public final static int lib_item_area = 2130903133;
        public final static int lib_item_gift = 2130903134;
        public final static int lib_item_smartgift = 2130903135;
        public final static int lib_login_task_item = 2130903136;
        public final static int lib_menu_giftnum = 2130903137;
        public final static int lib_notification_download = 2130903138;
        public final static int lib_reware = 2130903139;
        public final static int lib_toast_gift = 2130903140;
        public final static int lib_toast_round = 2130903141;
        public final static int list_item_refresh_footer = 2130903142;
        public final static int pull_to_refresh_header_horizontal = 2130903186;
        public final static int pull_to_refresh_header_vertical = 2130903187;
        public final static int room_end_foot = 2130903193;
        public final static int shake_umeng_socialize_scrshot_snapshot = 2130903195;
        public final static int shake_umeng_socialize_share_dlg = 2130903196;
        public final static int title_bar = 2130903197;
        public final static int toast_money = 2130903198;
        public final static int umeng_socialize_actionbar = 2130903199;
        public final static int umeng_socialize_at_item = 2130903200;
        public final static int umeng_socialize_at_overlay = 2130903201;
        public final static int umeng_socialize_at_view = 2130903202;
        public final static int umeng_socialize_base_alert_dialog = 2130903203;
        public final static int umeng_socialize_base_alert_dialog_button = 2130903204;
        public final static int umeng_socialize_bind_select_dialog = 2130903205;
        public final static int umeng_socialize_comment_content = 2130903206;
        public final static int umeng_socialize_comment_detail = 2130903207;
        public final static int umeng_socialize_comment_detail_nomap = 2130903208;
        public final static int umeng_socialize_comment_item = 2130903209;
        public final static int umeng_socialize_comment_more = 2130903210;
        public final static int umeng_socialize_comment_view = 2130903211;
        public final static int umeng_socialize_composer_header = 2130903212;
        public final static int umeng_socialize_facebook_login_activity_layout = 2130903213;
        public final static int umeng_socialize_failed_load_page = 2130903214;
        public final static int umeng_socialize_full_alert_dialog = 2130903215;
        public final static int umeng_socialize_full_alert_dialog_item = 2130903216;
        public final static int umeng_socialize_full_curtain = 2130903217;
        public final static int umeng_socialize_oauth_dialog = 2130903218;
        public final static int umeng_socialize_post_comment = 2130903219;
        public final static int umeng_socialize_post_comment_platform = 2130903220;
        public final static int umeng_socialize_post_share = 2130903221;
        public final static int umeng_socialize_pull_to_refresh_header = 2130903222;
        public final static int umeng_socialize_shareboard_item = 2130903223;
        public final static int umeng_socialize_simple_spinner_item = 2130903224;
        public final static int umeng_socialize_titile_bar = 2130903225;
        public final static int umeng_socialize_titile_bar_comment = 2130903226;
        public final static int umeng_socialize_ucenter = 2130903227;
        public final static int umeng_socialize_ucenter_platform_item = 2130903228;
    }

    @SuppressWarnings("unused")
    public static final class drawable {
        public final static int bg_alpha_50 = 2130837506;
        public final static int bg_bottom_shadow = 2130837507;
        public final static int bg_btn_c3 = 2130837508;
        public final static int bg_btn_dark = 2130837509;
        public final static int bg_btn_light = 2130837510;
        public final static int bg_btnnum = 2130837511;
        public final static int bg_btnnum_arrow = 2130837512;
        public final static int bg_goddess_banner_footer = 2130837513;
        public final static int bg_grid_item_selected = 2130837516;
        public final static int bg_icon_blackmask = 2130837519;
        public final static int bg_icon_mask = 2130837520;
        public final static int bg_line_item = 2130837522;
        public final static int bg_list_item = 2130837523;
        public final static int bg_list_item_1 = 2130837524;
        public final static int bg_list_item_white = 2130837525;
        public final static int bg_list_item_white_1 = 2130837526;
        public final static int bg_popmenu_bottom = 2130837529;
        public final static int bg_popmenu_top = 2130837530;
        public final static int bg_red = 2130837531;
        public final static int bg_round_while = 2130837533;
        public final static int bg_round_yellow = 2130837534;
        public final static int bg_tab_bottom_line = 2130837535;
        public final static int bg_tab_bottom_line_0 = 2130837536;
        public final static int bg_tab_bottom_line_1 = 2130837537;
        public final static int bg_text = 2130837538;
        public final static int bg_text_0 = 2130837539;
        public final static int bg_text_1 = 2130837540;
        public final static int bg_text_single = 2130837541;
        public final static int bg_text_single_0 = 2130837542;
        public final static int bg_text_single_1 = 2130837543;
        public final static int bg_textbox_chat = 2130837544;
        public final static int bg_toast_money = 2130837545;
        public final static int big_login_coin = 2130837547;
        public final static int bottom = 2130837549;
        public final static int btn_alpha_50 = 2130837550;
        public final static int btn_back = 2130837551;
        public final static int btn_checkbox = 2130837552;
        public final static int btn_checkbox_0 = 2130837553;
        public final static int btn_checkbox_1 = 2130837554;
        public final static int btn_checkbox_round = 2130837555;
        public final static int btn_checkbox_round_0 = 2130837556;
        public final static int btn_checkbox_round_1 = 2130837557;
        public final static int btn_gray = 2130837562;
        public final static int btn_gray_0 = 2130837563;
        public final static int btn_gray_1 = 2130837564;
        public final static int btn_hover_red = 2130837574;
        public final static int btn_light = 2130837575;
        public final static int btn_message_center_background = 2130837578;
        public final static int btn_message_center_check = 2130837579;
        public final static int btn_message_center_uncheck = 2130837580;
        public final static int btn_more_white = 2130837582;
        public final static int btn_option = 2130837583;
        public final static int btn_option_0 = 2130837584;
        public final static int btn_option_1 = 2130837585;
        public final static int btn_parior_check = 2130837587;
        public final static int btn_parior_uncheck = 2130837588;
        public final static int btn_pressed = 2130837589;
        public final static int btn_private_chat_uncheck = 2130837591;
        public final static int btn_provate_chat_check = 2130837592;
        public final static int btn_red = 2130837596;
        public final static int btn_red_0 = 2130837597;
        public final static int btn_red_1 = 2130837598;
        public final static int btn_transparent = 2130837604;
        public final static int btn_transparent_check = 2130837605;
        public final static int btn_transparent_uncheck = 2130837606;
        public final static int btn_unpressed = 2130837607;
        public final static int btn_white = 2130837614;
        public final static int btn_white_0 = 2130837615;
        public final static int btn_white_1 = 2130837616;
        public final static int btn_white_red = 2130837617;
        public final static int btn_yellow = 2130837621;
        public final static int btn_yellow_0 = 2130837622;
        public final static int btn_yellow_1 = 2130837623;
        public final static int chat_bottom_send_background = 2130837660;
        public final static int chat_bottom_send_checked = 2130837661;
        public final static int chat_bottom_send_unchecked = 2130837662;
        public final static int chat_button_color = 2130837667;
        public final static int chat_button_color_unchecked = 2130837668;
        public final static int chat_editext_background = 2130837671;
        public final static int chat_left_1 = 2130837683;
        public final static int chat_left_2 = 2130837684;
        public final static int chat_left_3 = 2130837685;
        public final static int chat_right_1 = 2130837716;
        public final static int chat_right_2 = 2130837717;
        public final static int chat_right_3 = 2130837718;
        public final static int chat_right_trumpet = 2130837719;
        public final static int chat_title_image_mengban = 2130837727;
        public final static int chat_top_button_background = 2130837730;
        public final static int chat_vip = 2130837741;
        public final static int color_black_red = 2130837744;
        public final static int color_black_white = 2130837745;
        public final static int color_gray_red = 2130837746;
        public final static int color_red_white = 2130837747;
        public final static int color_white_btn = 2130837748;
        public final static int dawang_01 = 2130837752;
        public final static int dawang_02 = 2130837753;
        public final static int default_photo = 2130837754;
        public final static int default_ptr_flip = 2130837755;
        public final static int default_ptr_rotate = 2130837756;
        public final static int droid = 2130837757;
        public final static int end_background = 2130837758;
        public final static int frame = 2130837838;
        public final static int gongjue_01 = 2130837842;
        public final static int gongjue_02 = 2130837843;
        public final static int gongjue_03 = 2130837844;
        public final static int gongjue_04 = 2130837845;
        public final static int guide_huadong = 2130837858;
        public final static int guide_left_qipao = 2130837859;
        public final static int guide_right_qipao = 2130837861;
        public final static int guide_right_top_qipao = 2130837862;
        public final static int guide_round = 2130837863;
        public final static int guogong_01 = 2130837867;
        public final static int guogong_02 = 2130837868;
        public final static int guogong_03 = 2130837869;
        public final static int guogong_04 = 2130837870;
        public final static int guogong_05 = 2130837871;
        public final static int huangguan_01 = 2130837875;
        public final static int huangguan_02 = 2130837876;
        public final static int huangguan_03 = 2130837877;
        public final static int huangguan_04 = 2130837878;
        public final static int huangguan_05 = 2130837879;
        public final static int huangguan_06 = 2130837880;
        public final static int huangguan_07 = 2130837881;
        public final static int huangguan_08 = 2130837882;
        public final static int huangguan_09 = 2130837883;
        public final static int ic_launcher = 2130837884;
        public final static int icon_add_white = 2130837885;
        public final static int icon_album_default = 2130837886;
        public final static int icon_album_fail = 2130837887;
        public final static int icon_alert_yellow = 2130837888;
        public final static int icon_arrow_d = 2130837889;
        public final static int icon_arrow_r = 2130837890;
        public final static int icon_arrow_rr = 2130837891;
        public final static int icon_arrow_rs = 2130837892;
        public final static int icon_arrow_rs_0 = 2130837893;
        public final static int icon_arrow_rs_1 = 2130837894;
        public final static int icon_buy_photo = 2130837895;
        public final static int icon_buy_reware = 2130837896;
        public final static int icon_buy_room = 2130837897;
        public final static int icon_chat_small = 2130837899;
        public final static int icon_favorites = 2130837900;
        public final static int icon_gender_boy = 2130837901;
        public final static int icon_gender_girl = 2130837902;
        public final static int icon_gift_empty = 2130837905;
        public final static int icon_isvip = 2130837916;
        public final static int icon_local_s = 2130837918;
        public final static int icon_love_private = 2130837927;
        public final static int icon_love_private_false = 2130837928;
        public final static int icon_love_private_true = 2130837929;
        public final static int icon_money_mid = 2130837932;
        public final static int icon_notvip = 2130837937;
        public final static int icon_photo_default = 2130837939;
        public final static int icon_point_0 = 2130837940;
        public final static int icon_point_1 = 2130837941;
        public final static int icon_reware_empty = 2130837944;
        public final static int icon_user_default = 2130837945;
        public final static int icon_user_default_s = 2130837946;
        public final static int indicator_arrow = 2130837951;
        public final static int indicator_bg_bottom = 2130837952;
        public final static int indicator_bg_top = 2130837953;
        public final static int lgoin_task_item_background_check = 2130837958;
        public final static int lgoin_task_item_background_uncheck = 2130837959;
        public final static int line_animation_01 = 2130837960;
        public final static int line_animation_02 = 2130837961;
        public final static int login_500_background = 2130837967;
        public final static int longin_infor = 2130837969;
        public final static int mask = 2130837984;
        public final static int mouth01 = 2130837994;
        public final static int mouth02 = 2130837995;
        public final static int mouth03 = 2130837996;
        public final static int mouth04 = 2130837997;
        public final static int mouth05 = 2130837998;
        public final static int mouth06 = 2130837999;
        public final static int myseekbar = 2130838001;
        public final static int nvshen_leve_01 = 2130838003;
        public final static int nvshen_leve_02 = 2130838004;
        public final static int nvshen_leve_03 = 2130838005;
        public final static int pic_mm_gift = 2130838029;
        public final static int privilage_plus_icon = 2130838034;
        public final static int privilege_background = 2130838035;
        public final static int privilege_hint_right = 2130838036;
        public final static int room_end = 2130838042;
        public final static int shake_umeng_socialize_close = 2130838047;
        public final static int shake_umeng_socialize_close_button_style = 2130838048;
        public final static int shake_umeng_socialize_close_pressed = 2130838049;
        public final static int shake_umeng_socialize_edittext_corner = 2130838050;
        public final static int shake_umeng_socialize_imgview_border = 2130838051;
        public final static int shake_umeng_socialize_preview_edit_corners_style = 2130838052;
        public final static int shake_umeng_socialize_shake_layout_corner = 2130838053;
        public final static int shake_umeng_socialize_share_btn_style = 2130838054;
        public final static int task_claim_0 = 2130838060;
        public final static int task_claim_1 = 2130838061;
        public final static int task_coin = 2130838062;
        public final static int umeng_socialize_action_back = 2130838067;
        public final static int umeng_socialize_action_back_normal = 2130838068;
        public final static int umeng_socialize_action_back_selected = 2130838069;
        public final static int umeng_socialize_action_comment_normal = 2130838070;
        public final static int umeng_socialize_action_comment_selected = 2130838071;
        public final static int umeng_socialize_action_item_bg = 2130838072;
        public final static int umeng_socialize_action_like = 2130838073;
        public final static int umeng_socialize_action_personal_icon = 2130838074;
        public final static int umeng_socialize_action_personal_normal = 2130838075;
        public final static int umeng_socialize_action_personal_selected = 2130838076;
        public final static int umeng_socialize_action_share_icon = 2130838077;
        public final static int umeng_socialize_action_share_normal = 2130838078;
        public final static int umeng_socialize_action_share_selected = 2130838079;
        public final static int umeng_socialize_action_unlike = 2130838080;
        public final static int umeng_socialize_actionbar_bg = 2130838081;
        public final static int umeng_socialize_at_button = 2130838082;
        public final static int umeng_socialize_at_label_bg = 2130838083;
        public final static int umeng_socialize_at_normal = 2130838084;
        public final static int umeng_socialize_at_search_bg = 2130838085;
        public final static int umeng_socialize_at_selected = 2130838086;
        public final static int umeng_socialize_bind_bg = 2130838087;
        public final static int umeng_socialize_bind_bt = 2130838088;
        public final static int umeng_socialize_bind_select_bg = 2130838089;
        public final static int umeng_socialize_button_blue = 2130838090;
        public final static int umeng_socialize_button_grey = 2130838091;
        public final static int umeng_socialize_button_grey_blue = 2130838092;
        public final static int umeng_socialize_button_login = 2130838093;
        public final static int umeng_socialize_button_login_normal = 2130838094;
        public final static int umeng_socialize_button_login_pressed = 2130838095;
        public final static int umeng_socialize_button_red = 2130838096;
        public final static int umeng_socialize_button_red_blue = 2130838097;
        public final static int umeng_socialize_button_white = 2130838098;
        public final static int umeng_socialize_button_white_blue = 2130838099;
        public final static int umeng_socialize_checked = 2130838100;
        public final static int umeng_socialize_comment_bg = 2130838101;
        public final static int umeng_socialize_comment_icon = 2130838102;
        public final static int umeng_socialize_comment_item_bg_shape = 2130838103;
        public final static int umeng_socialize_comment_normal = 2130838104;
        public final static int umeng_socialize_comment_selected = 2130838105;
        public final static int umeng_socialize_commnet_header_bg = 2130838106;
        public final static int umeng_socialize_default_avatar = 2130838107;
        public final static int umeng_socialize_divider_line = 2130838108;
        public final static int umeng_socialize_douban_off = 2130838109;
        public final static int umeng_socialize_douban_on = 2130838110;
        public final static int umeng_socialize_facebook = 2130838111;
        public final static int umeng_socialize_facebook_close = 2130838112;
        public final static int umeng_socialize_facebook_off = 2130838113;
        public final static int umeng_socialize_fetch_image = 2130838114;
        public final static int umeng_socialize_fetch_image_disabled = 2130838115;
        public final static int umeng_socialize_fetch_location = 2130838116;
        public final static int umeng_socialize_fetch_location_disabled = 2130838117;
        public final static int umeng_socialize_follow_check = 2130838118;
        public final static int umeng_socialize_follow_off = 2130838119;
        public final static int umeng_socialize_follow_on = 2130838120;
        public final static int umeng_socialize_gmail = 2130838121;
        public final static int umeng_socialize_gmail_off = 2130838122;
        public final static int umeng_socialize_google = 2130838123;
        public final static int umeng_socialize_google_off = 2130838124;
        public final static int umeng_socialize_input_bar = 2130838125;
        public final static int umeng_socialize_instagram_off = 2130838126;
        public final static int umeng_socialize_instagram_on = 2130838127;
        public final static int umeng_socialize_laiwang = 2130838128;
        public final static int umeng_socialize_laiwang_dynamic = 2130838129;
        public final static int umeng_socialize_laiwang_dynamic_gray = 2130838130;
        public final static int umeng_socialize_laiwang_gray = 2130838131;
        public final static int umeng_socialize_light_bar_bg = 2130838132;
        public final static int umeng_socialize_light_bar_bg_pad = 2130838133;
        public final static int umeng_socialize_location_grey = 2130838134;
        public final static int umeng_socialize_location_ic = 2130838135;
        public final static int umeng_socialize_location_mark = 2130838136;
        public final static int umeng_socialize_location_off = 2130838137;
        public final static int umeng_socialize_location_on = 2130838138;
        public final static int umeng_socialize_nav_bar_bg = 2130838139;
        public final static int umeng_socialize_nav_bar_bg_pad = 2130838140;
        public final static int umeng_socialize_oauth_check = 2130838141;
        public final static int umeng_socialize_oauth_check_off = 2130838142;
        public final static int umeng_socialize_oauth_check_on = 2130838143;
        public final static int umeng_socialize_pulltorefresh_arrow = 2130838144;
        public final static int umeng_socialize_pv = 2130838145;
        public final static int umeng_socialize_qq_login = 2130838146;
        public final static int umeng_socialize_qq_off = 2130838147;
        public final static int umeng_socialize_qq_on = 2130838148;
        public final static int umeng_socialize_qzone_off = 2130838149;
        public final static int umeng_socialize_qzone_on = 2130838150;
        public final static int umeng_socialize_refersh = 2130838151;
        public final static int umeng_socialize_renren_off = 2130838152;
        public final static int umeng_socialize_renren_on = 2130838153;
        public final static int umeng_socialize_search_icon = 2130838154;
        public final static int umeng_socialize_shape_bt = 2130838155;
        public final static int umeng_socialize_shape_cyan = 2130838156;
        public final static int umeng_socialize_shape_hollow_grey = 2130838157;
        public final static int umeng_socialize_shape_red = 2130838158;
        public final static int umeng_socialize_shape_solid_black = 2130838159;
        public final static int umeng_socialize_shape_solid_grey = 2130838160;
        public final static int umeng_socialize_shape_yellow = 2130838161;
        public final static int umeng_socialize_share_music = 2130838162;
        public final static int umeng_socialize_share_pic = 2130838163;
        public final static int umeng_socialize_share_to_button = 2130838164;
        public final static int umeng_socialize_share_transparent_corner = 2130838165;
        public final static int umeng_socialize_share_video = 2130838166;
        public final static int umeng_socialize_shareboard_item_background = 2130838167;
        public final static int umeng_socialize_sidebar_normal = 2130838168;
        public final static int umeng_socialize_sidebar_selected = 2130838169;
        public final static int umeng_socialize_sidebar_selector = 2130838170;
        public final static int umeng_socialize_sina_off = 2130838171;
        public final static int umeng_socialize_sina_on = 2130838172;
        public final static int umeng_socialize_slate_bg = 2130838173;
        public final static int umeng_socialize_sms = 2130838174;
        public final static int umeng_socialize_sms_off = 2130838175;
        public final static int umeng_socialize_switchbutton_bottom = 2130838176;
        public final static int umeng_socialize_switchbutton_btn_pressed = 2130838177;
        public final static int umeng_socialize_switchbutton_btn_unpressed = 2130838178;
        public final static int umeng_socialize_switchbutton_frame = 2130838179;
        public final static int umeng_socialize_switchbutton_mask = 2130838180;
        public final static int umeng_socialize_switchimage_choose = 2130838181;
        public final static int umeng_socialize_switchimage_unchoose = 2130838182;
        public final static int umeng_socialize_title_back_bt = 2130838183;
        public final static int umeng_socialize_title_back_bt_normal = 2130838184;
        public final static int umeng_socialize_title_back_bt_selected = 2130838185;
        public final static int umeng_socialize_title_right_bt = 2130838186;
        public final static int umeng_socialize_title_right_bt_normal = 2130838187;
        public final static int umeng_socialize_title_right_bt_selected = 2130838188;
        public final static int umeng_socialize_title_tab_button_left = 2130838189;
        public final static int umeng_socialize_title_tab_button_right = 2130838190;
        public final static int umeng_socialize_title_tab_left_normal = 2130838191;
        public final static int umeng_socialize_title_tab_left_pressed = 2130838192;
        public final static int umeng_socialize_title_tab_right_normal = 2130838193;
        public final static int umeng_socialize_title_tab_right_pressed = 2130838194;
        public final static int umeng_socialize_twitter = 2130838195;
        public final static int umeng_socialize_twitter_off = 2130838196;
        public final static int umeng_socialize_tx_off = 2130838197;
        public final static int umeng_socialize_tx_on = 2130838198;
        public final static int umeng_socialize_ucenter_hbg = 2130838199;
        public final static int umeng_socialize_wechat = 2130838200;
        public final static int umeng_socialize_wechat_gray = 2130838201;
        public final static int umeng_socialize_window_shadow_pad = 2130838202;
        public final static int umeng_socialize_wxcircle = 2130838203;
        public final static int umeng_socialize_wxcircle_gray = 2130838204;
        public final static int umeng_socialize_x_button = 2130838205;
        public final static int umeng_socialize_yixin = 2130838206;
        public final static int umeng_socialize_yixin_circle = 2130838207;
        public final static int umeng_socialize_yixin_circle_gray = 2130838208;
        public final static int umeng_socialize_yixin_gray = 2130838209;
        public final static int unlines = 2130838210;
        public final static int video_play = 2130838214;
        public final static int video_puase = 2130838215;
    }

    @SuppressWarnings("unused")
    public static final class dimen {
        public final static int alphabet_size = 2131230725;
        public final static int header_footer_left_right_padding = 2131230723;
        public final static int header_footer_top_bottom_padding = 2131230724;
        public final static int indicator_corner_radius = 2131230721;
        public final static int indicator_internal_padding = 2131230722;
        public final static int indicator_right_padding = 2131230720;
        public final static int top_fragment_height = 2131230728;
        public final static int top_fragment_margin = 2131230729;
        public final static int umeng_socialize_pad_window_height = 2131230726;
        public final static int umeng_socialize_pad_window_width = 2131230727;
        public final static int x_scale_factor = 2131230730;
        public final static int y_scale_factor = 2131230731;
    }

    @SuppressWarnings("unused")
    public static final class attr {
        public final static int barColor = 2130772027;
        public final static int barLength = 2130772035;
        public final static int barWidth = 2130772034;
        public final static int border_color = 2130772021;
        public final static int border_width = 2130772020;
        public final static int bottom_view_id = 2130772012;
        public final static int circleColor = 2130772032;
        public final static int contourColor = 2130772036;
        public final static int contourSize = 2130772037;
        public final static int corner_radius = 2130772019;
        public final static int delayMillis = 2130772031;
        public final static int enable_horizontal_alpha_effect = 2130772010;
        public final static int enable_minimized_horizontal_alpha_effect = 2130772018;
        public final static int mdActiveIndicator = 2130771992;
        public final static int mdAllowIndicatorAnimation = 2130771998;
        public final static int mdContentBackground = 2130771989;
        public final static int mdDrawOverlay = 2130772003;
        public final static int mdDrawerClosedUpContentDescription = 2130772002;
        public final static int mdDrawerOpenUpContentDescription = 2130772001;
        public final static int mdDropShadow = 2130771996;
        public final static int mdDropShadowColor = 2130771995;
        public final static int mdDropShadowEnabled = 2130771993;
        public final static int mdDropShadowSize = 2130771994;
        public final static int mdMaxAnimationDuration = 2130771999;
        public final static int mdMenuBackground = 2130771990;
        public final static int mdMenuSize = 2130771991;
        public final static int mdPosition = 2130772004;
        public final static int mdSlideDrawable = 2130772000;
        public final static int mdTouchBezelSize = 2130771997;
        public final static int menuDrawerStyle = 2130771988;
        public final static int mutate_background = 2130772022;
        public final static int oval = 2130772023;
        public final static int ptrAdapterViewBackground = 2130771985;
        public final static int ptrAnimationStyle = 2130771981;
        public final static int ptrDrawable = 2130771975;
        public final static int ptrDrawableBottom = 2130771987;
        public final static int ptrDrawableEnd = 2130771977;
        public final static int ptrDrawableStart = 2130771976;
        public final static int ptrDrawableTop = 2130771986;
        public final static int ptrHeaderBackground = 2130771970;
        public final static int ptrHeaderSubTextColor = 2130771972;
        public final static int ptrHeaderTextAppearance = 2130771979;
        public final static int ptrHeaderTextColor = 2130771971;
        public final static int ptrListViewExtrasEnabled = 2130771983;
        public final static int ptrMode = 2130771973;
        public final static int ptrOverScroll = 2130771978;
        public final static int ptrRefreshableViewBackground = 2130771969;
        public final static int ptrRotateDrawableWhilePulling = 2130771984;
        public final static int ptrScrollingWhileRefreshingEnabled = 2130771982;
        public final static int ptrShowIndicator = 2130771974;
        public final static int ptrSubHeaderTextAppearance = 2130771980;
        public final static int radius = 2130772033;
        public final static int rimColor = 2130772028;
        public final static int rimWidth = 2130772029;
        public final static int spinSpeed = 2130772030;
        public final static int text = 2130772024;
        public final static int textColor = 2130772025;
        public final static int textSize = 2130772026;
        public final static int top_fragment_height = 2130772005;
        public final static int top_fragment_margin_bottom = 2130772009;
        public final static int top_fragment_margin_right = 2130772008;
        public final static int top_view_height = 2130772013;
        public final static int top_view_id = 2130772011;
        public final static int top_view_margin_bottom = 2130772017;
        public final static int top_view_margin_right = 2130772016;
        public final static int top_view_x_scale_factor = 2130772014;
        public final static int top_view_y_scale_factor = 2130772015;
        public final static int x_scale_factor = 2130772006;
        public final static int y_scale_factor = 2130772007;
    }

}
