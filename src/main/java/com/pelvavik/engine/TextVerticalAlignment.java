/*
 * Vertical placement of text relative to the y it is drawn at.
 */
package com.pelvavik.engine;

public enum TextVerticalAlignment
{
    TOP, CENTER, BOTTOM
}
