package com.pritatix.sdk.plug;

public final class R {
  public static final class attr {
    public static int font = 2130968577;
    public static int fontProviderAuthority = 2130968578;
    public static int fontProviderCerts = 2130968579;
    public static int fontProviderFetchStrategy = 2130968580;
    public static int fontProviderFetchTimeout = 2130968581;
    public static int fontProviderPackage = 2130968582;
    public static int fontProviderQuery = 2130968583;
    public static int fontStyle = 2130968584;
    public static int fontWeight = 2130968585;
  }
  
  public static final class bool {
    public static int abc_action_bar_embed_tabs = 2131034113;
  }
  
  public static final class color {
    public static int black = 2131099649;
    
    public static int login_link_text_color = 2131099650;
    
    public static int lt_cancel_button_background = 2131099651;
    
    public static int lt_light_gray = 2131099652;
    
    public static int lt_real_name_authority_text_color = 2131099653;
    
    public static int lt_submit_button_background = 2131099654;
    
    public static int notification_action_color_filter = 2131099655;
    
    public static int notification_icon_bg_color = 2131099656;
    
    public static int notification_material_background_media_default_color = 2131099657;
    
    public static int primary_text_default_material_dark = 2131099658;
    
    public static int red = 2131099659;
    
    public static int ripple_material_light = 2131099660;
    
    public static int secondary_text_default_material_dark = 2131099661;
    
    public static int secondary_text_default_material_light = 2131099662;
    
    public static int text_color = 2131099663;
    
    public static int tip_info_bg = 2131099664;
    
    public static int transparent_background = 2131099665;
    
    public static int white = 2131099666;
  }
  
  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131230721;
    
    public static int compat_button_inset_vertical_material = 2131230722;
    
    public static int compat_button_padding_horizontal_material = 2131230723;
    
    public static int compat_button_padding_vertical_material = 2131230724;
    
    public static int compat_control_corner_material = 2131230725;
    
    public static int gm_title_size = 2131230726;
    
    public static int icon_size = 2131230727;
    
    public static int icon_size_login = 2131230728;
    
    public static int icon_size_login_bg = 2131230729;
    
    public static int icon_size_login_bg_portrait = 2131230730;
    
    public static int icon_size_login_portrait = 2131230731;
    
    public static int icon_size_login_press = 2131230732;
    
    public static int icon_size_login_small = 2131230733;
    
    public static int icon_size_login_small_portrait = 2131230734;
    
    public static int login_link_icon_size = 2131230735;
    
    public static int login_link_text_size = 2131230736;
    
    public static int login_link_text_size_portrait = 2131230737;
    
    public static int logo_height = 2131230738;
    
    public static int logo_width = 2131230739;
    
    public static int lt_button_size = 2131230740;
    
    public static int lt_content_size = 2131230741;
    
    public static int lt_real_name_authority_layout_padding = 2131230742;
    
    public static int lt_real_name_authority_title_text_size = 2131230743;
    
    public static int lt_title_size = 2131230744;
    
    public static int margin_left_text = 2131230745;
    
    public static int margin_line = 2131230746;
    
    public static int margin_top_text_login = 2131230747;
    
    public static int notification_action_icon_size = 2131230748;
    
    public static int notification_action_text_size = 2131230749;
    
    public static int notification_big_circle_margin = 2131230750;
    
    public static int notification_content_margin_start = 2131230751;
    
    public static int notification_large_icon_height = 2131230752;
    
    public static int notification_large_icon_width = 2131230753;
    
    public static int notification_main_column_padding_top = 2131230754;
    
    public static int notification_media_narrow_margin = 2131230755;
    
    public static int notification_right_icon_size = 2131230756;
    
    public static int notification_right_side_padding_top = 2131230757;
    
    public static int notification_small_icon_background_padding = 2131230758;
    
    public static int notification_small_icon_size_as_large = 2131230759;
    
    public static int notification_subtext_size = 2131230760;
    
    public static int notification_top_pad = 2131230761;
    
    public static int notification_top_pad_large_text = 2131230762;
    
    public static int text_size_login = 2131230763;
  }
  
  public static final class drawable {
    public static int lt_bg_btn = 2131296257;
    
    public static int lt_bg_btn_red = 2131296258;
    
    public static int lt_btn_bg_blue_shape = 2131296259;
    
    public static int lt_common_bg_edit = 2131296260;
    
    public static int lt_common_dialog_bg = 2131296261;
    
    public static int lt_help_tel = 2131296262;
    
    public static int lt_ic_back_black = 2131296263;
    
    public static int lt_ic_close_black = 2131296264;
    
    public static int lt_ic_code_black = 2131296265;
    
    public static int lt_ic_ltlogo = 2131296266;
    
    public static int lt_ic_tips = 2131296267;
    
    public static int lt_icon_equipment = 2131296268;
    
    public static int lt_icon_storage = 2131296269;
    
    public static int lt_layout_real_name_authority_background = 2131296270;
    
    public static int lt_logo_mini = 2131296271;
    
    public static int lt_real_name_authority_edit_view_background = 2131296272;
    
    public static int lt_web_back = 2131296273;
    
    public static int lt_web_close = 2131296274;
    
    public static int lt_web_go = 2131296275;
    
    public static int lt_web_refresh = 2131296276;
    
    public static int lt_welcome_dialog_bg = 2131296277;
    
    public static int notification_action_background = 2131296278;
    
    public static int notification_bg = 2131296279;
    
    public static int notification_bg_low = 2131296280;
    
    public static int notification_bg_low_normal = 2131296281;
    
    public static int notification_bg_low_pressed = 2131296282;
    
    public static int notification_bg_normal = 2131296283;
    
    public static int notification_bg_normal_pressed = 2131296284;
    
    public static int notification_icon_background = 2131296285;
    
    public static int notification_template_icon_bg = 2131296286;
    
    public static int notification_template_icon_low_bg = 2131296287;
    
    public static int notification_tile_bg = 2131296288;
    
    public static int notify_panel_notification_icon_bg = 2131296289;
  }
  
  public static final class id {
    public static int action0 = 2131492865;
    
    public static int action_container = 2131492866;
    
    public static int action_divider = 2131492867;
    
    public static int action_image = 2131492868;
    
    public static int action_text = 2131492869;
    
    public static int actions = 2131492870;
    
    public static int activate_edit = 2131492871;
    
    public static int activate_edit_img = 2131492872;
    
    public static int activate_edit_ly = 2131492873;
    
    public static int activate_title = 2131492874;
    
    public static int activate_title_text = 2131492875;
    
    public static int async = 2131492876;
    
    public static int blocking = 2131492877;
    
    public static int btn_next = 2131492878;
    
    public static int cancel_action = 2131492879;
    
    public static int chronometer = 2131492880;
    
    public static int common_close = 2131492881;
    
    public static int common_submit = 2131492882;
    
    public static int custom_web_back_img = 2131492883;
    
    public static int custom_web_bottom_bar = 2131492884;
    
    public static int custom_web_close_img = 2131492885;
    
    public static int custom_web_go_img = 2131492886;
    
    public static int custom_web_refresh_img = 2131492887;
    
    public static int custom_web_title_bar = 2131492888;
    
    public static int custom_web_title_text = 2131492889;
    
    public static int custom_webview_rl = 2131492890;
    
    public static int end_padder = 2131492891;
    
    public static int forever = 2131492892;
    
    public static int grid_view = 2131492893;
    
    public static int icon = 2131492894;
    
    public static int icon_group = 2131492895;
    
    public static int id_card_number_input_tip_view = 2131492896;
    
    public static int id_card_number_input_view = 2131492897;
    
    public static int info = 2131492898;
    
    public static int italic = 2131492899;
    
    public static int item_icon = 2131492900;
    
    public static int item_name = 2131492901;
    
    public static int line1 = 2131492902;
    
    public static int line3 = 2131492903;
    
    public static int media_actions = 2131492904;
    
    public static int normal = 2131492905;
    
    public static int notification_background = 2131492906;
    
    public static int notification_main_column = 2131492907;
    
    public static int notification_main_column_container = 2131492908;
    
    public static int real_name_authority_cancel_button = 2131492909;
    
    public static int real_name_authority_reason_view = 2131492910;
    
    public static int real_name_authority_submit_button = 2131492911;
    
    public static int real_name_authority_title_view = 2131492912;
    
    public static int real_name_input_tip_view = 2131492913;
    
    public static int real_name_input_view = 2131492914;
    
    public static int remind_msg = 2131492915;
    
    public static int right_icon = 2131492916;
    
    public static int right_side = 2131492917;
    
    public static int shape = 2131492918;
    
    public static int status_bar_latest_event_content = 2131492919;
    
    public static int text = 2131492920;
    
    public static int text2 = 2131492921;
    
    public static int time = 2131492922;
    
    public static int title = 2131492923;
    
    public static int title_view_divide_line_view = 2131492924;
    
    public static int webview = 2131492925;
  }
  
  public static final class integer {
    public static int cancel_button_image_alpha = 2131558401;
    
    public static int google_play_services_version = 2131558402;
    
    public static int status_bar_notification_info_maxnum = 2131558403;
  }
  
  public static final class layout {
    public static int lt_activate_dialog = 2131689473;
    
    public static int lt_custom_webview = 2131689474;
    
    public static int lt_image_text = 2131689475;
    
    public static int lt_layout_real_name_authority = 2131689476;
    
    public static int lt_permission_remind_dialog = 2131689477;
    
    public static int notification_action = 2131689478;
    
    public static int notification_action_tombstone = 2131689479;
    
    public static int notification_media_action = 2131689480;
    
    public static int notification_media_cancel_action = 2131689481;
    
    public static int notification_template_big_media = 2131689482;
    
    public static int notification_template_big_media_custom = 2131689483;
    
    public static int notification_template_big_media_narrow = 2131689484;
    
    public static int notification_template_big_media_narrow_custom = 2131689485;
    
    public static int notification_template_custom_big = 2131689486;
    
    public static int notification_template_icon_group = 2131689487;
    
    public static int notification_template_lines_media = 2131689488;
    
    public static int notification_template_media = 2131689489;
    
    public static int notification_template_media_custom = 2131689490;
    
    public static int notification_template_part_chronometer = 2131689491;
    
    public static int notification_template_part_time = 2131689492;
  }
  
  public static final class string {
    public static int app_name = 2132082689;
    
    public static int common_google_play_services_unknown_issue = 2132082690;
    
    public static int lt_10001 = 2132082691;
    
    public static int lt_10002 = 2132082692;
    
    public static int lt_10003 = 2132082693;
    
    public static int lt_10004 = 2132082694;
    
    public static int lt_10005 = 2132082695;
    
    public static int lt_10006 = 2132082696;
    
    public static int lt_10009 = 2132082697;
    
    public static int lt_10010 = 2132082698;
    
    public static int lt_10011 = 2132082699;
    
    public static int lt_10012 = 2132082700;
    
    public static int lt_10016 = 2132082701;
    
    public static int lt_30001 = 2132082702;
    
    public static int lt_30002 = 2132082703;
    
    public static int lt_30003 = 2132082704;
    
    public static int lt_30004 = 2132082705;
    
    public static int lt_30005 = 2132082706;
    
    public static int lt_30006 = 2132082707;
    
    public static int lt_30007 = 2132082708;
    
    public static int lt_30008 = 2132082709;
    
    public static int lt_50001 = 2132082710;
    
    public static int lt_50002 = 2132082711;
    
    public static int lt_50003 = 2132082712;
    
    public static int lt_70001 = 2132082713;
    
    public static int lt_70002 = 2132082714;
    
    public static int lt_70003 = 2132082715;
    
    public static int lt_70004 = 2132082716;
    
    public static int lt_70005 = 2132082717;
    
    public static int lt_70006 = 2132082718;
    
    public static int lt_70007 = 2132082719;
    
    public static int lt_account_switch_msg = 2132082720;
    
    public static int lt_analyze_page_fail_msg = 2132082721;
    
    public static int lt_ask_help_fail_msg = 2132082722;
    
    public static int lt_ask_pay_try_again_msg = 2132082723;
    
    public static int lt_back_text = 2132082724;
    
    public static int lt_bind_remind_msg = 2132082725;
    
    public static int lt_bind_success_msg = 2132082726;
    
    public static int lt_bind_text = 2132082727;
    
    public static int lt_cancel_text = 2132082728;
    
    public static int lt_close_text = 2132082729;
    
    public static int lt_confirm_text = 2132082730;
    
    public static int lt_continue_switch_text = 2132082731;
    
    public static int lt_continue_text = 2132082732;
    
    public static int lt_data_format_msg = 2132082733;
    
    public static int lt_decrypt_fail_msg = 2132082734;
    
    public static int lt_delete_msg = 2132082735;
    
    public static int lt_delete_text = 2132082736;
    
    public static int lt_encrypt_fail_msg = 2132082737;
    
    public static int lt_fail_text = 2132082738;
    
    public static int lt_hint_text = 2132082739;
    
    public static int lt_id_card_number_hint_text = 2132082740;
    
    public static int lt_id_card_number_illegal_tip = 2132082741;
    
    public static int lt_id_card_number_input_tip_text = 2132082742;
    
    public static int lt_input_activate_msg = 2132082743;
    
    public static int lt_input_activate_title = 2132082744;
    
    public static int lt_load_page_fail_msg = 2132082745;
    
    public static int lt_login_activate_text = 2132082746;
    
    public static int lt_login_auth_fail_msg = 2132082747;
    
    public static int lt_login_error_msg = 2132082748;
    
    public static int lt_login_fail_msg = 2132082749;
    
    public static int lt_login_success_msg = 2132082750;
    
    public static int lt_login_text = 2132082751;
    
    public static int lt_login_verify_text = 2132082752;
    
    public static int lt_logout_msg = 2132082753;
    
    public static int lt_logout_success_msg = 2132082754;
    
    public static int lt_logout_text = 2132082755;
    
    public static int lt_need_activate_msg = 2132082756;
    
    public static int lt_network_abnormal_msg = 2132082757;
    
    public static int lt_never_remind_text = 2132082758;
    
    public static int lt_next_time_text = 2132082759;
    
    public static int lt_no_install_app_msg = 2132082760;
    
    public static int lt_no_login_msg = 2132082761;
    
    public static int lt_no_space_msg = 2132082762;
    
    public static int lt_order_fail_msg = 2132082763;
    
    public static int lt_order_info_null_msg = 2132082764;
    
    public static int lt_package_abnormal_msg = 2132082765;
    
    public static int lt_package_abnormal_text = 2132082766;
    
    public static int lt_param_is_empty = 2132082767;
    
    public static int lt_pay_cancel_msg = 2132082768;
    
    public static int lt_pay_check_msg = 2132082769;
    
    public static int lt_pay_error_msg = 2132082770;
    
    public static int lt_pay_fail_msg = 2132082771;
    
    public static int lt_pay_inavailable_msg = 2132082772;
    
    public static int lt_pay_order_text = 2132082773;
    
    public static int lt_pay_query_fail_msg = 2132082774;
    
    public static int lt_pay_service_abnormal_msg = 2132082775;
    
    public static int lt_pay_success_msg = 2132082776;
    
    public static int lt_pay_text = 2132082777;
    
    public static int lt_payway_error_msg = 2132082778;
    
    public static int lt_platform_jys = 2132082779;
    
    public static int lt_platform_pritatix = 2132082780;
    
    public static int lt_platform_ltoversea = 2132082781;
    
    public static int lt_quit_msg = 2132082782;
    
    public static int lt_quit_success_msg = 2132082783;
    
    public static int lt_quit_text = 2132082784;
    
    public static int lt_real_name_authority_cancel_button_text = 2132082785;
    
    public static int lt_real_name_authority_submit_button_text = 2132082786;
    
    public static int lt_real_name_authority_tip_text = 2132082787;
    
    public static int lt_real_name_authority_title_text = 2132082788;
    
    public static int lt_real_name_can_not_be_empty_tip = 2132082789;
    
    public static int lt_real_name_hint_text = 2132082790;
    
    public static int lt_real_name_input_tip_text = 2132082791;
    
    public static int lt_register_bind_msg = 2132082792;
    
    public static int lt_remind_text = 2132082793;
    
    public static int lt_request_permission_msg = 2132082794;
    
    public static int lt_request_permission_msg1 = 2132082795;
    
    public static int lt_request_permission_msg2 = 2132082796;
    
    public static int lt_request_permission_remind_msg = 2132082797;
    
    public static int lt_set_permission_msg = 2132082798;
    
    public static int lt_setting_text = 2132082799;
    
    public static int lt_share_way_invalid_msg = 2132082800;
    
    public static int lt_skip_text = 2132082801;
    
    public static int lt_state_permission_name = 2132082802;
    
    public static int lt_storage_permission_name = 2132082803;
    
    public static int lt_success_text = 2132082804;
    
    public static int lt_switch_account_text = 2132082805;
    
    public static int lt_switch_remind_msg = 2132082806;
    
    public static int lt_user_cancel_login_msg = 2132082807;
    
    public static int lt_wait_consume_product_msg = 2132082808;
    
    public static int lt_wait_data_load_msg = 2132082809;
    
    public static int lt_wait_login_msg = 2132082810;
    
    public static int lt_wait_no_finish_order_msg = 2132082811;
    
    public static int lt_wait_order_msg = 2132082812;
    
    public static int lt_wait_page_load_msg = 2132082813;
    
    public static int lt_wait_pay_result_msg = 2132082814;
    
    public static int lt_wait_query_balance_msg = 2132082815;
    
    public static int lt_wait_start_pay_service_msg = 2132082816;
    
    public static int lt_wait_verify_msg = 2132082817;
    
    public static int lt_warn_text = 2132082818;
    
    public static int status_bar_notification_info_overflow = 2132082819;
  }
  
  public static final class style {
    public static int AppBasePritatix = 2132148225;
    
    public static int CommonCloseBtn = 2132148226;
    
    public static int CommonDivideView = 2132148227;
    
    public static int CommonEditText = 2132148228;
    
    public static int CommonGoBackBtn = 2132148229;
    
    public static int CommonSubmitBtn = 2132148230;
    
    public static int CustomDialog = 2132148231;
    
    public static int LtCommonDialog = 2132148232;
    
    public static int NotFullPritatix = 2132148233;
    
    public static int TextAppearance_Compat_Notification = 2132148234;
    
    public static int TextAppearance_Compat_Notification_Info = 2132148235;
    
    public static int TextAppearance_Compat_Notification_Info_Media = 2132148236;
    
    public static int TextAppearance_Compat_Notification_Line2 = 2132148237;
    
    public static int TextAppearance_Compat_Notification_Line2_Media = 2132148238;
    
    public static int TextAppearance_Compat_Notification_Media = 2132148239;
    
    public static int TextAppearance_Compat_Notification_Time = 2132148240;
    
    public static int TextAppearance_Compat_Notification_Time_Media = 2132148241;
    
    public static int TextAppearance_Compat_Notification_Title = 2132148242;
    
    public static int TextAppearance_Compat_Notification_Title_Media = 2132148243;
    
    public static int TransparentPritatix = 2132148244;
    
    public static int Widget_Compat_NotificationActionContainer = 2132148245;
    
    public static int Widget_Compat_NotificationActionText = 2132148246;
  }
  
  public static final class styleable {
    public static int[] FontFamily = new int[] { 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583 };
    
    public static int FontFamily_fontProviderAuthority = 0;
    
    public static int FontFamily_fontProviderCerts = 1;
    
    public static int FontFamily_fontProviderFetchStrategy = 2;
    
    public static int FontFamily_fontProviderFetchTimeout = 3;
    
    public static int FontFamily_fontProviderPackage = 4;
    
    public static int FontFamily_fontProviderQuery = 5;
    
    public static int[] FontFamilyFont = new int[] { 2130968577, 2130968584, 2130968585 };
    
    public static int FontFamilyFont_font = 0;
    
    public static int FontFamilyFont_fontStyle = 1;
    
    public static int FontFamilyFont_fontWeight = 2;
  }
}
