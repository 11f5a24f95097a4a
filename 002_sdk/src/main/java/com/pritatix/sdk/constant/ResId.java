/*
 * Maps short Java names to the string names of resources and classes, grouped by resource type.
 * The nested class names match type strings such as "layout" and "id" that are passed with a name
 * to ResUtil.getResId elsewhere. Every field is public static but not final, so any code can
 * reassign a name at runtime and later reads will see the new value. Most values equal their field
 * names, though a few add a prefix or use a different spelling.
 */
package com.pritatix.sdk.constant;

public final class ResId {
    /**
     * Each value here is the same as its field name, so a field can be found by either its name or
     * its value.
     */
    public static final class string
    {
        /**
         * Not final: assigning a new value changes the key every later lookup through this field
         * uses.
         */
        public static String lt_wait_page_load_msg              = "lt_wait_page_load_msg";
        public static String lt_analyze_page_fail_msg           = "lt_analyze_page_fail_msg";
        public static String lt_login_success_msg               = "lt_login_success_msg";
        public static String lt_pay_success_msg                 = "lt_pay_success_msg";
        public static String lt_pay_fail_msg                    = "lt_pay_fail_msg";
        public static String lt_logout_success_msg              = "lt_logout_success_msg";
        public static String lt_quit_success_msg                = "lt_quit_success_msg";
        public static String lt_wait_verify_msg                 = "lt_wait_verify_msg";
        public static String lt_product_name                    = "lt_product_name";
        public static String lt_data_format_msg                 = "lt_data_format_msg";
        public static String lt_login_error_msg                 = "lt_login_error_msg";
        public static String lt_login_verify_text               = "lt_login_verify_text";
        public static String lt_wait_order_msg                  = "lt_wait_order_msg";
        public static String lt_order_fail_msg                  = "lt_order_fail_msg";
        public static String lt_pay_order_text                  = "lt_pay_order_text";
        public static String lt_hint_text                       = "lt_hint_text";
        public static String lt_ask_pay_try_again_msg           = "lt_ask_pay_try_again_msg";
        public static String lt_confirm_text                    = "lt_confirm_text";
        public static String lt_cancel_text                     = "lt_cancel_text";
        public static String lt_wait_query_balance_msg          = "lt_wait_query_balance_msg";
        public static String lt_wait_no_finish_order_msg        = "lt_wait_no_finish_order_msg";
        public static String lt_wait_login_msg                  = "lt_wait_login_msg";
        public static String lt_user_cancel_login_msg           = "lt_user_cancel_login_msg";
        public static String lt_login_fail_msg                  = "lt_login_fail_msg";
        public static String lt_input_activate_msg              = "lt_input_activate_msg";
        public static String lt_network_abnormal_msg            = "lt_network_abnormal_msg";
        public static String lt_delete_msg                      = "lt_delete_msg";
        public static String lt_delete_text                     = "lt_delete_text";
        public static String lt_storage_permission_name         = "lt_storage_permission_name";
        public static String lt_state_permission_name           = "lt_state_permission_name";
        /**
         * Last of the string names; a new string resource needs its own field here to be reachable
         * through this class.
         */
        public static String lt_game_activity                   = "lt_game_activity";
    }

    /**
     * The color and dimen groups hold no names.
     */
    public static final class color
    {
    }

    public static final class dimen
    {
    }

    /**
     * Both values carry an "lt_" prefix that the field names lack, so searching by field name will
     * not find the resource.
     */
    public static final class mipmap
    {
        /**
         * Value is "lt_icon_storage", not "icon_storage".
         */
        public static String icon_storage                       = "lt_icon_storage";
        public static String icon_equipment                     = "lt_icon_equipment";
    }

    /**
     * Only image_text differs from its value, which has an "lt_" prefix; the other layout names
     * match their fields.
     */
    public static final class layout
    {
        public static String custom_scale_dialog                = "custom_scale_dialog";
        /**
         * Value is "lt_image_text".
         */
        public static String image_text                         = "lt_image_text";
        public static String lt_layout_real_name_authority      = "lt_layout_real_name_authority";
        public static String splash_landscape                   = "splash_landscape";
        public static String splash_portrait                    = "splash_portrait";
        public static String splash                             = "splash";
        public static String lt_activate_dialog                 = "lt_activate_dialog";
    }

    /**
     * Most ids match their field names; the exceptions are custom_alert_dialog with an "lt_"
     * prefix, splash_image_view in camel case, and lt_common_dialog_style, lt_activate_edit,
     * lt_common_submit and lt_common_close, whose values differ from their field names.
     */
    public static final class id
    {
        public static String webview                            = "webview";
        public static String custom_webview_rl                  = "custom_webview_rl";
        public static String custom_web_title_bar               = "custom_web_title_bar";
        public static String custom_web_bottom_bar              = "custom_web_bottom_bar";

        public static String custom_web_title_text              = "custom_web_title_text";
        public static String custom_web_back_img                = "custom_web_back_img";
        public static String custom_web_go_img                  = "custom_web_go_img";
        public static String custom_web_refresh_img             = "custom_web_refresh_img";
        public static String custom_web_close_img               = "custom_web_close_img";

        public static String alertdialog_title                  = "alertdialog_title";
        public static String alertdialog_title_text             = "alertdialog_title_text";
        public static String alertdialog_divide                 = "alertdialog_divide";
        public static String alertdialog_message                = "alertdialog_message";
        /**
         * Value carries an "lt_" prefix that the field name lacks.
         */
        public static String custom_alert_dialog                = "lt_custom_alert_dialog";

        public static String btn_negative                       = "btn_negative";
        public static String btn_positive                       = "btn_positive";
        public static String btn_single                         = "btn_single";
        public static String btn_two                            = "btn_two";
        public static String btn_next                           = "btn_next";

        public static String grid_view                          = "grid_view";
        public static String item_icon                          = "item_icon";
        public static String item_name                          = "item_name";

        public static String real_name_input_view               = "real_name_input_view";
        public static String id_card_number_input_view          = "id_card_number_input_view";
        public static String real_name_authority_cancel_button  = "real_name_authority_cancel_button";
        public static String real_name_authority_submit_button  = "real_name_authority_submit_button";
        public static String radio_btn                          = "radio_btn";
        public static String recommend_img                      = "recommend_img";
        /**
         * Value is the camel-case "splashImageView".
         */
        public static String splash_image_view                  = "splashImageView";
        /**
         * Value "LtCommonDialog" has no "lt_" prefix or underscores.
         */
        public static String lt_common_dialog_style             = "LtCommonDialog";
        /**
         * The "lt_" prefix is on the field name only; the value is "activate_edit".
         */
        public static String lt_activate_edit                   = "activate_edit";
        public static String lt_common_submit                   = "common_submit";
        public static String lt_common_close                    = "common_close";
    }

    /**
     * Full class names in the dotted form that Class.forName accepts.
     */
    public static final class clazz {
       /**
        * A rename or move of a class listed here must be matched by its string, since the compiler
        * does not check these values.
        */
       public static String pritatix_service                = "com.pritatix.sdk.channel.PritatixService";
       public static String channel_service                = "com.pritatix.sdk.channel.ChannelService";
       public static String pritatix_service_lite           = "com.pritatix.sdk.channel.pritatix.PritatixServiceLite";
   }

}
