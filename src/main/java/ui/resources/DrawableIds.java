/*
 * Holds named int constants, one per drawable, so code can refer to a drawable by name rather than
 * by a raw number. Every value shares the high half 0x7f07 and differs only in the low 16 bits, so
 * each constant is positive and well below Integer.MAX_VALUE. Being abstract, the class cannot be
 * instantiated directly; callers read the fields statically as DrawableIds.name. Because each
 * field is a static final int set from a literal, the Java compiler copies its value into every
 * class that uses it, so editing a number here does not reach already-compiled callers until they
 * are rebuilt too.
 */
package ui.resources;

/**
 * ID of drawables added to the app's resource.
 *
 */
public abstract class DrawableIds {
   /**
    * The m3_ entries, including the two declared after this run, fill 0x7f0700f2 through
    * 0x7f0700fc. This one is 0x7f0700f4, which is 2131165184 + 244 = 2131165428 in decimal, the
    * form it takes when printed as a plain int.
    */
   public static final int m3_bottom_sheet_drag_handle = 0x7f0700f4;
   public static final int m3_password_eye = 0x7f0700f5;
   public static final int m3_popupmenu_background_overlay = 0x7f0700f6;
   public static final int m3_radiobutton_ripple = 0x7f0700f7;
   public static final int m3_selection_control_ripple = 0x7f0700f8;
   public static final int m3_tabs_background = 0x7f0700f9;
   public static final int m3_tabs_line_indicator = 0x7f0700fa;
   public static final int m3_tabs_rounded_line_indicator = 0x7f0700fb;
   public static final int m3_tabs_transparent_background = 0x7f0700fc;
   /**
    * These two hold lower values (0x7f0700f2 and 0x7f0700f3) than the drag handle even though they
    * are declared after the tabs entries, so declaration order here does not follow numeric order
    * and code must not infer a value from a field's position.
    */
   public static final int m3_avd_hide_password = 0x7f0700f2;
   public static final int m3_avd_show_password = 0x7f0700f3;
   /**
    * This entry and the two tooltip frames at the end hold the largest values in the class,
    * 0x7f070255, 0x7f070257 and 0x7f070258, well above every other group.
    */
   public static final int test_level_drawable = 0x7f070255;
   /**
    * The notification_ and notify_ entries form one run from 0x7f07017a to 0x7f070186; the
    * ic_call_ icons mixed in among them hold much lower values, 0x7f0700c0 through 0x7f0700c5, and
    * ic_clock_black_24dp sits at 0x7f0700c9.
    */
   public static final int notification_icon_background = 0x7f070181;
   public static final int ic_call_decline = 0x7f0700c4;
   public static final int ic_call_answer_video = 0x7f0700c2;
   public static final int notification_template_icon_bg = 0x7f070183;
   public static final int notification_template_icon_low_bg = 0x7f070184;
   public static final int notification_bg = 0x7f07017b;
   public static final int ic_call_answer = 0x7f0700c0;
   public static final int notification_tile_bg = 0x7f070185;
   public static final int notification_bg_low = 0x7f07017c;
   public static final int ic_clock_black_24dp = 0x7f0700c9;
   public static final int notification_bg_low_normal = 0x7f07017d;
   public static final int ic_call_answer_low = 0x7f0700c1;
   public static final int notification_oversize_large_icon_bg = 0x7f070182;
   public static final int notification_bg_low_pressed = 0x7f07017e;
   public static final int notification_action_background = 0x7f07017a;
   public static final int ic_call_decline_low = 0x7f0700c5;
   public static final int ic_call_answer_video_low = 0x7f0700c3;
   public static final int notify_panel_notification_icon_bg = 0x7f070186;
   public static final int notification_bg_normal = 0x7f07017f;
   public static final int notification_bg_normal_pressed = 0x7f070180;
   /**
    * The design_ entries take 0x7f0700b5 through 0x7f0700b9; design_password_eye, at 0x7f0700b8,
    * is declared further down among the chip icons yet belongs to this numeric run.
    */
   public static final int design_fab_background = 0x7f0700b5;
   public static final int design_ic_visibility = 0x7f0700b6;
   public static final int design_ic_visibility_off = 0x7f0700b7;
   public static final int design_snackbar_background = 0x7f0700b9;
   /**
    * The material_ entries run from 0x7f0700fe to 0x7f070107, directly after the m3_ block;
    * material_cursor_drawable, material_ic_calendar_black_24dp and material_ic_clear_black_24dp
    * are declared apart from the rest but hold the three lowest of those values, 0xfe, 0xff and
    * 0x100 in the low bits.
    */
   public static final int material_ic_edit_black_24dp = 0x7f070101;
   public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f070102;
   public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f070103;
   public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f070104;
   public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070105;
   public static final int material_ic_menu_arrow_down_black_24dp = 0x7f070106;
   public static final int material_ic_menu_arrow_up_black_24dp = 0x7f070107;
   public static final int material_cursor_drawable = 0x7f0700fe;
   public static final int ic_clear_black_24 = 0x7f0700c8;
   public static final int ic_search_black_24 = 0x7f0700e7;
   public static final int ic_arrow_back_black_24 = 0x7f0700be;
   public static final int ic_keyboard_black_24dp = 0x7f0700d9;
   public static final int material_ic_calendar_black_24dp = 0x7f0700ff;
   public static final int ic_m3_chip_close = 0x7f0700dd;
   /**
    * The avd_ pair (0x7f07008e and 0x7f07008f) and the m3_avd_ pair above are separate constants
    * with different values, so code choosing a show or hide password drawable must pick one of the
    * two families by name.
    */
   public static final int avd_show_password = 0x7f07008f;
   public static final int ic_m3_chip_checked_circle = 0x7f0700dc;
   public static final int ic_m3_chip_check = 0x7f0700db;
   public static final int design_password_eye = 0x7f0700b8;
   public static final int material_ic_clear_black_24dp = 0x7f070100;
   /**
    * The mtrl_ entries span 0x7f070154 to 0x7f070178 with every value in between used; in
    * declaration order they are mixed with ic_mtrl_, btn_ and indeterminate_ entries that come
    * from other ranges.
    */
   public static final int mtrl_bottomsheet_drag_handle = 0x7f070154;
   public static final int mtrl_tabs_default_indicator = 0x7f070178;
   public static final int avd_hide_password = 0x7f07008e;
   public static final int mtrl_navigation_bar_item_background = 0x7f070169;
   public static final int navigation_empty_icon = 0x7f070179;
   public static final int ic_mtrl_chip_checked_black = 0x7f0700e1;
   public static final int ic_mtrl_chip_checked_circle = 0x7f0700e2;
   public static final int mtrl_dropdown_arrow = 0x7f070160;
   public static final int mtrl_ic_checkbox_unchecked = 0x7f070166;
   public static final int mtrl_ic_checkbox_checked = 0x7f070165;
   public static final int mtrl_ic_error = 0x7f070167;
   public static final int mtrl_dialog_background = 0x7f07015f;
   public static final int mtrl_popupmenu_background = 0x7f07016a;
   public static final int mtrl_popupmenu_background_overlay = 0x7f07016b;
   public static final int mtrl_ic_arrow_drop_down = 0x7f070161;
   public static final int mtrl_ic_arrow_drop_up = 0x7f070162;
   public static final int mtrl_checkbox_button_icon = 0x7f070157;
   public static final int mtrl_ic_cancel = 0x7f070163;
   /**
    * The checkbox family runs from 0x7f070155 to 0x7f07015e. Transition names pair two states, and
    * each direction has its own value: checked_indeterminate is 0x7f070158 while
    * indeterminate_checked is 0x7f07015a, so swapping the words in a name selects a different
    * drawable.
    */
   public static final int mtrl_checkbox_button = 0x7f070155;
   public static final int indeterminate_static = 0x7f0700ed;
   public static final int ic_mtrl_chip_close_circle = 0x7f0700e3;
   public static final int mtrl_ic_indeterminate = 0x7f070168;
   public static final int mtrl_checkbox_button_checked_unchecked = 0x7f070156;
   public static final int mtrl_ic_check_mark = 0x7f070164;
   public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f07015b;
   public static final int mtrl_checkbox_button_unchecked_checked = 0x7f07015e;
   public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f070158;
   /**
    * The btn_ entries cover 0x7f070092 through 0x7f070099, checkbox first and radio after; each
    * state has a still drawable and a separate ..._animation drawable, so a caller wanting motion
    * must use the animation name rather than the still one.
    */
   public static final int btn_radio_off_mtrl = 0x7f070096;
   public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070097;
   public static final int ic_mtrl_checked_circle = 0x7f0700e0;
   public static final int btn_radio_on_mtrl = 0x7f070098;
   public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070099;
   /**
    * The switch thumb variants take 0x7f07016c through 0x7f070175, and the track and its
    * decoration follow at 0x7f070176 and 0x7f070177. As with the checkbox icons, word order
    * matters: checked_pressed is 0x7f07016e but pressed_checked is 0x7f070171.
    */
   public static final int mtrl_switch_track = 0x7f070176;
   public static final int mtrl_switch_thumb = 0x7f07016c;
   public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f07015d;
   public static final int mtrl_switch_thumb_pressed = 0x7f070170;
   public static final int mtrl_switch_thumb_checked_pressed = 0x7f07016e;
   public static final int btn_checkbox_unchecked_mtrl = 0x7f070094;
   public static final int mtrl_switch_thumb_checked_unchecked = 0x7f07016f;
   public static final int btn_checkbox_checked_mtrl = 0x7f070092;
   public static final int mtrl_switch_thumb_unchecked_checked = 0x7f070174;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070093;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070095;
   public static final int mtrl_switch_thumb_pressed_checked = 0x7f070171;
   public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f070172;
   public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f070159;
   public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f070175;
   public static final int mtrl_switch_track_decoration = 0x7f070177;
   public static final int mtrl_switch_thumb_checked = 0x7f07016d;
   public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f07015c;
   public static final int mtrl_switch_thumb_unchecked = 0x7f070173;
   public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f07015a;
   /**
    * The abc_ entries are one contiguous block declared in ascending order, from 0x7f07003c, the
    * lowest value in the class, up to 0x7f07008a. Within it a field's value is 0x7f07003c plus its
    * offset in the block: abc_btn_check_material is the fourth entry, so 0x3c + 3 gives
    * 0x7f07003f.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 0x7f07003c;
   public static final int abc_action_bar_item_background_material = 0x7f07003d;
   public static final int abc_btn_borderless_material = 0x7f07003e;
   public static final int abc_btn_check_material = 0x7f07003f;
   public static final int abc_btn_check_material_anim = 0x7f070040;
   public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070041;
   public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070042;
   public static final int abc_btn_colored_material = 0x7f070043;
   public static final int abc_btn_default_mtrl_shape = 0x7f070044;
   public static final int abc_btn_radio_material = 0x7f070045;
   public static final int abc_btn_radio_material_anim = 0x7f070046;
   public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070047;
   public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070048;
   /**
    * These two differ only in their numeric suffix and hold consecutive values, 0x7f070049 and
    * 0x7f07004a, so a mistyped suffix still compiles and silently yields the neighbouring
    * drawable.
    */
   public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070049;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07004a;
   public static final int abc_cab_background_internal_bg = 0x7f07004b;
   public static final int abc_cab_background_top_material = 0x7f07004c;
   public static final int abc_cab_background_top_mtrl_alpha = 0x7f07004d;
   public static final int abc_control_background_material = 0x7f07004e;
   public static final int abc_dialog_material_background = 0x7f07004f;
   public static final int abc_edit_text_material = 0x7f070050;
   public static final int abc_ic_ab_back_material = 0x7f070051;
   public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070052;
   public static final int abc_ic_clear_material = 0x7f070053;
   public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070054;
   public static final int abc_ic_go_search_api_material = 0x7f070055;
   public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070056;
   public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070057;
   public static final int abc_ic_menu_overflow_material = 0x7f070058;
   public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070059;
   public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07005a;
   public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07005b;
   public static final int abc_ic_search_api_material = 0x7f07005c;
   public static final int abc_ic_voice_search_api_material = 0x7f07005d;
   public static final int abc_item_background_holo_dark = 0x7f07005e;
   public static final int abc_item_background_holo_light = 0x7f07005f;
   public static final int abc_list_divider_material = 0x7f070060;
   public static final int abc_list_divider_mtrl_alpha = 0x7f070061;
   public static final int abc_list_focused_holo = 0x7f070062;
   public static final int abc_list_longpressed_holo = 0x7f070063;
   public static final int abc_list_pressed_holo_dark = 0x7f070064;
   public static final int abc_list_pressed_holo_light = 0x7f070065;
   public static final int abc_list_selector_background_transition_holo_dark = 0x7f070066;
   public static final int abc_list_selector_background_transition_holo_light = 0x7f070067;
   public static final int abc_list_selector_disabled_holo_dark = 0x7f070068;
   public static final int abc_list_selector_disabled_holo_light = 0x7f070069;
   public static final int abc_list_selector_holo_dark = 0x7f07006a;
   public static final int abc_list_selector_holo_light = 0x7f07006b;
   public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07006c;
   public static final int abc_popup_background_mtrl_mult = 0x7f07006d;
   public static final int abc_ratingbar_indicator_material = 0x7f07006e;
   public static final int abc_ratingbar_material = 0x7f07006f;
   public static final int abc_ratingbar_small_material = 0x7f070070;
   public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070071;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070072;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070073;
   public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070074;
   public static final int abc_scrubber_track_mtrl_alpha = 0x7f070075;
   public static final int abc_seekbar_thumb_material = 0x7f070076;
   public static final int abc_seekbar_tick_mark_material = 0x7f070077;
   public static final int abc_seekbar_track_material = 0x7f070078;
   public static final int abc_spinner_mtrl_am_alpha = 0x7f070079;
   public static final int abc_spinner_textfield_background_material = 0x7f07007a;
   public static final int abc_star_black_48dp = 0x7f07007b;
   public static final int abc_star_half_black_48dp = 0x7f07007c;
   public static final int abc_switch_thumb_material = 0x7f07007d;
   public static final int abc_switch_track_mtrl_alpha = 0x7f07007e;
   public static final int abc_tab_indicator_material = 0x7f07007f;
   public static final int abc_tab_indicator_mtrl_alpha = 0x7f070080;
   public static final int abc_text_cursor_material = 0x7f070081;
   public static final int abc_text_select_handle_left_mtrl = 0x7f070082;
   public static final int abc_text_select_handle_middle_mtrl = 0x7f070083;
   public static final int abc_text_select_handle_right_mtrl = 0x7f070084;
   public static final int abc_textfield_activated_mtrl_alpha = 0x7f070085;
   public static final int abc_textfield_default_mtrl_alpha = 0x7f070086;

   /**
    * The abc_ block continues across the blank line above without a gap: the last field before it
    * is 0x7f070086 and this one is 0x7f070087.
    */
   public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070087;
   public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070088;
   public static final int abc_textfield_search_material = 0x7f070089;
   /**
    * This closes the abc_ block at 0x7f07008a; the next value used by any field here is
    * 0x7f07008e, held by avd_hide_password.
    */
   public static final int abc_vector_test = 0x7f07008a;
   /**
    * The dark and light tooltip frames are separate constants, 0x7f070257 and 0x7f070258, so code
    * that switches between the two variants has to pick the matching name itself.
    */
   public static final int tooltip_frame_dark = 0x7f070257;
   public static final int tooltip_frame_light = 0x7f070258;
}
