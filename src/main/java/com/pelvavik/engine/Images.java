/*
 * AppResources.getImage looks up each constant's name as a drawable identifier, so every name must
 * match its resource exactly.
 */
package com.pelvavik.engine;

/**
 * Image names; each is res/drawable-nodpi/&lt;name&gt;.png.
 */
public enum Images
{
    ad_label,
    suguru_400, futoshiki_400, binary_400, no4inarow_400, hexoku_400, kropki_400,
    yellow_level, yellow_level_pressed, green_level, green_level_pressed,
    back_button, menu_button, undo_button, logo,
    back_button_night, menu_button_night, undo_button_night, logo_night
}
