/*
 * Names the app's display texts; renaming a constant means renaming its resource entry too, or the
 * lookup by name no longer matches. The names fall into groups for the game and its menu, level
 * selection, rating, rules, the main menu, the pro-version and more-puzzles offers, and sign-in.
 */
package com.pelvavik.engine;

/**
 * Text names; each is a string of res/values/strings.xml under the same name.
 */
public enum Strings
{
    game_title, game_won_title, game_won_text, game_won_ok_button_text,
    game_menu_header_text, close_menu_button_text, fill_empty_cells_button_text,
    start_over_menu_button_text, goto_advanced_mode_button_text, goto_simple_mode_button_text,
    day_theme_button_text, night_theme_button_text,
    game_cb_dialog_text, game_cb_restart_button_text, game_cb_cancel_button_text,
    select_level_title, level1_diff, level2_diff, level3_diff, level4_diff, level5_diff, level6_diff,
    levels_cb_dialog_text, levels_resume_button_text, levels_restart_button_text, levels_cancel_button_text,
    ratebox_text, ratebox_rate_button_text, ratebox_cancel_button_text, rate_button_text,
    rules_button_text, rules_title,
    rules_text1, rules_text2, rules_text3, rules_text4, rules_text5, rules_text6, rules_text7, rules_text8, rules_text9,
    play_button_text, pro_version_button_text, proversion_dialog_message_text_android,
    proversion_dialog_goto_button_text_android, proversion_dialog_cancel_button_text,
    more_puzzles_button_text, more_puzzles_title, more_puzzles_text,
    signin_button_text, signin_dialog_text, signin_dialog_cancel_button, signin_dialog_set_button,
    signed_in_successfully, version_text
}
