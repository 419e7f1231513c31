package com.milavia.ad.sdk.channel.csj;

/**
 * Resource ID constants for the resources this package looks up through Resources, such as
 * getString. Each value must equal the ID in the app's compiled resource table, so the values are
 * regenerated with the resources and not edited by hand. A stale value makes a lookup return
 * another string or throw Resources.NotFoundException. Every field is a static final int
 * compile-time constant, so javac copies the number into each caller. A changed value only reaches
 * code that is recompiled against this class.
 */
public final class R {
    public static final class string {
        /**
         * An ID packs package, type and entry as 0xPPTTEEEE. For example, 2131820546 is 0x7F110002:
         * package 0x7F, type 0x11, entry 2. Every field here shares the 0x7F11 prefix, up to
         * 2131821201 = 0x7F110291, so the fields differ only in the entry number.
         */
        public static final int abc_action_bar_home_description = 2131820546;
        public static final int abc_action_bar_up_description = 2131820547;
        public static final int abc_action_menu_overflow_description = 2131820548;
        public static final int abc_action_mode_done = 2131820549;
        public static final int abc_activity_chooser_view_see_all = 2131820550;
        public static final int abc_activitychooserview_choose_application = 2131820551;
        public static final int abc_capital_off = 2131820552;
        public static final int abc_capital_on = 2131820553;
        public static final int abc_menu_alt_shortcut_label = 2131820554;
        public static final int abc_menu_ctrl_shortcut_label = 2131820555;
        public static final int abc_menu_delete_shortcut_label = 2131820556;
        public static final int abc_menu_enter_shortcut_label = 2131820557;
        public static final int abc_menu_function_shortcut_label = 2131820558;
        public static final int abc_menu_meta_shortcut_label = 2131820559;
        public static final int abc_menu_shift_shortcut_label = 2131820560;
        public static final int abc_menu_space_shortcut_label = 2131820561;
        public static final int abc_menu_sym_shortcut_label = 2131820562;
        public static final int abc_prepend_shortcut_label = 2131820563;
        public static final int abc_search_hint = 2131820564;
        public static final int abc_searchview_description_clear = 2131820565;
        public static final int abc_searchview_description_query = 2131820566;
        public static final int abc_searchview_description_search = 2131820567;
        public static final int abc_searchview_description_submit = 2131820568;
        public static final int abc_searchview_description_voice = 2131820569;
        public static final int abc_shareactionprovider_share_with = 2131820570;
        public static final int abc_shareactionprovider_share_with_application = 2131820571;
        public static final int abc_toolbar_collapse_description = 2131820572;
        /**
         * The numbering jumps from 2131820572 to 2131820604. The entries in between belong to strings
         * not listed in this class, so the values are not contiguous and cannot be treated as an index
         * range.
         */
        public static final int app_name = 2131820604;
        public static final int appbar_scrolling_view_behavior = 2131820613;
        public static final int bottom_sheet_behavior = 2131820621;
        public static final int character_counter_content_description = 2131820632;
        public static final int character_counter_pattern = 2131820634;
        public static final int common_google_play_services_unknown_issue = 2131820660;
        public static final int fab_transformation_scrim_behavior = 2131820723;
        public static final int fab_transformation_sheet_behavior = 2131820724;
        public static final int fun_ad_interaction_type_browser = 2131820742;
        public static final int fun_ad_interaction_type_dial = 2131820743;
        public static final int fun_ad_interaction_type_download = 2131820744;
        public static final int fun_ad_interaction_type_downloading = 2131820745;
        public static final int fun_ad_interaction_type_downloading_without_progress = 2131820746;
        public static final int fun_ad_interaction_type_install = 2131820747;
        public static final int fun_ad_interaction_type_open = 2131820748;
        public static final int fun_ad_interaction_type_redownload = 2131820749;
        public static final int fun_ad_interaction_type_resume_download = 2131820750;
        public static final int fun_ad_interaction_type_start = 2131820751;
        public static final int fun_ad_interaction_type_tap_download = 2131820752;
        public static final int fun_ad_interaction_type_tap_install = 2131820753;
        public static final int fun_ad_interaction_type_tap_open = 2131820754;
        public static final int fun_ad_interaction_type_update = 2131820755;
        public static final int fun_ad_interaction_type_view = 2131820756;
        public static final int fun_ad_title_favourite = 2131820757;
        public static final int hide_bottom_view_on_scroll_behavior = 2131820767;
        public static final int mtrl_chip_close_icon_content_description = 2131820989;
        public static final int password_toggle_content_description = 2131821036;
        public static final int path_password_eye = 2131821037;
        public static final int path_password_eye_mask_strike_through = 2131821038;
        public static final int path_password_eye_mask_visible = 2131821039;
        public static final int path_password_strike_through = 2131821040;
        public static final int search_menu_title = 2131821068;
        public static final int status_bar_notification_info_overflow = 2131821128;
        public static final int tt_appdownloader_button_cancel_download = 2131821153;
        public static final int tt_appdownloader_button_queue_for_wifi = 2131821154;
        public static final int tt_appdownloader_button_start_now = 2131821155;
        public static final int tt_appdownloader_download_percent = 2131821156;
        public static final int tt_appdownloader_download_remaining = 2131821157;
        public static final int tt_appdownloader_download_unknown_title = 2131821158;
        public static final int tt_appdownloader_duration_hours = 2131821159;
        public static final int tt_appdownloader_duration_minutes = 2131821160;
        public static final int tt_appdownloader_duration_seconds = 2131821161;
        public static final int tt_appdownloader_jump_unknown_source = 2131821162;
        public static final int tt_appdownloader_label_cancel = 2131821163;
        public static final int tt_appdownloader_label_cancel_directly = 2131821164;
        public static final int tt_appdownloader_label_ok = 2131821165;
        public static final int tt_appdownloader_label_reserve_wifi = 2131821166;
        public static final int tt_appdownloader_notification_download = 2131821167;
        public static final int tt_appdownloader_notification_download_complete_open = 2131821168;
        public static final int tt_appdownloader_notification_download_complete_with_install = 2131821169;
        public static final int tt_appdownloader_notification_download_complete_without_install = 2131821170;
        public static final int tt_appdownloader_notification_download_continue = 2131821171;
        public static final int tt_appdownloader_notification_download_delete = 2131821172;
        public static final int tt_appdownloader_notification_download_failed = 2131821173;
        public static final int tt_appdownloader_notification_download_install = 2131821174;
        public static final int tt_appdownloader_notification_download_open = 2131821175;
        public static final int tt_appdownloader_notification_download_pause = 2131821176;
        public static final int tt_appdownloader_notification_download_restart = 2131821177;
        public static final int tt_appdownloader_notification_download_resume = 2131821178;
        public static final int tt_appdownloader_notification_download_space_failed = 2131821179;
        public static final int tt_appdownloader_notification_download_waiting_net = 2131821180;
        public static final int tt_appdownloader_notification_download_waiting_wifi = 2131821181;
        public static final int tt_appdownloader_notification_downloading = 2131821182;
        public static final int tt_appdownloader_notification_install_finished_open = 2131821183;
        public static final int tt_appdownloader_notification_insufficient_space_error = 2131821184;
        public static final int tt_appdownloader_notification_need_wifi_for_size = 2131821185;
        public static final int tt_appdownloader_notification_no_internet_error = 2131821186;
        public static final int tt_appdownloader_notification_no_wifi_and_in_net = 2131821187;
        public static final int tt_appdownloader_notification_paused_in_background = 2131821188;
        public static final int tt_appdownloader_notification_pausing = 2131821189;
        public static final int tt_appdownloader_notification_prepare = 2131821190;
        public static final int tt_appdownloader_notification_request_btn_no = 2131821191;
        public static final int tt_appdownloader_notification_request_btn_yes = 2131821192;
        public static final int tt_appdownloader_notification_request_message = 2131821193;
        public static final int tt_appdownloader_notification_request_title = 2131821194;
        public static final int tt_appdownloader_notification_waiting_download_complete_handler = 2131821195;
        public static final int tt_appdownloader_resume_in_wifi = 2131821196;
        public static final int tt_appdownloader_tip = 2131821197;
        public static final int tt_appdownloader_wifi_recommended_body = 2131821198;
        public static final int tt_appdownloader_wifi_recommended_title = 2131821199;
        public static final int tt_appdownloader_wifi_required_body = 2131821200;
        public static final int tt_appdownloader_wifi_required_title = 2131821201;

        /**
         * The private constructor keeps this class a holder of constants that is never instantiated.
         */
        private string() {
        }
    }

    public static final class xml {
        /**
         * This is 0x7F140010: type 0x14, entry 16 of the app's xml table.
         */
        public static final int tt_file_paths = 2132017168;

        private xml() {
        }
    }
}
