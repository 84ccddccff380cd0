/*
 * Packs channels into one ARGB int by shifting; rgb(221, 221, 221) gives 0xFFDDDDDD, with alpha
 * 255.
 */
package com.pelvavik.engine;

/**
 * Colours packed as ARGB ints, channels 0..255.
 */
public class Color
{
    public static int rgb(int red, int green, int blue)
    {
        return argb(255, red, green, blue);
    }

    public static int argb(int alpha, int red, int green, int blue)
    {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
