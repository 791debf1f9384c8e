/*
 * Holds a flat table of named int constants with no methods and no mutable state. Every field is
 * static, final and set from an int literal, which makes each one a constant variable that the
 * Java compiler copies into any class that reads it. The values form one unbroken ascending run:
 * 2130837504 on the first field, rising by one per field to 2130838083 on the last. That gives 580
 * fields and 580 distinct numbers. Callers are expected to use the names, and the numbers act only
 * as keys that must stay unique.
 */
package com.lantavel.resources;

/**
 * Declared final, so no subclass can add or hide fields. No constructor is written, so the
 * compiler supplies a default one, but all data is static and is read through the class name.
 * Reading a constant variable does not trigger initialization of this class, because the value is
 * already copied into the caller's bytecode.
 */
public final class DrawableIds {
	/**
	 * Base of the run. Any field's value equals 2130837504 plus the number of fields declared
	 * above it. For example, action_bar_icon_ranking_pressed has three fields above it, giving
	 * 2130837504 + 3 = 2130837507. The values are inlined at compile time, so after any value here
	 * is changed, every class that uses it must be recompiled. Otherwise that class keeps the old
	 * number.
	 */
	public static final int about_icon = 2130837504;
	public static final int action_bar_edit_layout_bg = 2130837505;
	public static final int action_bar_icon_ranking = 2130837506;
	public static final int action_bar_icon_ranking_pressed = 2130837507;
	public static final int action_bar_icon_setting = 2130837508;
	public static final int action_bar_icon_setting_pressed = 2130837509;
	public static final int action_bar_icon_sticker = 2130837510;
	public static final int action_bar_icon_sticker_pressed = 2130837511;
	public static final int action_bar_icon_themes = 2130837512;
	public static final int action_bar_icon_themes_pressed = 2130837513;
	/**
	 * Value 2130837514 is base + 10. A short name like this still sorts into place by characters:
	 * action_bar_x follows the action_bar_icon_ entries because 'x' comes after 'i'.
	 */
	public static final int action_bar_x = 2130837514;
	/**
	 * actionbar_back follows the action_bar_ group even though the words look alike. At the sixth
	 * character, '_' (code 95) sorts before 'b' (code 98), so every action_bar_ name comes first.
	 * The value 2130837515 is base + 11.
	 */
	public static final int actionbar_back = 2130837515;
	public static final int actionbar_back_drawable = 2130837516;
	public static final int actionbar_back_messenger = 2130837517;
	public static final int actionbar_icon_ranking = 2130837518;
	public static final int actionbar_icon_setting = 2130837519;
	public static final int actionbar_icon_sticker = 2130837520;
	public static final int actionbar_icon_sticker_red_point = 2130837521;
	public static final int actionbar_icon_themes = 2130837522;
	/**
	 * Value 2130837523 is base + 19. Neighbouring names get neighbouring values only because of
	 * where they sort. Nothing in this class links a value to its name beyond that position, so
	 * code that reads these fields should not add or subtract 1 to step from one entry to another.
	 */
	public static final int ad_bg = 2130837523;
	public static final int ad_btn = 2130837524;
	public static final int adchoice = 2130837525;
	public static final int add_color = 2130837526;
	public static final int add_new = 2130837527;
	public static final int add_skin = 2130837528;
	/**
	 * Value 2130837529 is base + 25. Because each value is a constant variable, it may appear as a
	 * case label in a switch or as an annotation argument. A switch that lists two fields holding
	 * the same number fails to compile with a duplicate label. This is one reason every value in
	 * the run must stay distinct.
	 */
	public static final int adjust_keyboard_dialog_button_blue = 2130837529;
	public static final int adjust_keyboard_dialog_button_line = 2130837530;
	public static final int adjust_keyboard_dialog_layout_line = 2130837531;
	public static final int albums_album = 2130837532;
	public static final int albums_album_selected = 2130837533;
	public static final int albums_image = 2130837534;
	public static final int albums_image_selected = 2130837535;
	public static final int albums_right_arrow = 2130837536;
	public static final int background_aa_item = 2130837537;
	public static final int background_actionbar_icon = 2130837538;
	public static final int background_dialog = 2130837539;
	public static final int background_dialog_button = 2130837540;
	public static final int background_dialog_emoji_popup_listview = 2130837541;
	public static final int background_emoji_style_item = 2130837542;
	public static final int background_faq_tips = 2130837543;
	public static final int background_faq_tips_add = 2130837544;
	public static final int background_feed_back_content = 2130837545;
	public static final int background_funny_imoji = 2130837546;
	public static final int background_funny_imoji_create_empty_button = 2130837547;
	public static final int background_guide = 2130837548;
	public static final int background_guide_button = 2130837549;
	public static final int background_guide_question = 2130837550;
	public static final int background_imoji_item_doge_mask = 2130837551;
	public static final int background_page_load_error_ranking = 2130837552;
	public static final int background_ranking_emoji_more_item = 2130837553;
	public static final int background_red_point = 2130837554;
	public static final int background_session_log_okbtn = 2130837555;
	public static final int background_session_log_popwin = 2130837556;
	public static final int background_setting_emoji_style_selected = 2130837557;
	public static final int background_spoof_memes_guide = 2130837558;
	public static final int background_sub_candidate = 2130837559;
	/**
	 * Value 2130837560 is base + 56. btn_selected and btn_unselected are not adjacent: the
	 * btn_skin_kbd_preview_ entries sort between them, so their values differ by 3 rather than 1.
	 */
	public static final int btn_selected = 2130837560;
	public static final int btn_skin_kbd_preview_blue = 2130837561;
	public static final int btn_skin_kbd_preview_white = 2130837562;
	public static final int btn_unselected = 2130837563;
	public static final int candidate_gif = 2130837564;
	public static final int candidate_gif_back_drawable = 2130837565;
	public static final int candidate_gif_back_normal = 2130837566;
	public static final int candidate_gif_show_close_drawable = 2130837567;
	public static final int candidate_gif_show_close_normal = 2130837568;
	public static final int candidate_gif_show_close_selected = 2130837569;
	public static final int candidate_search_delete = 2130837570;
	public static final int candidate_search_delete_icon = 2130837571;
	/**
	 * Value 2130837572 is base + 68. The checked and unchecked entries with the same suffix sit
	 * two apart, with checkbox_download between them in sort order. Their values, 2130837573 and
	 * 2130837576, are therefore not a fixed offset from one another.
	 */
	public static final int checkbox_checked = 2130837572;
	public static final int checkbox_checked_keybaord = 2130837573;
	public static final int checkbox_download = 2130837574;
	public static final int checkbox_unchecked = 2130837575;
	public static final int checkbox_unchecked_keybaord = 2130837576;
	public static final int choice = 2130837577;
	public static final int color_cusor = 2130837578;
	/**
	 * First of a run of fields sharing the com_ prefix, at 2130837579 = base + 75. Where the
	 * prefix changes, the values keep the same step of one and do not jump. Nothing in the numbers
	 * marks where one prefix group ends and the next begins.
	 */
	public static final int com_facebook_button_background = 2130837579;
	public static final int com_facebook_button_icon = 2130837580;
	public static final int com_facebook_button_like_background = 2130837581;
	public static final int com_facebook_button_like_icon_selected = 2130837582;
	public static final int com_facebook_button_login_silver_background = 2130837583;
	public static final int com_facebook_button_send_background = 2130837584;
	public static final int com_facebook_button_send_icon = 2130837585;
	public static final int com_facebook_close = 2130837586;
	public static final int com_facebook_profile_picture_blank_portrait = 2130837587;
	public static final int com_facebook_profile_picture_blank_square = 2130837588;
	public static final int com_facebook_tooltip_black_background = 2130837589;
	public static final int com_facebook_tooltip_black_bottomnub = 2130837590;
	public static final int com_facebook_tooltip_black_topnub = 2130837591;
	public static final int com_facebook_tooltip_black_xout = 2130837592;
	public static final int com_facebook_tooltip_blue_background = 2130837593;
	public static final int com_facebook_tooltip_blue_bottomnub = 2130837594;
	public static final int com_facebook_tooltip_blue_topnub = 2130837595;
	public static final int com_facebook_tooltip_blue_xout = 2130837596;
	/**
	 * Value 2130837597 is base + 93. common_full_ sorts before common_google_ because 'f' precedes
	 * 'g'. Each field sorts by its full name, not by any group it appears to belong to.
	 */
	public static final int common_full_open_on_phone = 2130837597;
	/**
	 * Start of a block of twenty fields running from 2130837598 to 2130837617. Within it, each
	 * base name (for example the icon_dark entry) is followed directly by its _disabled, _focused,
	 * _normal and _pressed forms. A plain name sorts before the same name with a suffix because
	 * the shorter string is a prefix of the longer one.
	 */
	public static final int common_google_signin_btn_icon_dark = 2130837598;
	public static final int common_google_signin_btn_icon_dark_disabled = 2130837599;
	public static final int common_google_signin_btn_icon_dark_focused = 2130837600;
	public static final int common_google_signin_btn_icon_dark_normal = 2130837601;
	public static final int common_google_signin_btn_icon_dark_pressed = 2130837602;
	public static final int common_google_signin_btn_icon_light = 2130837603;
	public static final int common_google_signin_btn_icon_light_disabled = 2130837604;
	public static final int common_google_signin_btn_icon_light_focused = 2130837605;
	public static final int common_google_signin_btn_icon_light_normal = 2130837606;
	public static final int common_google_signin_btn_icon_light_pressed = 2130837607;
	public static final int common_google_signin_btn_text_dark = 2130837608;
	public static final int common_google_signin_btn_text_dark_disabled = 2130837609;
	public static final int common_google_signin_btn_text_dark_focused = 2130837610;
	public static final int common_google_signin_btn_text_dark_normal = 2130837611;
	public static final int common_google_signin_btn_text_dark_pressed = 2130837612;
	public static final int common_google_signin_btn_text_light = 2130837613;
	public static final int common_google_signin_btn_text_light_disabled = 2130837614;
	public static final int common_google_signin_btn_text_light_focused = 2130837615;
	public static final int common_google_signin_btn_text_light_normal = 2130837616;
	public static final int common_google_signin_btn_text_light_pressed = 2130837617;
	public static final int common_ic_googleplayservices = 2130837618;
	public static final int common_list_item_background = 2130837619;
	/**
	 * A second block of twenty with the same suffix pattern, from 2130837620 to 2130837639. The
	 * one field between the two blocks, common_list_item_background at 2130837619, shifts this
	 * block so that it begins 22 above the start of the earlier one, not 20.
	 */
	public static final int common_plus_signin_btn_icon_dark = 2130837620;
	public static final int common_plus_signin_btn_icon_dark_disabled = 2130837621;
	public static final int common_plus_signin_btn_icon_dark_focused = 2130837622;
	public static final int common_plus_signin_btn_icon_dark_normal = 2130837623;
	public static final int common_plus_signin_btn_icon_dark_pressed = 2130837624;
	public static final int common_plus_signin_btn_icon_light = 2130837625;
	public static final int common_plus_signin_btn_icon_light_disabled = 2130837626;
	public static final int common_plus_signin_btn_icon_light_focused = 2130837627;
	public static final int common_plus_signin_btn_icon_light_normal = 2130837628;
	public static final int common_plus_signin_btn_icon_light_pressed = 2130837629;
	public static final int common_plus_signin_btn_text_dark = 2130837630;
	public static final int common_plus_signin_btn_text_dark_disabled = 2130837631;
	public static final int common_plus_signin_btn_text_dark_focused = 2130837632;
	public static final int common_plus_signin_btn_text_dark_normal = 2130837633;
	public static final int common_plus_signin_btn_text_dark_pressed = 2130837634;
	public static final int common_plus_signin_btn_text_light = 2130837635;
	public static final int common_plus_signin_btn_text_light_disabled = 2130837636;
	public static final int common_plus_signin_btn_text_light_focused = 2130837637;
	public static final int common_plus_signin_btn_text_light_normal = 2130837638;
	public static final int common_plus_signin_btn_text_light_pressed = 2130837639;
	/**
	 * Value 2130837640 is base + 136. con_aa_selected comes after every common_ name because the
	 * third character 'n' follows 'm'. It comes before conpane_ because '_' sorts before 'p'.
	 */
	public static final int con_aa_selected = 2130837640;
	public static final int con_emoji_drawable = 2130837641;
	public static final int conpane_icon_closenum_n = 2130837642;
	public static final int conpane_icon_closenum_p = 2130837643;
	public static final int conpane_num_close_stateful = 2130837644;
	/**
	 * Value 2130837645 is base + 141. The convenient_category_ fields that follow are ordered by
	 * the word after the prefix, from activity to travel. Inserting a new category in the middle
	 * would need the values of every later field raised by one to keep the run unbroken.
	 */
	public static final int convenient_add_face = 2130837645;
	public static final int convenient_category_activity = 2130837646;
	public static final int convenient_category_emoji_fun = 2130837647;
	public static final int convenient_category_emoji_nature = 2130837648;
	public static final int convenient_category_flag = 2130837649;
	public static final int convenient_category_food = 2130837650;
	public static final int convenient_category_fun = 2130837651;
	public static final int convenient_category_greetings = 2130837652;
	public static final int convenient_category_history = 2130837653;
	public static final int convenient_category_kaomoji = 2130837654;
	public static final int convenient_category_kaomoji_hot = 2130837655;
	public static final int convenient_category_kaomoji_recommend = 2130837656;
	public static final int convenient_category_lifestyle = 2130837657;
	public static final int convenient_category_love = 2130837658;
	public static final int convenient_category_nature = 2130837659;
	public static final int convenient_category_objects = 2130837660;
	public static final int convenient_category_symbol = 2130837661;
	public static final int convenient_category_travel = 2130837662;
	/**
	 * convenient_delete precedes its _hover and _normal forms, with values 2130837663, 2130837664
	 * and 2130837665. This matches the pattern of a bare name sorting before its suffixed forms.
	 */
	public static final int convenient_delete = 2130837663;
	public static final int convenient_delete_hover = 2130837664;
	public static final int convenient_delete_normal = 2130837665;
	public static final int convenient_emoji_combination = 2130837666;
	public static final int convenient_emoji_like = 2130837667;
	public static final int convenient_emoji_ranking = 2130837668;
	public static final int convenient_gif_category_floating = 2130837669;
	public static final int convenient_ranking_vote_normal = 2130837670;
	public static final int convenient_ranking_vote_selected = 2130837671;
	public static final int convenient_red_point = 2130837672;
	public static final int convenient_scrollbar_drawable = 2130837673;
	public static final int convenient_scrollbar_theme_drawable = 2130837674;
	public static final int convenient_search = 2130837675;
	public static final int cursor_white = 2130837676;
	public static final int custom_skin_background = 2130837677;
	public static final int custom_skin_background_choose = 2130837678;
	public static final int custom_skin_background_hover = 2130837679;
	public static final int custom_skin_background_normal = 2130837680;
	public static final int custom_skin_button = 2130837681;
	public static final int custom_skin_button_choose = 2130837682;
	public static final int custom_skin_button_hover = 2130837683;
	public static final int custom_skin_button_normal = 2130837684;
	public static final int custom_skin_button_shape_1_hover = 2130837685;
	public static final int custom_skin_button_shape_1_normal = 2130837686;
	public static final int custom_skin_button_shape_2_hover = 2130837687;
	public static final int custom_skin_button_shape_2_normal = 2130837688;
	public static final int custom_skin_button_shape_3_hover = 2130837689;
	public static final int custom_skin_button_shape_3_normal = 2130837690;
	/**
	 * Value 2130837691 is base + 187. The custom_skin_effect_ entries that follow show that
	 * numeric suffixes are compared as characters, not as numbers.
	 */
	public static final int custom_skin_choose_pic = 2130837691;
	public static final int custom_skin_effect = 2130837692;
	/**
	 * custom_skin_effect_10 comes directly after the bare custom_skin_effect and before
	 * custom_skin_effect_2. The comparison reaches '1' versus '2', so 10 through 13 take
	 * 2130837693 to 2130837696, and 2 only gets 2130837697. There is no custom_skin_effect_1
	 * field, and its absence leaves no gap in the values.
	 */
	public static final int custom_skin_effect_10 = 2130837693;
	public static final int custom_skin_effect_11 = 2130837694;
	public static final int custom_skin_effect_12 = 2130837695;
	public static final int custom_skin_effect_13 = 2130837696;
	public static final int custom_skin_effect_2 = 2130837697;
	public static final int custom_skin_effect_3 = 2130837698;
	public static final int custom_skin_effect_4 = 2130837699;
	public static final int custom_skin_effect_5 = 2130837700;
	public static final int custom_skin_effect_6 = 2130837701;
	public static final int custom_skin_effect_7 = 2130837702;
	public static final int custom_skin_effect_8 = 2130837703;
	/**
	 * custom_skin_effect_9 is 2130837704. The word suffixes _hover, _normal, _off, _on and _on_off
	 * follow because letters sort after digits. _on comes before _on_off because it is the shorter
	 * prefix.
	 */
	public static final int custom_skin_effect_9 = 2130837704;
	public static final int custom_skin_effect_hover = 2130837705;
	public static final int custom_skin_effect_normal = 2130837706;
	public static final int custom_skin_effect_off = 2130837707;
	public static final int custom_skin_effect_on = 2130837708;
	public static final int custom_skin_effect_on_off = 2130837709;
	public static final int custom_skin_font = 2130837710;
	public static final int custom_skin_font_choose = 2130837711;
	public static final int custom_skin_font_hover = 2130837712;
	public static final int custom_skin_font_normal = 2130837713;
	public static final int default_ime_dialog_bg = 2130837714;
	public static final int default_ime_dialog_button_line = 2130837715;
	public static final int default_ime_dialog_button_red = 2130837716;
	public static final int default_ime_dialog_close = 2130837717;
	public static final int default_ime_dialog_email = 2130837718;
	public static final int default_ime_dialog_email_box = 2130837719;
	public static final int default_ime_dialog_heart = 2130837720;
	public static final int default_ime_dialog_heart_break = 2130837721;
	public static final int default_ime_dialog_rate_now = 2130837722;
	/**
	 * A single short name, valued 2130837723 = base + 219. It sorts after all default_ fields
	 * because the second character 'o' follows 'e'.
	 */
	public static final int down = 2130837723;
	public static final int drawable_emoji_popup_close = 2130837724;
	public static final int emoji_popup_close_highlight = 2130837725;
	public static final int emoji_popup_close_normal = 2130837726;
	public static final int emoji_popup_listview_background = 2130837727;
	public static final int emoji_popup_scrollbar_drawable = 2130837728;
	public static final int emoji_setting = 2130837729;
	public static final int emoji_style_setting_lower_version = 2130837730;
	public static final int enable_simeji_keyboard = 2130837731;
	public static final int enable_simeji_keyboard_background = 2130837732;
	public static final int faq_arrow_down = 2130837733;
	public static final int faq_arrow_up = 2130837734;
	public static final int faq_bad_emoji = 2130837735;
	public static final int faq_font = 2130837736;
	public static final int faq_tips_close = 2130837737;
	public static final int faq_tips_go = 2130837738;
	public static final int flag_close_n = 2130837739;
	public static final int font = 2130837740;
	public static final int funny_imoji_add_normal = 2130837741;
	public static final int funny_imoji_add_pressed = 2130837742;
	public static final int funny_imoji_add_selector = 2130837743;
	public static final int funny_imoji_all_selected = 2130837744;
	public static final int funny_imoji_all_unselected = 2130837745;
	public static final int funny_imoji_seekbar = 2130837746;
	public static final int gif_back = 2130837747;
	public static final int gif_category_normal = 2130837748;
	public static final int gif_history_normal = 2130837749;
	public static final int gif_hot_normal = 2130837750;
	public static final int giphy_icon = 2130837751;
	/**
	 * Start of two numbered runs, guide_1_ and guide_2_, at 2130837752. As with the effects above,
	 * suffix 10 sorts right after 1. guide_1_10 is 2130837753 and guide_1_2 is 2130837754, so a
	 * frame's number cannot be turned into its value by adding it to guide_1_1.
	 */
	public static final int guide_1_1 = 2130837752;
	public static final int guide_1_10 = 2130837753;
	public static final int guide_1_2 = 2130837754;
	public static final int guide_1_3 = 2130837755;
	public static final int guide_1_4 = 2130837756;
	public static final int guide_1_5 = 2130837757;
	public static final int guide_1_6 = 2130837758;
	public static final int guide_1_7 = 2130837759;
	public static final int guide_1_8 = 2130837760;
	public static final int guide_1_9 = 2130837761;
	/**
	 * guide_2_1 is 2130837762, exactly ten above guide_1_1. This holds only because each run has
	 * ten entries and nothing sorts between them. Adding or removing a field in the first run
	 * would change this distance.
	 */
	public static final int guide_2_1 = 2130837762;
	public static final int guide_2_10 = 2130837763;
	public static final int guide_2_2 = 2130837764;
	public static final int guide_2_3 = 2130837765;
	public static final int guide_2_4 = 2130837766;
	public static final int guide_2_5 = 2130837767;
	public static final int guide_2_6 = 2130837768;
	public static final int guide_2_7 = 2130837769;
	public static final int guide_2_8 = 2130837770;
	public static final int guide_2_9 = 2130837771;
	public static final int guide_enable = 2130837772;
	public static final int guide_logo = 2130837773;
	public static final int guide_question = 2130837774;
	public static final int guide_question_close = 2130837775;
	public static final int guide_question_normal = 2130837776;
	public static final int guide_question_pressed = 2130837777;
	public static final int guide_select = 2130837778;
	public static final int guide_step_1 = 2130837779;
	public static final int guide_step_2 = 2130837780;
	public static final int ic_ime_switcher_dark = 2130837781;
	public static final int ic_launcher_keyboard = 2130837782;
	public static final int ic_notify_dictionary = 2130837783;
	public static final int icn_adjust = 2130837784;
	public static final int icn_resize = 2130837785;
	public static final int icon_2_language = 2130837786;
	public static final int icon_3_setting = 2130837787;
	public static final int icon_4_feedback = 2130837788;
	public static final int icon_5_about = 2130837789;
	public static final int icon_dictionary_tips = 2130837790;
	public static final int icon_faq = 2130837791;
	public static final int icon_sound = 2130837792;
	public static final int instruction_bg = 2130837793;
	public static final int item_gallery_refresh = 2130837794;
	public static final int item_gallery_refresh_background_shape = 2130837795;
	public static final int item_sticker_background = 2130837796;
	public static final int jigsaw_start_bg = 2130837797;
	public static final int keyboard_cursor_guide_bg = 2130837798;
	public static final int keyboard_cursor_guide_yuan = 2130837799;
	public static final int keyboard_space_cursor_left = 2130837800;
	public static final int keyboard_space_cursor_right = 2130837801;
	/**
	 * Value 2130837802 is base + 298. ksw_ sorts after every keyboard_ name because the second
	 * character 's' follows 'e'.
	 */
	public static final int ksw_md_thumb = 2130837802;
	public static final int language = 2130837803;
	public static final int language_checkbox_selected = 2130837804;
	public static final int list_preference_drawable = 2130837805;
	public static final int load_fail = 2130837806;
	/**
	 * Value 2130837807 is base + 303. The zero-padded suffix keeps single-frame names such as this
	 * one in the same order whether they are compared as numbers or as characters, unlike the
	 * unpadded guide_ and custom_skin_effect_ runs.
	 */
	public static final int loading_001 = 2130837807;
	public static final int loading_progress = 2130837808;
	public static final int loading_small = 2130837809;
	public static final int local_banner_add = 2130837810;
	public static final int local_banner_backgrond = 2130837811;
	public static final int local_banner_button_shape = 2130837812;
	public static final int local_banner_color = 2130837813;
	public static final int messenger_bubble_large_blue = 2130837814;
	public static final int messenger_bubble_large_white = 2130837815;
	public static final int messenger_bubble_small_blue = 2130837816;
	public static final int messenger_bubble_small_white = 2130837817;
	public static final int messenger_button_blue_bg_round = 2130837818;
	public static final int messenger_button_blue_bg_selector = 2130837819;
	public static final int messenger_button_send_round_shadow = 2130837820;
	public static final int messenger_button_white_bg_round = 2130837821;
	public static final int messenger_button_white_bg_selector = 2130837822;
	public static final int mushroom_auto_correction_enable = 2130837823;
	public static final int mushroom_auto_correction_normal = 2130837824;
	public static final int mushroom_cloud_prediction_enable = 2130837825;
	public static final int mushroom_cloud_prediction_normal = 2130837826;
	public static final int mushroom_setting = 2130837827;
	public static final int mushroom_sound_open = 2130837828;
	public static final int mushroom_vibrate_close = 2130837829;
	public static final int mushroom_vibrate_open = 2130837830;
	public static final int mybox_add_selector = 2130837831;
	public static final int new_feature = 2130837832;
	public static final int notification_icon = 2130837833;
	public static final int page_load_error = 2130837834;
	public static final int popupsetting_button_bg = 2130837835;
	public static final int popupwindow_snapchat_bg = 2130837836;
	public static final int preference_summary_color = 2130837837;
	public static final int preference_text_color = 2130837838;
	public static final int ranking_custom_progress_bar = 2130837839;
	public static final int ranking_exellent_selector = 2130837840;
	public static final int ranking_nosignal_refresh_btn_selector = 2130837841;
	public static final int ranking_share_close = 2130837842;
	public static final int ranking_share_fangkuai_c = 2130837843;
	public static final int ranking_share_fangkuai_n = 2130837844;
	public static final int ranking_share_fb = 2130837845;
	public static final int ranking_share_fb_n = 2130837846;
	public static final int ranking_share_fb_p = 2130837847;
	public static final int ranking_share_in = 2130837848;
	public static final int ranking_share_in_n = 2130837849;
	public static final int ranking_share_in_p = 2130837850;
	public static final int ranking_share_tw = 2130837851;
	public static final int ranking_share_tw_n = 2130837852;
	public static final int ranking_share_tw_p = 2130837853;
	public static final int ranking_share_wh = 2130837854;
	public static final int ranking_share_wh_n = 2130837855;
	public static final int ranking_share_wh_p = 2130837856;
	public static final int ranking_vote_selected = 2130837857;
	public static final int search_box_shape = 2130837858;
	public static final int seek_bar_progress = 2130837859;
	public static final int seek_bar_thumb_disable = 2130837860;
	public static final int seek_bar_thumb_enable = 2130837861;
	public static final int seek_bar_thumb_selector = 2130837862;
	public static final int seekbar_thumb = 2130837863;
	public static final int seekbar_thumb_focus = 2130837864;
	/**
	 * The bare name setting is 2130837865. Every setting_ field that follows is larger, and
	 * settings_ranking_heart comes after all setting_ names because 's' sorts after '_'.
	 */
	public static final int setting = 2130837865;
	public static final int setting_check_off = 2130837866;
	public static final int setting_check_on = 2130837867;
	public static final int setting_checkbox_stateful = 2130837868;
	public static final int setting_dialog_button_cancelbg = 2130837869;
	public static final int setting_dialog_button_textbg = 2130837870;
	public static final int setting_dict_download_selector = 2130837871;
	public static final int setting_emoji_style_background = 2130837872;
	public static final int setting_faq_facebook = 2130837873;
	public static final int setting_faq_hangouts = 2130837874;
	public static final int setting_faq_htc = 2130837875;
	public static final int setting_faq_lg = 2130837876;
	public static final int setting_faq_samsung = 2130837877;
	public static final int setting_faq_twitter = 2130837878;
	public static final int setting_faq_whatsapp = 2130837879;
	public static final int setting_icon_emoji = 2130837880;
	public static final int setting_icon_person = 2130837881;
	public static final int setting_icon_share = 2130837882;
	public static final int setting_language_download_cancel = 2130837883;
	public static final int setting_language_download_cancel_pressed = 2130837884;
	public static final int setting_language_download_failed = 2130837885;
	public static final int setting_popupdialog_close = 2130837886;
	public static final int setting_smail = 2130837887;
	public static final int settings_ranking_heart = 2130837888;
	public static final int settings_ranking_heart_on = 2130837889;
	/**
	 * Value 2130837890 is base + 386. The shape_custom_skin_background_ numbers skip some suffix
	 * combinations. For example, 5 appears only as _5_keyboard_icon. Because the values are
	 * assigned by position and not by suffix, the missing combinations leave no holes in the run.
	 */
	public static final int shape_custom_skin_background_1 = 2130837890;
	public static final int shape_custom_skin_background_1_keyboard = 2130837891;
	public static final int shape_custom_skin_background_2 = 2130837892;
	public static final int shape_custom_skin_background_2_keyboard = 2130837893;
	public static final int shape_custom_skin_background_3 = 2130837894;
	public static final int shape_custom_skin_background_3_keyboard = 2130837895;
	public static final int shape_custom_skin_background_4 = 2130837896;
	public static final int shape_custom_skin_background_4_keyboard = 2130837897;
	public static final int shape_custom_skin_background_5_keyboard_icon = 2130837898;
	public static final int shape_custom_skin_background_6_keyboard = 2130837899;
	public static final int shape_custom_skin_background_6_keyboard_icon = 2130837900;
	public static final int shape_custom_skin_background_7_keyboard_icon = 2130837901;
	/**
	 * Start of the button_style_ pairs at 2130837902. For styles 1 through 6, each _hover value is
	 * one below its _normal value, because "hover" sorts before "normal".
	 */
	public static final int shape_custom_skin_button_style_1_hover = 2130837902;
	public static final int shape_custom_skin_button_style_1_normal = 2130837903;
	public static final int shape_custom_skin_button_style_2_hover = 2130837904;
	public static final int shape_custom_skin_button_style_2_normal = 2130837905;
	public static final int shape_custom_skin_button_style_3_hover = 2130837906;
	public static final int shape_custom_skin_button_style_3_normal = 2130837907;
	public static final int shape_custom_skin_button_style_4_hover = 2130837908;
	public static final int shape_custom_skin_button_style_4_normal = 2130837909;
	public static final int shape_custom_skin_button_style_5_hover = 2130837910;
	public static final int shape_custom_skin_button_style_5_normal = 2130837911;
	public static final int shape_custom_skin_button_style_6_hover = 2130837912;
	public static final int shape_custom_skin_button_style_6_normal = 2130837913;
	public static final int shape_custom_skin_effect_1 = 2130837914;
	public static final int shape_custom_skin_effect_choose = 2130837915;
	public static final int shape_share_skin_dialog_background = 2130837916;
	public static final int shape_theme_skin_choose = 2130837917;
	public static final int share = 2130837918;
	public static final int share_fab_fb = 2130837919;
	public static final int share_fab_instagram = 2130837920;
	public static final int share_fab_twitter = 2130837921;
	public static final int share_fab_whatsapp = 2130837922;
	public static final int skin_base_keyboard_divider_vertical = 2130837923;
	public static final int skin_base_keyboard_function_key_background = 2130837924;
	public static final int skin_base_keyboard_more_key_background = 2130837925;
	public static final int skin_base_keyboard_voice_keyboard = 2130837926;
	public static final int skin_black_box = 2130837927;
	public static final int skin_black_default_keyboard_key_background_hover = 2130837928;
	public static final int skin_black_default_keyboard_key_background_normal = 2130837929;
	public static final int skin_black_default_keyboard_key_background_normal_light = 2130837930;
	public static final int skin_black_icon = 2130837931;
	public static final int skin_black_keyboard_function_key_background = 2130837932;
	public static final int skin_black_keyboard_function_key_background_normal = 2130837933;
	public static final int skin_black_keyboard_key_background = 2130837934;
	public static final int skin_black_keyboard_key_background_normal = 2130837935;
	public static final int skin_black_keyboard_preview_background = 2130837936;
	public static final int skin_black_round_keyboard_key_background_hover = 2130837937;
	public static final int skin_black_round_keyboard_key_background_normal = 2130837938;
	public static final int skin_black_round_keyboard_key_background_normal_light = 2130837939;
	public static final int skin_bulin_default_keyboard_function_key_background_hover = 2130837940;
	public static final int skin_bulin_default_keyboard_function_key_background_normal = 2130837941;
	public static final int skin_button_keyboard_key_background = 2130837942;
	public static final int skin_button_keyboard_key_background_normal = 2130837943;
	public static final int skin_button_keyboard_key_background_pressed = 2130837944;
	public static final int skin_choice = 2130837945;
	public static final int skin_custom_keyboard_divider_horizontal = 2130837946;
	public static final int skin_custom_keyboard_divider_vertical = 2130837947;
	/**
	 * Value 2130837948 is base + 444. Here the two-number suffixes sort field by field, so _2_5
	 * comes before _3_1. A _light variant sits directly after the plain entry it extends, as with
	 * _2_1 and _2_1_light at 2130837948 and 2130837949.
	 */
	public static final int skin_custom_keyboard_function_key_background_2_1 = 2130837948;
	public static final int skin_custom_keyboard_function_key_background_2_1_light = 2130837949;
	public static final int skin_custom_keyboard_function_key_background_2_2 = 2130837950;
	public static final int skin_custom_keyboard_function_key_background_2_3 = 2130837951;
	public static final int skin_custom_keyboard_function_key_background_2_5 = 2130837952;
	public static final int skin_custom_keyboard_function_key_background_3_1 = 2130837953;
	public static final int skin_custom_keyboard_function_key_background_3_1_light = 2130837954;
	public static final int skin_custom_keyboard_function_key_background_3_2 = 2130837955;
	public static final int skin_custom_keyboard_function_key_background_3_3 = 2130837956;
	public static final int skin_custom_keyboard_function_key_background_3_6 = 2130837957;
	public static final int skin_custom_keyboard_key_background_2_1 = 2130837958;
	public static final int skin_custom_keyboard_key_background_2_2 = 2130837959;
	public static final int skin_custom_keyboard_key_background_2_2_light = 2130837960;
	public static final int skin_custom_keyboard_key_background_2_3 = 2130837961;
	public static final int skin_custom_keyboard_key_background_2_5 = 2130837962;
	public static final int skin_custom_keyboard_key_background_3_1 = 2130837963;
	public static final int skin_custom_keyboard_key_background_3_2 = 2130837964;
	public static final int skin_custom_keyboard_key_background_3_2_light = 2130837965;
	public static final int skin_custom_keyboard_key_background_3_3 = 2130837966;
	public static final int skin_custom_keyboard_key_background_3_6 = 2130837967;
	public static final int skin_custom_keyboard_preview_background_2_4 = 2130837968;
	public static final int skin_custom_keyboard_preview_background_2_5 = 2130837969;
	public static final int skin_custom_keyboard_preview_background_2_6 = 2130837970;
	public static final int skin_custom_keyboard_preview_background_blue = 2130837971;
	public static final int skin_custom_keyboard_preview_background_default = 2130837972;
	public static final int skin_custom_keyboard_preview_background_green = 2130837973;
	public static final int skin_custom_keyboard_preview_background_orange = 2130837974;
	public static final int skin_custom_keyboard_preview_background_purple = 2130837975;
	public static final int skin_custom_keyboard_space_background_1 = 2130837976;
	public static final int skin_default_box = 2130837977;
	public static final int skin_default_candidate_divider_horizontal = 2130837978;
	public static final int skin_default_convenient_background = 2130837979;
	public static final int skin_default_icon = 2130837980;
	public static final int skin_default_keyboard_function_key_background = 2130837981;
	public static final int skin_default_keyboard_function_key_background_normal = 2130837982;
	public static final int skin_default_keyboard_icon_delete = 2130837983;
	public static final int skin_default_keyboard_icon_delete_hover = 2130837984;
	public static final int skin_default_keyboard_icon_delete_normal = 2130837985;
	public static final int skin_default_keyboard_icon_done = 2130837986;
	public static final int skin_default_keyboard_icon_emoji = 2130837987;
	public static final int skin_default_keyboard_icon_emoji_normal = 2130837988;
	public static final int skin_default_keyboard_icon_emoji_pressed = 2130837989;
	public static final int skin_default_keyboard_icon_enter = 2130837990;
	public static final int skin_default_keyboard_icon_go = 2130837991;
	public static final int skin_default_keyboard_icon_language_switch = 2130837992;
	public static final int skin_default_keyboard_icon_language_switch_hover = 2130837993;
	public static final int skin_default_keyboard_icon_language_switch_normal = 2130837994;
	public static final int skin_default_keyboard_icon_next = 2130837995;
	public static final int skin_default_keyboard_icon_previous = 2130837996;
	public static final int skin_default_keyboard_icon_search = 2130837997;
	public static final int skin_default_keyboard_icon_send = 2130837998;
	/**
	 * Value 2130837999 is base + 495. The next field, skin_default_keyboard_icon_shift_locked, is
	 * 2130838000. The change in the decimal digits has no meaning here; the run still rises by
	 * exactly one.
	 */
	public static final int skin_default_keyboard_icon_shift = 2130837999;
	public static final int skin_default_keyboard_icon_shift_locked = 2130838000;
	public static final int skin_default_keyboard_icon_shift_shifted = 2130838001;
	public static final int skin_default_keyboard_icon_space = 2130838002;
	public static final int skin_default_keyboard_key_background = 2130838003;
	public static final int skin_default_keyboard_key_background_normal = 2130838004;
	public static final int skin_default_keyboard_preview_background = 2130838005;
	public static final int skin_default_keyboard_space_key_background_hover = 2130838006;
	public static final int skin_default_keyboard_space_key_background_normal = 2130838007;
	public static final int skin_delete = 2130838008;
	public static final int skin_done = 2130838009;
	public static final int skin_effect_basketball = 2130838010;
	public static final int skin_effect_butter = 2130838011;
	public static final int skin_effect_dog = 2130838012;
	public static final int skin_effect_ghost = 2130838013;
	public static final int skin_effect_heart = 2130838014;
	public static final int skin_effect_icecream = 2130838015;
	public static final int skin_effect_mauley = 2130838016;
	public static final int skin_effect_money = 2130838017;
	public static final int skin_effect_pop = 2130838018;
	public static final int skin_effect_pumpkin = 2130838019;
	public static final int skin_effect_ring = 2130838020;
	public static final int skin_effect_skull = 2130838021;
	public static final int skin_gallery_loading_pending = 2130838022;
	public static final int skin_gallery_loading_pending_white = 2130838023;
	public static final int skin_hollow_default_keyboard_function_key_background_hover = 2130838024;
	public static final int skin_hollow_default_keyboard_function_key_background_normal = 2130838025;
	public static final int skin_hollow_round_keyboard_function_key_background_hover = 2130838026;
	public static final int skin_hollow_round_keyboard_function_key_background_normal = 2130838027;
	public static final int skin_iron_default_keyboard_function_key_background_hover = 2130838028;
	public static final int skin_iron_default_keyboard_function_key_background_normal = 2130838029;
	/**
	 * Start of eight loading frames, each followed by a _white partner, from 2130838030 to
	 * 2130838045. Because the two kinds alternate, the plain frames sit two apart.
	 * skin_loading_008 is 2130838030 + 2 × 7 = 2130838044.
	 */
	public static final int skin_loading_001 = 2130838030;
	public static final int skin_loading_001_white = 2130838031;
	public static final int skin_loading_002 = 2130838032;
	public static final int skin_loading_002_white = 2130838033;
	public static final int skin_loading_003 = 2130838034;
	public static final int skin_loading_003_white = 2130838035;
	public static final int skin_loading_004 = 2130838036;
	public static final int skin_loading_004_white = 2130838037;
	public static final int skin_loading_005 = 2130838038;
	public static final int skin_loading_005_white = 2130838039;
	public static final int skin_loading_006 = 2130838040;
	public static final int skin_loading_006_white = 2130838041;
	public static final int skin_loading_007 = 2130838042;
	public static final int skin_loading_007_white = 2130838043;
	public static final int skin_loading_008 = 2130838044;
	public static final int skin_loading_008_white = 2130838045;
	public static final int skin_local_tips_bg_selector = 2130838046;
	public static final int skin_local_tips_circle = 2130838047;
	public static final int skin_local_tips_textcolor_selector = 2130838048;
	public static final int skin_material_keyboard_divider_horizontal = 2130838049;
	public static final int skin_preview_loading_pending = 2130838050;
	public static final int skin_preview_theme_bt_selector = 2130838051;
	public static final int skin_technical_keyboard_divider_horizontal = 2130838052;
	public static final int skin_theme2_icon = 2130838053;
	public static final int skin_theme3_icon = 2130838054;
	public static final int skin_white_default_keyboard_key_background_hover = 2130838055;
	public static final int skin_white_default_keyboard_key_background_hover_light = 2130838056;
	public static final int skin_white_default_keyboard_key_background_normal = 2130838057;
	public static final int skin_white_round_keyboard_key_background_hover = 2130838058;
	public static final int skin_white_round_keyboard_key_background_hover_light = 2130838059;
	public static final int skin_white_round_keyboard_key_background_normal = 2130838060;
	/**
	 * Value 2130838061 is base + 557. It sorts before skinstore_bg_shape because at the seventh
	 * character 'o' precedes 't'. Renaming any field here changes its place in the order as well
	 * as every reference that uses the old name.
	 */
	public static final int skinsotre_image_load_small = 2130838061;
	public static final int skinstore_bg_shape = 2130838062;
	public static final int slidericon_text_big = 2130838063;
	public static final int slidericon_text_small = 2130838064;
	public static final int space_left = 2130838065;
	public static final int space_right = 2130838066;
	/**
	 * Value 2130838067 is base + 563. The spoof_ and stamp_ fields that follow keep the step of
	 * one. Inserting a field here would also raise the values of every field after it, through to
	 * the end of the run, if the run is to stay unbroken.
	 */
	public static final int spoof_doge_1 = 2130838067;
	public static final int spoof_dynamic_tab = 2130838068;
	public static final int spoof_maker_tab = 2130838069;
	public static final int stamp_add_content = 2130838070;
	public static final int sticker_mybox_empty = 2130838071;
	public static final int sticker_mybox_move = 2130838072;
	public static final int subtype_checkbox_checked = 2130838073;
	public static final int subtype_checkbox_unchecked = 2130838074;
	public static final int sug_ic_search = 2130838075;
	public static final int tab_number_corner = 2130838076;
	/**
	 * A single short name, valued 2130838077 = base + 573. It sorts after tab_number_corner
	 * because 'u' follows 't', and before update_ because it is a prefix of those names.
	 */
	public static final int up = 2130838077;
	public static final int update_dialog_background = 2130838078;
	public static final int update_dialog_button_blue = 2130838079;
	public static final int update_dialog_button_line = 2130838080;
	public static final int update_icon_mybox = 2130838081;
	public static final int voice_setting = 2130838082;
	/**
	 * Last and largest value, base + 579 = 2130838083. Integer.MAX_VALUE is 2147483647, which
	 * leaves 16645564 values above this one, so fields appended at the end with the same step of
	 * one stay positive int literals.
	 */
	public static final int xml_seat_shape = 2130838083;
}
