/*
 * Declares a fixed table of int identifiers, one per named keyboard layout, layout set, row, key,
 * key style, preference screen, skin configuration or method entry, with nothing computed at run
 * time. Each constant is a compile-time literal, so Java copies its value into every class that
 * reads it instead of reading it from this class. The values start at 2131034112 and rise by
 * exactly one per constant in declaration order. Declaration order is ascending by name, so every
 * value is distinct and a name's value follows from its sort position. Callers share no mutable
 * state through this table and need no call order.
 */
package com.lantavel.resources;

/**
 * Being final, the class cannot be subclassed, and every member is static, so it is used only
 * through the class name. Because the fields are constant variables, a changed value here reaches
 * a compiled caller only when that caller is rebuilt too. A partial rebuild leaves the caller
 * holding the old number.
 */
public final class KeyboardResourceIds {
	/**
	 * The kbd_ group has 42 constants, from 2131034112 to 2131034153. Of these, 35 share a
	 * language or layout suffix with a keyboard_layout_set_ constant and a rows_ constant. The
	 * other seven (more_keys_keyboard_template, number, password_num, phone, phone_symbols,
	 * symbols and symbols_shift) have no keyboard_layout_set_ counterpart.
	 */
	public static final int kbd_arabic = 2131034112;
	public static final int kbd_armenian_phonetic =  2131034113;
	public static final int kbd_azerty = 2131034114;
	public static final int kbd_bengali = 2131034115;
	public static final int kbd_bulgarian = 2131034116;
	public static final int kbd_bulgarian_bds = 2131034117;
	public static final int kbd_colemak = 2131034118;
	public static final int kbd_dvorak = 2131034119;
	public static final int kbd_east_slavic = 2131034120;
	public static final int kbd_farsi = 2131034121;
	public static final int kbd_georgian = 2131034122;
	public static final int kbd_greek = 2131034123;
	public static final int kbd_hebrew = 2131034124;
	public static final int kbd_hindi = 2131034125;
	public static final int kbd_hindi_compact = 2131034126;
	public static final int kbd_kannada = 2131034127;
	public static final int kbd_khmer = 2131034128;
	public static final int kbd_lao = 2131034129;
	public static final int kbd_malayalam = 2131034130;
	public static final int kbd_marathi = 2131034131;
	public static final int kbd_mongolian = 2131034132;
	/**
	 * This name sorts between mongolian and myanmar, so its value 2131034133 sits inside the run
	 * of language-named kbd_ values. Any numeric range test over the kbd_ values would therefore
	 * include it along with the layouts around it.
	 */
	public static final int kbd_more_keys_keyboard_template = 2131034133;
	public static final int kbd_myanmar = 2131034134;
	public static final int kbd_nepali_romanized = 2131034135;
	public static final int kbd_nepali_traditional = 2131034136;
	public static final int kbd_nordic = 2131034137;
	public static final int kbd_number = 2131034138;
	public static final int kbd_password_num = 2131034139;
	public static final int kbd_pcqwerty = 2131034140;
	public static final int kbd_phone = 2131034141;
	public static final int kbd_phone_symbols = 2131034142;
	/**
	 * Worked example: kbd_qwerty is the 32nd constant, so its value is 2131034112 + 31 =
	 * 2131034143. Inserting a constant above it in name order while keeping the one-step numbering
	 * would raise this value and every later one by one.
	 */
	public static final int kbd_qwerty = 2131034143;
	public static final int kbd_qwertz = 2131034144;
	public static final int kbd_sinhala = 2131034145;
	public static final int kbd_south_slavic = 2131034146;
	public static final int kbd_spanish = 2131034147;
	public static final int kbd_swiss = 2131034148;
	public static final int kbd_symbols = 2131034149;
	public static final int kbd_symbols_shift = 2131034150;
	public static final int kbd_tamil = 2131034151;
	public static final int kbd_telugu = 2131034152;
	public static final int kbd_thai = 2131034153;
	/**
	 * The key_ group holds 19 constants, from 2131034154 to 2131034172. It comes before
	 * keyboard_layout_set_ because the underscore (95) sorts below the letter b (98) in ASCII, so
	 * key_ precedes keyboard.
	 */
	public static final int key_armenian_sha = 2131034154;
	public static final int key_armenian_xeh = 2131034155;
	public static final int key_comma = 2131034156;
	public static final int key_emoji = 2131034157;
	public static final int key_period = 2131034158;
	public static final int key_space_5kw = 2131034159;
	public static final int key_space_symbols = 2131034160;
	/**
	 * The key_styles_ entries take 11 consecutive values, from 2131034161 to 2131034171. The four
	 * currency variants sort directly after plain key_styles_currency because it is a prefix of
	 * their names.
	 */
	public static final int key_styles_actions = 2131034161;
	public static final int key_styles_common = 2131034162;
	public static final int key_styles_currency = 2131034163;
	public static final int key_styles_currency_dollar = 2131034164;
	public static final int key_styles_currency_euro = 2131034165;
	public static final int key_styles_currency_generic = 2131034166;
	public static final int key_styles_enter = 2131034167;
	public static final int key_styles_less_greater = 2131034168;
	public static final int key_styles_navigate_more_keys = 2131034169;
	public static final int key_styles_number = 2131034170;
	public static final int key_styles_settings = 2131034171;
	public static final int key_thai_kho_khuat = 2131034172;
    /**
     * The keyboard_layout_set_ group holds 35 constants, from 2131034173 to 2131034207, one for
     * each language suffix in kbd_. The numeric gap between matching names is not constant: it is
     * 61 for arabic, 60 for myanmar because kbd_more_keys_keyboard_template sorts between them,
     * and 54 for thai. Matching a layout set to its kbd_ entry must therefore go by name, not by
     * arithmetic.
     */
    public static final int keyboard_layout_set_arabic = 2131034173;
    public static final int keyboard_layout_set_armenian_phonetic = 2131034174;
    public static final int keyboard_layout_set_azerty = 2131034175;
    public static final int keyboard_layout_set_bengali = 2131034176;
    public static final int keyboard_layout_set_bulgarian = 2131034177;
    public static final int keyboard_layout_set_bulgarian_bds = 2131034178;
    public static final int keyboard_layout_set_colemak = 2131034179;
    public static final int keyboard_layout_set_dvorak = 2131034180;
    public static final int keyboard_layout_set_east_slavic = 2131034181;
    public static final int keyboard_layout_set_farsi = 2131034182;
    public static final int keyboard_layout_set_georgian = 2131034183;
    public static final int keyboard_layout_set_greek = 2131034184;
    public static final int keyboard_layout_set_hebrew = 2131034185;
    public static final int keyboard_layout_set_hindi = 2131034186;
    public static final int keyboard_layout_set_hindi_compact = 2131034187;
    public static final int keyboard_layout_set_kannada = 2131034188;
    public static final int keyboard_layout_set_khmer = 2131034189;
    public static final int keyboard_layout_set_lao = 2131034190;
    public static final int keyboard_layout_set_malayalam = 2131034191;
    public static final int keyboard_layout_set_marathi = 2131034192;
    public static final int keyboard_layout_set_mongolian = 2131034193;
    public static final int keyboard_layout_set_myanmar = 2131034194;
    public static final int keyboard_layout_set_nepali_romanized = 2131034195;
    public static final int keyboard_layout_set_nepali_traditional = 2131034196;
    public static final int keyboard_layout_set_nordic = 2131034197;
    public static final int keyboard_layout_set_pcqwerty = 2131034198;
    public static final int keyboard_layout_set_qwerty = 2131034199;
    public static final int keyboard_layout_set_qwertz = 2131034200;
    public static final int keyboard_layout_set_sinhala = 2131034201;
    public static final int keyboard_layout_set_south_slavic = 2131034202;
    public static final int keyboard_layout_set_spanish = 2131034203;
    public static final int keyboard_layout_set_swiss = 2131034204;
    public static final int keyboard_layout_set_tamil = 2131034205;
    public static final int keyboard_layout_set_telugu = 2131034206;
    public static final int keyboard_layout_set_thai = 2131034207;
    /**
     * The keys_ group holds nine constants. Digits in suffixes such as arabic3_left or
     * pcqwerty2_right3 are only part of the names and do not affect the values, which follow sort
     * position. For example, keys_pcqwerty2_right3 is 2131034213, one above keys_parentheses.
     */
    public static final int keys_arabic3_left = 2131034208;
    public static final int keys_curly_brackets = 2131034209;
    public static final int keys_dvorak_123 = 2131034210;
    public static final int keys_farsi3_right = 2131034211;
    public static final int keys_parentheses = 2131034212;
    public static final int keys_pcqwerty2_right3 = 2131034213;
    public static final int keys_pcqwerty3_right2 = 2131034214;
    public static final int keys_pcqwerty4_right3 = 2131034215;
    public static final int keys_square_brackets = 2131034216;
	/**
	 * The keystyle_devanagari_ group holds 17 constants, from 2131034217 to 2131034233. Every
	 * sign_ name sorts ahead of every vowel_sign_ name, so the five sign styles come first, then
	 * the twelve vowel-sign styles.
	 */
	public static final int keystyle_devanagari_sign_anusvara = 2131034217;
	public static final int keystyle_devanagari_sign_candrabindu = 2131034218;
	public static final int keystyle_devanagari_sign_nukta = 2131034219;
	public static final int keystyle_devanagari_sign_virama = 2131034220;
	public static final int keystyle_devanagari_sign_visarga = 2131034221;
	public static final int keystyle_devanagari_vowel_sign_aa = 2131034222;
	public static final int keystyle_devanagari_vowel_sign_ai = 2131034223;
	public static final int keystyle_devanagari_vowel_sign_au = 2131034224;
	public static final int keystyle_devanagari_vowel_sign_candra_e = 2131034225;
	public static final int keystyle_devanagari_vowel_sign_candra_o = 2131034226;
	public static final int keystyle_devanagari_vowel_sign_e = 2131034227;
	public static final int keystyle_devanagari_vowel_sign_i = 2131034228;
	public static final int keystyle_devanagari_vowel_sign_ii = 2131034229;
	public static final int keystyle_devanagari_vowel_sign_o = 2131034230;
	public static final int keystyle_devanagari_vowel_sign_u = 2131034231;
	public static final int keystyle_devanagari_vowel_sign_uu = 2131034232;
	public static final int keystyle_devanagari_vowel_sign_vocalic_r = 2131034233;
	/**
	 * This bare name sits alone between the keystyle_ and prefs_ groups. Its value 2131034234 is
	 * one above keystyle_devanagari_vowel_sign_vocalic_r.
	 */
	public static final int method = 2131034234;
	/**
	 * The prefs_ group holds eight constants, from 2131034235 to 2131034242. The two prefs_screen_
	 * names sort after prefs_preferences because s follows p.
	 */
	public static final int prefs_advanced = 2131034235;
	public static final int prefs_correction = 2131034236;
	public static final int prefs_gesture = 2131034237;
	public static final int prefs_main = 2131034238;
	public static final int prefs_preferences = 2131034239;
	public static final int prefs_screen_gesture = 2131034240;
	public static final int prefs_screen_multilingual = 2131034241;
	public static final int prefs_sound_vibrate = 2131034242;
	/**
	 * These four row_ entries each carry a single row number (4 or 5) in the name. They sort
	 * before every rowkeys_ and rows_ constant because the underscore after row is lower than both
	 * k and s.
	 */
	public static final int row_pcqwerty5 = 2131034243;
    public static final int row_qwerty4 = 2131034244;
    public static final int row_symbols4 = 2131034245;
    public static final int row_symbols_shift4 = 2131034246;
    /**
     * The rowkeys_ group holds 115 constants, from 2131034247 to 2131034361, with numbered row
     * suffixes per layout. Most layouts have rows 1 to 3, while armenian_phonetic, khmer, lao,
     * myanmar and thai also have row 4. Some have fewer: nordic and swiss have 1 and 2, qwertz has
     * 1 and 3, and spanish has only 2. So a lookup that builds a name from a layout and a row
     * number will not find every combination here.
     */
    public static final int rowkeys_arabic1 = 2131034247;
    public static final int rowkeys_arabic2 = 2131034248;
    public static final int rowkeys_arabic3 = 2131034249;
    public static final int rowkeys_armenian_phonetic1 = 2131034250;
    public static final int rowkeys_armenian_phonetic2 = 2131034251;
    public static final int rowkeys_armenian_phonetic3 = 2131034252;
    public static final int rowkeys_armenian_phonetic4 = 2131034253;
    public static final int rowkeys_azerty1 = 2131034254;
    public static final int rowkeys_azerty2 = 2131034255;
    public static final int rowkeys_azerty3 = 2131034256;
    public static final int rowkeys_bengali1 = 2131034257;
    public static final int rowkeys_bengali2 = 2131034258;
    public static final int rowkeys_bengali3 = 2131034259;
    public static final int rowkeys_bulgarian1 = 2131034260;
    public static final int rowkeys_bulgarian2 = 2131034261;
    public static final int rowkeys_bulgarian3 = 2131034262;
    public static final int rowkeys_bulgarian_bds1 = 2131034263;
    public static final int rowkeys_bulgarian_bds2 = 2131034264;
    public static final int rowkeys_bulgarian_bds3 = 2131034265;
    public static final int rowkeys_colemak1 = 2131034266;
    public static final int rowkeys_colemak2 = 2131034267;
    public static final int rowkeys_colemak3 = 2131034268;
    public static final int rowkeys_dvorak1 = 2131034269;
    public static final int rowkeys_dvorak2 = 2131034270;
    public static final int rowkeys_dvorak3 = 2131034271;
    public static final int rowkeys_east_slavic1 = 2131034272;
    public static final int rowkeys_east_slavic2 = 2131034273;
    public static final int rowkeys_east_slavic3 = 2131034274;
    public static final int rowkeys_farsi1 = 2131034275;
    public static final int rowkeys_farsi2 = 2131034276;
    public static final int rowkeys_farsi3 = 2131034277;
    public static final int rowkeys_georgian1 = 2131034278;
    public static final int rowkeys_georgian2 = 2131034279;
    public static final int rowkeys_georgian3 = 2131034280;
    public static final int rowkeys_greek1 = 2131034281;
    public static final int rowkeys_greek2 = 2131034282;
    public static final int rowkeys_greek3 = 2131034283;
    public static final int rowkeys_hebrew1 = 2131034284;
    public static final int rowkeys_hebrew2 = 2131034285;
    public static final int rowkeys_hebrew3 = 2131034286;
    public static final int rowkeys_hindi1 = 2131034287;
    public static final int rowkeys_hindi2 = 2131034288;
    public static final int rowkeys_hindi3 = 2131034289;
    public static final int rowkeys_hindi_compact1 = 2131034290;
    public static final int rowkeys_hindi_compact2 = 2131034291;
    public static final int rowkeys_hindi_compact3 = 2131034292;
    public static final int rowkeys_kannada1 = 2131034293;
    public static final int rowkeys_kannada2 = 2131034294;
    public static final int rowkeys_kannada3 = 2131034295;
    public static final int rowkeys_khmer1 = 2131034296;
    public static final int rowkeys_khmer2 = 2131034297;
    public static final int rowkeys_khmer3 = 2131034298;
    public static final int rowkeys_khmer4 = 2131034299;
    public static final int rowkeys_lao1 = 2131034300;
    public static final int rowkeys_lao2 = 2131034301;
    public static final int rowkeys_lao3 = 2131034302;
    public static final int rowkeys_lao4 = 2131034303;
    public static final int rowkeys_malayalam1 = 2131034304;
    public static final int rowkeys_malayalam2 = 2131034305;
    public static final int rowkeys_malayalam3 = 2131034306;
    public static final int rowkeys_marathi1 = 2131034307;
    public static final int rowkeys_marathi2 = 2131034308;
    public static final int rowkeys_marathi3 = 2131034309;
    public static final int rowkeys_mongolian1 = 2131034310;
    public static final int rowkeys_mongolian2 = 2131034311;
    public static final int rowkeys_mongolian3 = 2131034312;
    public static final int rowkeys_myanmar1 = 2131034313;
    public static final int rowkeys_myanmar2 = 2131034314;
    public static final int rowkeys_myanmar3 = 2131034315;
    public static final int rowkeys_myanmar4 = 2131034316;
    public static final int rowkeys_nepali_romanized1 = 2131034317;
    public static final int rowkeys_nepali_romanized2 = 2131034318;
    public static final int rowkeys_nepali_romanized3 = 2131034319;
    public static final int rowkeys_nepali_traditional1 = 2131034320;
    public static final int rowkeys_nepali_traditional2 = 2131034321;
    /**
     * The third nepali_traditional row is given as three split names (left6, right3, right5)
     * rather than a single entry ending in 3. In name order left sorts before right and 3 before
     * 5, giving values 2131034322, 2131034323 and 2131034324.
     */
    public static final int rowkeys_nepali_traditional3_left6 = 2131034322;
    public static final int rowkeys_nepali_traditional3_right3 = 2131034323;
    public static final int rowkeys_nepali_traditional3_right5 = 2131034324;
    public static final int rowkeys_nordic1 = 2131034325;
    public static final int rowkeys_nordic2 = 2131034326;
    /**
     * pcqwerty1_shift comes right after pcqwerty1 and before pcqwerty2 because the comparison is
     * decided at the digit, where 1 sorts below 2. The shift entry therefore takes 2131034328 and
     * pushes every later rowkeys_pcqwerty value up by one.
     */
    public static final int rowkeys_pcqwerty1 = 2131034327;
    public static final int rowkeys_pcqwerty1_shift = 2131034328;
    public static final int rowkeys_pcqwerty2 = 2131034329;
    public static final int rowkeys_pcqwerty3 = 2131034330;
    public static final int rowkeys_pcqwerty4 = 2131034331;
    public static final int rowkeys_qwerty1 = 2131034332;
    public static final int rowkeys_qwerty2 = 2131034333;
    public static final int rowkeys_qwerty3 = 2131034334;
    public static final int rowkeys_qwertz1 = 2131034335;
    public static final int rowkeys_qwertz3 = 2131034336;
    public static final int rowkeys_sinhala1 = 2131034337;
    public static final int rowkeys_sinhala2 = 2131034338;
    public static final int rowkeys_sinhala3 = 2131034339;
    public static final int rowkeys_south_slavic1 = 2131034340;
    public static final int rowkeys_south_slavic2 = 2131034341;
    public static final int rowkeys_south_slavic3 = 2131034342;
    public static final int rowkeys_spanish2 = 2131034343;
    public static final int rowkeys_swiss1 = 2131034344;
    public static final int rowkeys_swiss2 = 2131034345;
    public static final int rowkeys_symbols1 = 2131034346;
    public static final int rowkeys_symbols2 = 2131034347;
    public static final int rowkeys_symbols3 = 2131034348;
    public static final int rowkeys_symbols_shift1 = 2131034349;
    public static final int rowkeys_symbols_shift2 = 2131034350;
    public static final int rowkeys_symbols_shift3 = 2131034351;
    public static final int rowkeys_tamil1 = 2131034352;
    public static final int rowkeys_tamil2 = 2131034353;
    public static final int rowkeys_tamil3 = 2131034354;
    public static final int rowkeys_telugu1 = 2131034355;
    public static final int rowkeys_telugu2 = 2131034356;
    public static final int rowkeys_telugu3 = 2131034357;
    public static final int rowkeys_thai1 = 2131034358;
    public static final int rowkeys_thai2 = 2131034359;
    public static final int rowkeys_thai3 = 2131034360;
    public static final int rowkeys_thai4 = 2131034361;
    /**
     * The rows_ group holds 42 constants, from 2131034362 to 2131034403. It covers the same 35
     * language suffixes as keyboard_layout_set_, plus number, number_normal, number_password,
     * phone, phone_symbols, symbols and symbols_shift.
     */
    public static final int rows_arabic = 2131034362;
    public static final int rows_armenian_phonetic = 2131034363;
    public static final int rows_azerty = 2131034364;
    public static final int rows_bengali = 2131034365;
    public static final int rows_bulgarian = 2131034366;
    public static final int rows_bulgarian_bds = 2131034367;
    public static final int rows_colemak = 2131034368;
    public static final int rows_dvorak = 2131034369;
    public static final int rows_east_slavic = 2131034370;
    public static final int rows_farsi = 2131034371;
    public static final int rows_georgian = 2131034372;
    public static final int rows_greek = 2131034373;
    public static final int rows_hebrew = 2131034374;
    public static final int rows_hindi = 2131034375;
    public static final int rows_hindi_compact = 2131034376;
    public static final int rows_kannada = 2131034377;
    public static final int rows_khmer = 2131034378;
    public static final int rows_lao = 2131034379;
    public static final int rows_malayalam = 2131034380;
    public static final int rows_marathi = 2131034381;
    public static final int rows_mongolian = 2131034382;
    public static final int rows_myanmar = 2131034383;
    public static final int rows_nepali_romanized = 2131034384;
    public static final int rows_nepali_traditional = 2131034385;
    public static final int rows_nordic = 2131034386;
    /**
     * Three number entries appear here, while kbd_ has kbd_number and kbd_password_num. The
     * password names differ in word order between the two groups (number_password here,
     * password_num there), so the rows_ name cannot be built from the kbd_ name by adding or
     * dropping a prefix alone.
     */
    public static final int rows_number = 2131034387;
    public static final int rows_number_normal = 2131034388;
    public static final int rows_number_password = 2131034389;
    public static final int rows_pcqwerty = 2131034390;
    public static final int rows_phone = 2131034391;
    public static final int rows_phone_symbols = 2131034392;
    public static final int rows_qwerty = 2131034393;
    public static final int rows_qwertz = 2131034394;
    public static final int rows_sinhala = 2131034395;
    public static final int rows_south_slavic = 2131034396;
    public static final int rows_spanish = 2131034397;
    public static final int rows_swiss = 2131034398;
    public static final int rows_symbols = 2131034399;
    public static final int rows_symbols_shift = 2131034400;
    public static final int rows_tamil = 2131034401;
    public static final int rows_telugu = 2131034402;
    public static final int rows_thai = 2131034403;
	/**
	 * The skin_ group holds 15 constants, from 2131034404 to 2131034418. skin_default_config sorts
	 * after all the custom entries because d follows c, which is why it is the last skin value
	 * rather than sitting beside skin_base_config.
	 */
	public static final int skin_base_config = 2131034404;
	public static final int skin_black_config = 2131034405;
	public static final int skin_button_config = 2131034406;
	public static final int skin_custom_1_config = 2131034407;
	public static final int skin_custom_2_1_config = 2131034408;
	public static final int skin_custom_2_2_config = 2131034409;
	public static final int skin_custom_2_3_config = 2131034410;
	public static final int skin_custom_2_4_config = 2131034411;
	public static final int skin_custom_2_5_config = 2131034412;
	public static final int skin_custom_3_1_config = 2131034413;
	public static final int skin_custom_3_2_config = 2131034414;
	public static final int skin_custom_3_3_config = 2131034415;
	public static final int skin_custom_3_4_config = 2131034416;
	/**
	 * This entry's value 2131034417 is one above skin_custom_3_4_config. The value follows
	 * declaration position, not the digits in the name.
	 */
	public static final int skin_custom_3_6_config = 2131034417;
	public static final int skin_default_config = 2131034418;
	/**
	 * As the 308th and last constant, subtype_method holds 2131034112 + 307 = 2131034419. Under
	 * the sorted one-step scheme, only a new name that sorts after this one can be added without
	 * renumbering existing constants. Any other insertion shifts every value below it, and
	 * compiled callers must then be rebuilt to match.
	 */
	public static final int subtype_method = 2131034419;
}
