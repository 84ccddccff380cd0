/*
 * Holds one set of colour and image values for the screens to read, filled by one of two methods
 * that each assign every field and save the choice under the key IS_NIGHT_THEME. The constructor
 * reads that key once and calls the matching method; switching themes later is a call to the other
 * method. The values are plain public fields, so anything that copied a value out earlier keeps
 * the old theme until it reads the field again.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.Color;
import com.pelvavik.engine.Images;
import com.pelvavik.engine.uHost;

/**
 * Colours and images of the day and night themes. The choice is kept in host storage, so the
 * next start opens in the same theme.
 */
public class Theme {

    /**
     * True exactly when the night values are loaded; each theme method sets it together with the
     * stored key.
     */
    public boolean IS_NIGHT_THEME;

    public int MENUSCREEN_BACKGROUND;
    public int MENU_BUTTON_BACKGROUND_COLOR;
    public int MENU_BUTTON_BORDER_COLOR;
    public int MENU_BUTTON_TEXT_COLOR;
    public int SIGNIN_BUTTON_BORDER_COLOR;
    public int VERSION_TEXT_COLOR;
    public int RULES_TEXT_COLOR;
    public int MORE_PUZZLES_TEXT_COLOR;
    public int MORE_PUZZLE_ITEM_BORDER_COLOR;
    public Images MAINMENU_LOGO;

    public int HEADER_BACKGROUND_COLOR;
    public int HEADER_BORDER_COLOR;
    public int HEADER_LABEL_TEXT_COLOR;
    public Images HEADER_BACKBUTTON_IMAGE;
    public Images HEADER_MENUBUTTON_IMAGE;
    public Images HEADER_UNDOBUTTON_IMAGE;

    public int LEVEL_ITEM_BKG_COLOR_NEW;
    public int LEVEL_ITEM_BKG_COLOR_NEW_PRESSED;
    public int LEVEL_ITEM_BORDER_COLOR;
    public int LEVEL_ITEM_TEXT_COLOR;
    public Images LEVEL_ITEM_BKG_IMAGE_INPROGRESS;
    public Images LEVEL_ITEM_BKG_IMAGE_COMPLETE;

    public int DIALOG_BACKGROUND_COLOR;
    public int DIALOG_BORDER_COLOR;

    public int GAME_BACKGROUND_COLOR;
    public int FIELD_BACKGROUND;
    public int SELECTED_CELL_BKG;
    public int BOLD_BORDER_COLOR;
    public int GAME_DIAGCELL_COLOR;
    public int GAME_USER_DIGIT_COLOR;
    public int GAME_BUTTON_OFFBKG;
    public int GAME_BUTTON_ONBKG;
    public int GAME_BUTTON_BORDER_COLOR;
    public int GAME_BUTTON_TEXT_OFFCOLOR;
    public int GAME_BUTTON_TEXT_ONCOLOR;
    public int GAME_DRAFTBUTTON_OFFBKG;
    public int GAME_DRAFTBUTTON_ONBKG;
    public int GAME_DRAFTBUTTON_BORDER_COLOR;
    public int GAME_DRAFTBUTTON_BLACK_OFF;
    public int GAME_DRAFTBUTTON_OFFGRAY;

    /**
     * Applies the theme kept in storage; day when none is kept.
     */
    public Theme(uHost host) {
        // Either branch writes the key back, so after construction storage always holds the
        // current choice.
        if (host.localStorage_getBooleanItem("IS_NIGHT_THEME")) DarkTheme(host);
        else WhiteTheme(host);
    }

    /**
     * Sets the day values and saves false. The two methods assign the same fields in the same
     * order, so a new field needs a line in both; otherwise it keeps whatever the previous theme
     * set, or its default before any theme has run.
     */
    public void WhiteTheme(uHost host) {
        IS_NIGHT_THEME = false;
        host.localStorage_setBooleanItem("IS_NIGHT_THEME", false);

        MENUSCREEN_BACKGROUND = Color.rgb(236, 240, 245);
        MENU_BUTTON_BACKGROUND_COLOR = Color.rgb(255, 255, 255);
        MENU_BUTTON_BORDER_COLOR = Color.rgb(70, 90, 120);
        MENU_BUTTON_TEXT_COLOR = Color.rgb(20, 30, 50);
        SIGNIN_BUTTON_BORDER_COLOR = Color.rgb(30, 140, 60);
        VERSION_TEXT_COLOR = Color.rgb(90, 90, 90);
        RULES_TEXT_COLOR = Color.rgb(20, 20, 20);
        MORE_PUZZLES_TEXT_COLOR = Color.rgb(20, 20, 20);
        MORE_PUZZLE_ITEM_BORDER_COLOR = Color.rgb(70, 90, 120);
        MAINMENU_LOGO = Images.logo;

        HEADER_BACKGROUND_COLOR = Color.rgb(200, 215, 235);
        HEADER_BORDER_COLOR = Color.rgb(70, 90, 120);
        HEADER_LABEL_TEXT_COLOR = Color.rgb(20, 30, 50);
        HEADER_BACKBUTTON_IMAGE = Images.back_button;
        HEADER_MENUBUTTON_IMAGE = Images.menu_button;
        HEADER_UNDOBUTTON_IMAGE = Images.undo_button;

        LEVEL_ITEM_BKG_COLOR_NEW = Color.rgb(255, 255, 255);
        LEVEL_ITEM_BKG_COLOR_NEW_PRESSED = Color.rgb(190, 200, 215);
        LEVEL_ITEM_BORDER_COLOR = Color.rgb(70, 90, 120);
        LEVEL_ITEM_TEXT_COLOR = Color.rgb(20, 30, 50);
        // The level status images are the same in both themes; only the colours of a blank level
        // differ.
        LEVEL_ITEM_BKG_IMAGE_INPROGRESS = Images.yellow_level;
        LEVEL_ITEM_BKG_IMAGE_COMPLETE = Images.green_level;

        // The dialog dim and border are identical in both themes, and ResumeGameDialog uses these
        // same values directly instead of reading them, so changing them here does not change that
        // dialog.
        DIALOG_BACKGROUND_COLOR = Color.argb(166, 0, 0, 0);
        DIALOG_BORDER_COLOR = Color.rgb(0, 0, 0);

        GAME_BACKGROUND_COLOR = Color.rgb(236, 240, 245);
        FIELD_BACKGROUND = Color.rgb(255, 255, 255);
        SELECTED_CELL_BKG = Color.rgb(255, 236, 150);
        BOLD_BORDER_COLOR = Color.rgb(20, 20, 20);
        GAME_DIAGCELL_COLOR = Color.rgb(90, 150, 230);
        GAME_USER_DIGIT_COLOR = Color.rgb(20, 60, 170);
        GAME_BUTTON_OFFBKG = Color.rgb(255, 255, 255);
        GAME_BUTTON_ONBKG = Color.rgb(20, 60, 170);
        GAME_BUTTON_BORDER_COLOR = Color.rgb(70, 90, 120);
        GAME_BUTTON_TEXT_OFFCOLOR = Color.rgb(20, 30, 50);
        GAME_BUTTON_TEXT_ONCOLOR = Color.rgb(255, 255, 255);
        GAME_DRAFTBUTTON_OFFBKG = Color.rgb(255, 255, 255);
        GAME_DRAFTBUTTON_ONBKG = Color.rgb(255, 220, 120);
        GAME_DRAFTBUTTON_BORDER_COLOR = Color.rgb(70, 90, 120);
        GAME_DRAFTBUTTON_BLACK_OFF = Color.rgb(0, 0, 0);
        GAME_DRAFTBUTTON_OFFGRAY = Color.rgb(180, 180, 180);
    }

    /**
     * Sets the night values and saves true. As by day, the selected digit-button fill equals the
     * user digit colour, and the text on it turns dark here to contrast with that light fill.
     */
    public void DarkTheme(uHost host) {
        IS_NIGHT_THEME = true;
        host.localStorage_setBooleanItem("IS_NIGHT_THEME", true);

        MENUSCREEN_BACKGROUND = Color.rgb(30, 32, 38);
        MENU_BUTTON_BACKGROUND_COLOR = Color.rgb(55, 60, 70);
        MENU_BUTTON_BORDER_COLOR = Color.rgb(130, 140, 160);
        MENU_BUTTON_TEXT_COLOR = Color.rgb(235, 235, 240);
        SIGNIN_BUTTON_BORDER_COLOR = Color.rgb(90, 200, 120);
        VERSION_TEXT_COLOR = Color.rgb(170, 170, 170);
        RULES_TEXT_COLOR = Color.rgb(225, 225, 230);
        MORE_PUZZLES_TEXT_COLOR = Color.rgb(225, 225, 230);
        MORE_PUZZLE_ITEM_BORDER_COLOR = Color.rgb(130, 140, 160);
        MAINMENU_LOGO = Images.logo_night;

        HEADER_BACKGROUND_COLOR = Color.rgb(50, 55, 65);
        HEADER_BORDER_COLOR = Color.rgb(130, 140, 160);
        HEADER_LABEL_TEXT_COLOR = Color.rgb(235, 235, 240);
        HEADER_BACKBUTTON_IMAGE = Images.back_button_night;
        HEADER_MENUBUTTON_IMAGE = Images.menu_button_night;
        HEADER_UNDOBUTTON_IMAGE = Images.undo_button_night;

        LEVEL_ITEM_BKG_COLOR_NEW = Color.rgb(170, 175, 185);
        LEVEL_ITEM_BKG_COLOR_NEW_PRESSED = Color.rgb(120, 125, 135);
        LEVEL_ITEM_BORDER_COLOR = Color.rgb(130, 140, 160);
        // Level item text stays dark at night because the blank-level fill here is the light grey
        // (170, 175, 185).
        LEVEL_ITEM_TEXT_COLOR = Color.rgb(20, 20, 25);
        LEVEL_ITEM_BKG_IMAGE_INPROGRESS = Images.yellow_level;
        LEVEL_ITEM_BKG_IMAGE_COMPLETE = Images.green_level;

        DIALOG_BACKGROUND_COLOR = Color.argb(166, 0, 0, 0);
        DIALOG_BORDER_COLOR = Color.rgb(0, 0, 0);

        GAME_BACKGROUND_COLOR = Color.rgb(30, 32, 38);
        FIELD_BACKGROUND = Color.rgb(45, 48, 56);
        SELECTED_CELL_BKG = Color.rgb(70, 90, 60);
        BOLD_BORDER_COLOR = Color.rgb(200, 200, 210);
        GAME_DIAGCELL_COLOR = Color.rgb(90, 130, 200);
        GAME_USER_DIGIT_COLOR = Color.rgb(130, 190, 255);
        GAME_BUTTON_OFFBKG = Color.rgb(55, 60, 70);
        GAME_BUTTON_ONBKG = Color.rgb(130, 190, 255);
        GAME_BUTTON_BORDER_COLOR = Color.rgb(130, 140, 160);
        GAME_BUTTON_TEXT_OFFCOLOR = Color.rgb(235, 235, 240);
        GAME_BUTTON_TEXT_ONCOLOR = Color.rgb(20, 20, 25);
        GAME_DRAFTBUTTON_OFFBKG = Color.rgb(55, 60, 70);
        GAME_DRAFTBUTTON_ONBKG = Color.rgb(120, 100, 40);
        GAME_DRAFTBUTTON_BORDER_COLOR = Color.rgb(130, 140, 160);
        // GAME_DRAFTBUTTON_BLACK_OFF is white here against the dark off background (55, 60, 70);
        // by day it is black on white.
        GAME_DRAFTBUTTON_BLACK_OFF = Color.rgb(255, 255, 255);
        GAME_DRAFTBUTTON_OFFGRAY = Color.rgb(120, 125, 135);
    }
}
