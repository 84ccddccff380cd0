package com.pelvavik.engine;

/**
 * A box as left, top, width and height, not as edges.
 */
public class Rect
{
    /**
     * The right edge is left + width, and the bottom is top + height.
     */
    public int left;
    public int top;
    public int width;
    public int height;
}
