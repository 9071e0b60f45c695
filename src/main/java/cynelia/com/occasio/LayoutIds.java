/*
 * Maps layout names to fixed int IDs, so other code can name a layout by a constant instead of
 * writing a raw number. Every member is a public static final int set from a literal, so the class
 * holds no changing state and needs no call order; its members are only read. Because each
 * initializer is a constant expression, Java copies the value into every class that reads it at
 * compile time, so a changed value reaches a caller only when that caller is recompiled. Values
 * rise strictly down the listing, so no two names share an ID.
 */
package cynelia.com.occasio;

/**
 * Layout resource IDs.
 */
public abstract class LayoutIds {
    /**
     * The lowest value in the class. From here each entry is usually the previous value plus one:
     * for example, a3ds2_view_challenge_html_container is 2131492864 + 1 = 2131492865. Between two
     * adjacent values there is no free number, so a name added between them can only get an unused
     * value if every later value is moved.
     */
    public static final int a3ds2_view_challenge_container = 2131492864;
    public static final int a3ds2_view_challenge_html_container = 2131492865;
    public static final int a3ds2_view_challenge_loading = 2131492866;
    public static final int a3ds2_view_challenge_native_container = 2131492867;
    public static final int a3ds2_view_challenge_out_of_band = 2131492868;
    public static final int a3ds2_view_challenge_select = 2131492869;
    public static final int a3ds2_view_challenge_text = 2131492870;
    public static final int a3ds2_view_multi_select_item = 2131492871;
    public static final int a3ds2_view_single_select_item = 2131492872;
    public static final int a3ds2_widget_expandable_info_text = 2131492873;
    public static final int a3ds2_widget_progress_dialog = 2131492874;
    public static final int a3ds2_widget_toolbar = 2131492875;
    /**
     * The abc_ names come after the a3ds2_ names because names are ordered by character code, and
     * the digit 3 sorts before the letter b. The values follow that same order.
     */
    public static final int abc_action_bar_title_item = 2131492876;
    public static final int abc_action_bar_up_container = 2131492877;
    public static final int abc_action_menu_item_layout = 2131492878;
    public static final int abc_action_menu_layout = 2131492879;
    public static final int abc_action_mode_bar = 2131492880;
    public static final int abc_action_mode_close_item_material = 2131492881;
    public static final int abc_activity_chooser_view = 2131492882;
    public static final int abc_activity_chooser_view_list_item = 2131492883;
    public static final int abc_alert_dialog_button_bar_material = 2131492884;
    public static final int abc_alert_dialog_material = 2131492885;
    public static final int abc_alert_dialog_title_material = 2131492886;
    public static final int abc_cascading_menu_item_layout = 2131492887;
    public static final int abc_dialog_title_material = 2131492888;
    public static final int abc_expanded_menu_layout = 2131492889;
    public static final int abc_list_menu_item_checkbox = 2131492890;
    public static final int abc_list_menu_item_icon = 2131492891;
    public static final int abc_list_menu_item_layout = 2131492892;
    public static final int abc_list_menu_item_radio = 2131492893;
    public static final int abc_popup_menu_header_item_layout = 2131492894;
    public static final int abc_popup_menu_item_layout = 2131492895;
    public static final int abc_screen_content_include = 2131492896;
    public static final int abc_screen_simple = 2131492897;
    public static final int abc_screen_simple_overlay_action_mode = 2131492898;
    public static final int abc_screen_toolbar = 2131492899;
    public static final int abc_search_dropdown_item_icons_2line = 2131492900;
    public static final int abc_search_view = 2131492901;
    public static final int abc_select_dialog_material = 2131492902;
    public static final int abc_tooltip = 2131492903;
    /**
     * The run does not restart at a new prefix: abc_tooltip is 2131492903, and this entry is
     * 2131492903 + 1 = 2131492904. All prefix groups therefore share one number sequence.
     */
    public static final int ach_direct_debit_view = 2131492904;
    public static final int activity_drop_in = 2131492905;
    public static final int activity_interface = 2131492906;

    /**
     * The blank line above does not break the numbering: activity_interface is 2131492906 and this
     * entry is 2131492907.
     */
    public static final int activity_notification = 2131492907;

    public static final int activity_pending_open_url = 2131492908;

    /**
     * These variants differ only by their suffix. Apart from name order, nothing in the class
     * links a suffix such as br or gb to a value, so code that picks one must name the exact
     * constant.
     */
    public static final int address_form_br = 2131492909;
    public static final int address_form_ca = 2131492910;
    public static final int address_form_default = 2131492911;
    public static final int address_form_gb = 2131492912;
    public static final int address_form_input = 2131492913;
    public static final int address_form_us = 2131492914;
    public static final int address_lookup_option_item_view = 2131492915;
    public static final int address_lookup_view = 2131492916;
    public static final int adyen_component_view = 2131492917;
    public static final int adyen_drop_in_button = 2131492918;

    public static final int autofill_inline_suggestion = 2131492919;
    public static final int await_view = 2131492920;
    public static final int bacs_direct_debit_confirmation_view = 2131492921;
    public static final int bacs_direct_debit_input_view = 2131492922;
    public static final int blik_view = 2131492923;
    public static final int boleto_view = 2131492924;
    public static final int bottom_sheet_extended_share_options = 2131492925;

    public static final int bottom_sheet_toolbar = 2131492926;
    public static final int brand_logo = 2131492927;
    public static final int browser_actions_context_menu_page = 2131492928;
    public static final int browser_actions_context_menu_row = 2131492929;
    public static final int buy_with_googlepay_button = 2131492930;

    /**
     * Order is by the whole name, not by word: card_brand_item sorts before
     * card_details_activity_layout because b comes before d, and card_view comes after both.
     */
    public static final int card_brand_item = 2131492931;
    public static final int card_details_activity_layout = 2131492932;

    public static final int card_details_button = 2131492933;

    public static final int card_view = 2131492934;
    public static final int cash_app_pay_button_view = 2131492935;
    public static final int cash_app_pay_view = 2131492936;
    public static final int country_view = 2131492937;
    public static final int custom_dialog = 2131492938;
    public static final int custom_imv = 2131492939;

    public static final int default_pay_button_view = 2131492940;
    public static final int design_bottom_navigation_item = 2131492941;
    public static final int design_bottom_sheet_dialog = 2131492942;
    public static final int design_layout_snackbar = 2131492943;
    public static final int design_layout_snackbar_include = 2131492944;
    public static final int design_layout_tab_icon = 2131492945;
    public static final int design_layout_tab_text = 2131492946;
    public static final int design_menu_item_action_area = 2131492947;
    public static final int design_navigation_item = 2131492948;
    public static final int design_navigation_item_header = 2131492949;
    public static final int design_navigation_item_separator = 2131492950;
    public static final int design_navigation_item_subheader = 2131492951;
    public static final int design_navigation_menu = 2131492952;
    public static final int design_navigation_menu_item = 2131492953;
    public static final int design_text_input_end_icon = 2131492954;
    public static final int design_text_input_start_icon = 2131492955;
    public static final int econtext_view = 2131492956;
    public static final int edit_text_with_clear = 2131492957;
    public static final int fragment_bacs_direct_debit_component = 2131492958;
    public static final int fragment_card_component = 2131492959;
    public static final int fragment_card_scanning = 2131492960;
    public static final int fragment_generic_action_component = 2131492961;
    public static final int fragment_generic_component = 2131492962;
    /**
     * The underscore (character code 95) sorts below the letter c (99), so this name comes before
     * fragment_giftcard_component. Their values, 2131492963 and 2131492964, keep that order.
     */
    public static final int fragment_gift_card_payment_confirmation = 2131492963;
    public static final int fragment_giftcard_component = 2131492964;
    public static final int fragment_google_pay = 2131492965;
    public static final int fragment_google_pay_component = 2131492966;
    public static final int fragment_interface = 2131492967;
    public static final int fragment_modal = 2131492968;

    public static final int fragment_payment_methods_list = 2131492969;
    public static final int fragment_push = 2131492970;

    public static final int fragment_stored_payment_method = 2131492971;
    public static final int fragment_tab_interface = 2131492972;

    public static final int fragment_twint_action = 2131492973;
    public static final int full_qrcode_view = 2131492974;
    public static final int full_voucher_information_field = 2131492975;
    public static final int full_voucher_view = 2131492976;
    public static final int giftcard_view = 2131492977;
    public static final int google_pay_activity_layout = 2131492978;

    public static final int ime_base_split_test_activity = 2131492979;
    public static final int ime_secondary_split_test_activity = 2131492980;
    public static final int installment_view = 2131492981;
    public static final int issuer_list_recycler_view = 2131492982;
    public static final int issuer_list_spinner_view = 2131492983;
    public static final int loading = 2131492984;
    public static final int logo_view_holder = 2131492985;
    /**
     * The m3_ names sit before map_view because the digit 3 sorts below the letter a. That is why
     * these values fall between logo_view_holder (2131492985) and map_view (2131492991).
     */
    public static final int m3_alert_dialog = 2131492986;
    public static final int m3_alert_dialog_actions = 2131492987;
    public static final int m3_alert_dialog_title = 2131492988;
    public static final int m3_auto_complete_simple_item = 2131492989;
    public static final int m3_side_sheet_dialog = 2131492990;
    public static final int map_view = 2131492991;

    public static final int material_chip_input_combo = 2131492992;
    public static final int material_clock_display = 2131492993;
    public static final int material_clock_display_divider = 2131492994;
    public static final int material_clock_period_toggle = 2131492995;
    public static final int material_clock_period_toggle_land = 2131492996;
    public static final int material_clockface_textview = 2131492997;
    public static final int material_clockface_view = 2131492998;
    public static final int material_radial_view_group = 2131492999;
    public static final int material_textinput_timepicker = 2131493000;
    public static final int material_time_chip = 2131493001;
    public static final int material_time_input = 2131493002;
    public static final int material_timepicker = 2131493003;
    public static final int material_timepicker_dialog = 2131493004;
    public static final int material_timepicker_textinput_display = 2131493005;
    public static final int mbway_view = 2131493006;
    public static final int meal_voucher_fr_view = 2131493007;
    /**
     * The media3_ names come after mbway_view and meal_voucher_fr_view and before mtrl_, because e
     * sorts below t in the second letter. Their values continue without a gap, from 2131493008 to
     * 2131493015.
     */
    public static final int media3_notification_media_action = 2131493008;
    public static final int media3_notification_template_big_media = 2131493009;
    public static final int media3_notification_template_big_media_custom = 2131493010;
    public static final int media3_notification_template_big_media_narrow = 2131493011;
    public static final int media3_notification_template_big_media_narrow_custom = 2131493012;
    public static final int media3_notification_template_lines_media = 2131493013;
    public static final int media3_notification_template_media = 2131493014;
    public static final int media3_notification_template_media_custom = 2131493015;
    public static final int mtrl_alert_dialog = 2131493016;
    public static final int mtrl_alert_dialog_actions = 2131493017;
    public static final int mtrl_alert_dialog_title = 2131493018;
    public static final int mtrl_alert_select_dialog_item = 2131493019;
    public static final int mtrl_alert_select_dialog_multichoice = 2131493020;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131493021;
    public static final int mtrl_auto_complete_simple_item = 2131493022;
    public static final int mtrl_calendar_day = 2131493023;
    public static final int mtrl_calendar_day_of_week = 2131493024;
    public static final int mtrl_calendar_days_of_week = 2131493025;
    public static final int mtrl_calendar_horizontal = 2131493026;
    public static final int mtrl_calendar_month = 2131493027;
    public static final int mtrl_calendar_month_labeled = 2131493028;
    public static final int mtrl_calendar_month_navigation = 2131493029;
    public static final int mtrl_calendar_months = 2131493030;
    public static final int mtrl_calendar_vertical = 2131493031;
    public static final int mtrl_calendar_year = 2131493032;
    public static final int mtrl_layout_snackbar = 2131493033;
    public static final int mtrl_layout_snackbar_include = 2131493034;
    public static final int mtrl_navigation_rail_item = 2131493035;
    public static final int mtrl_picker_actions = 2131493036;
    public static final int mtrl_picker_dialog = 2131493037;
    public static final int mtrl_picker_fullscreen = 2131493038;
    public static final int mtrl_picker_header_dialog = 2131493039;
    public static final int mtrl_picker_header_fullscreen = 2131493040;
    public static final int mtrl_picker_header_selection_text = 2131493041;
    public static final int mtrl_picker_header_title_text = 2131493042;
    public static final int mtrl_picker_header_toggle = 2131493043;
    public static final int mtrl_picker_text_input_date = 2131493044;
    public static final int mtrl_picker_text_input_date_range = 2131493045;
    public static final int mtrl_search_bar = 2131493046;
    public static final int mtrl_search_view = 2131493047;
    public static final int notification_action = 2131493048;
    public static final int notification_action_tombstone = 2131493049;
    public static final int notification_media_action = 2131493050;
    public static final int notification_media_cancel_action = 2131493051;
    public static final int notification_template_big_media = 2131493052;
    public static final int notification_template_big_media_custom = 2131493053;
    public static final int notification_template_big_media_narrow = 2131493054;
    public static final int notification_template_big_media_narrow_custom = 2131493055;
    public static final int notification_template_custom_big = 2131493056;
    public static final int notification_template_icon_group = 2131493057;
    public static final int notification_template_lines_media = 2131493058;
    public static final int notification_template_media = 2131493059;
    public static final int notification_template_media_custom = 2131493060;
    public static final int notification_template_part_chronometer = 2131493061;
    public static final int notification_template_part_time = 2131493062;
    public static final int online_banking_view = 2131493063;
    /**
     * A name ending in _v is ordered like any other name: inside_v takes 2131493064 and outside_v,
     * two lines below, takes the next value, 2131493065.
     */
    public static final int paging_recycler_inside_v = 2131493064;

    public static final int paging_recycler_outside_v = 2131493065;

    /**
     * pay_by_bank_us_view comes before pay_by_bank_view because u sorts below v. paybutton_generic
     * follows both because, at the fourth character, the underscore (95) sorts below b (98).
     */
    public static final int pay_by_bank_us_view = 2131493066;
    public static final int pay_by_bank_view = 2131493067;
    public static final int paybutton_generic = 2131493068;
    public static final int payment_control_fragment_view = 2131493069;

    public static final int payment_methods_list_header = 2131493070;
    public static final int payment_methods_list_item = 2131493071;
    public static final int payment_methods_list_note = 2131493072;
    public static final int payto_view = 2131493073;
    public static final int processing_payment_view = 2131493074;
    public static final int progress_dialog = 2131493075;

    /**
     * The blank lines around these recycler_ entries do not affect their numbers.
     * recycler_custom_cell_v is 2131493076, and each later recycler_ entry adds one, ending at
     * 2131493079.
     */
    public static final int recycler_custom_cell_v = 2131493076;

    public static final int recycler_list_v = 2131493077;

    public static final int recycler_list_with_image = 2131493078;
    public static final int recycler_standard_cell_v = 2131493079;

    public static final int removable_payment_methods_list_item = 2131493080;
    public static final int select_dialog_item_material = 2131493081;
    public static final int select_dialog_multichoice_material = 2131493082;
    public static final int select_dialog_singlechoice_material = 2131493083;
    public static final int sepa_view = 2131493084;
    public static final int simple_qrcode_view = 2131493085;
    public static final int simple_voucher_view = 2131493086;
    public static final int spinner_list_with_image = 2131493087;
    public static final int stored_card_view = 2131493088;
    public static final int stripe_3ds2_transaction_layout = 2131493089;
    public static final int stripe_activity = 2131493090;
    /**
     * The value jumps from 2131493090 to 2131493093 here, so no constant in this class holds
     * 2131493091 or 2131493092. Names next to each other in this part of the list are therefore
     * not always one apart.
     */
    public static final int stripe_add_payment_method_activity = 2131493093;
    public static final int stripe_add_payment_method_card_view = 2131493094;
    public static final int stripe_add_payment_method_row = 2131493095;
    public static final int stripe_address_widget = 2131493096;
    public static final int stripe_bank_item = 2131493097;
    public static final int stripe_bank_list_payment_method = 2131493098;
    public static final int stripe_becs_debit_widget = 2131493099;
    /**
     * Another skipped value: 2131493099 on the previous line is followed by 2131493101, so
     * 2131493100 has no name in this class.
     */
    public static final int stripe_card_brand_choice_list_view = 2131493101;
    public static final int stripe_card_brand_spinner_dropdown = 2131493102;
    public static final int stripe_card_brand_spinner_main = 2131493103;
    public static final int stripe_card_brand_view = 2131493104;
    public static final int stripe_card_form_view = 2131493105;
    public static final int stripe_card_input_widget = 2131493106;
    public static final int stripe_card_multiline_widget = 2131493107;
    public static final int stripe_card_widget_progress_view = 2131493108;
    /**
     * The largest gap in the class: from 2131493108 to 2131493117, the eight values 2131493109
     * through 2131493116 have no constant here. A reverse lookup from a number in that range finds
     * no name in this class.
     */
    public static final int stripe_country_dropdown_item = 2131493117;
    public static final int stripe_country_text_view = 2131493118;
    public static final int stripe_fragment_primary_button_container = 2131493119;
    public static final int stripe_google_pay_button = 2131493120;
    public static final int stripe_google_pay_row = 2131493121;
    /**
     * 2131493122 is skipped between the previous entry (2131493121) and this one (2131493123).
     */
    public static final int stripe_horizontal_divider = 2131493123;
    /**
     * 2131493124 is likewise skipped: the previous entry is 2131493123 and this one is 2131493125.
     */
    public static final int stripe_masked_card_row = 2131493125;
    public static final int stripe_masked_card_view = 2131493126;
    public static final int stripe_payment_auth_web_view_activity = 2131493127;
    public static final int stripe_primary_button = 2131493128;
    /**
     * 2131493129 has no name here: stripe_primary_button is 2131493128 and this entry is
     * 2131493130. After this point the values are consecutive again through the end of the class.
     */
    public static final int stripe_select_card_brand_view = 2131493130;
    public static final int stripe_shipping_info_page = 2131493131;
    public static final int stripe_shipping_method_page = 2131493132;
    public static final int stripe_shipping_method_view = 2131493133;
    public static final int stripe_shipping_method_widget = 2131493134;
    public static final int stripe_vertical_divider = 2131493135;
    /**
     * This name comes after every stripe_ entry because s-t sorts below s-u. The value 2131493136
     * is simply one more than stripe_vertical_divider.
     */
    public static final int support_simple_spinner_dropdown_item = 2131493136;
    public static final int text_item_view = 2131493137;
    public static final int text_view_holder = 2131493138;
    /**
     * A name that is a prefix of another sorts first, so toolbar (2131493139) comes before
     * toolbar_contents (2131493140).
     */
    public static final int toolbar = 2131493139;
    public static final int toolbar_contents = 2131493140;

    public static final int twint_view = 2131493141;
    /**
     * The same prefix rule applies here: upi_app takes 2131493142, and upi_app_generic takes the
     * next value, 2131493143.
     */
    public static final int upi_app = 2131493142;
    public static final int upi_app_generic = 2131493143;
    public static final int upi_view = 2131493144;
    public static final int view_google_pay = 2131493145;
    public static final int view_google_pay_button = 2131493146;
    /**
     * The view_ entries keep the same sequence across the blank line: view_interface is 2131493147
     * and view_payment_in_progress is 2131493148.
     */
    public static final int view_interface = 2131493147;

    public static final int view_payment_in_progress = 2131493148;
    public static final int view_twint_action = 2131493149;
    public static final int wallet_test_layout = 2131493150;
    /**
     * web_payment_method sorts before webview_contents because the underscore (95) sorts below the
     * letter v (118).
     */
    public static final int web_payment_method = 2131493151;

    /**
     * The highest value in the class. From 2131492864 to 2131493152 there are 2131493152 −
     * 2131492864 + 1 = 289 values. The skipped values listed above total 2 + 1 + 8 + 1 + 1 + 1 =
     * 14, so 275 of those values carry a name.
     */
    public static final int webview_contents = 2131493152;

}
