/*
 * Horizontal placement of text relative to the x it is drawn at.
 */
package com.pelvavik.engine;

public enum TextAlignment
{
    LEFT, CENTER, RIGHT
}
