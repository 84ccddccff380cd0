/*
 * Each method passes its argument straight to java.lang.Math, and LevelsLayout uses Sqrt for its
 * drag distance.
 */
package com.pelvavik.engine;

/**
 * The engine's math calls. Inside this package the name shadows java.lang.Math.
 */
public class Math
{
    public static double Sqrt(double value)
    {
        return java.lang.Math.sqrt(value);
    }

    public static double Sin(double angle)
    {
        return java.lang.Math.sin(angle);
    }

    public static double Floor(double value)
    {
        return java.lang.Math.floor(value);
    }

    /**
     * These float overloads keep the float type, so callers need no cast.
     */
    public static float Max(float a, float b)
    {
        return java.lang.Math.max(a, b);
    }

    public static float Abs(float value)
    {
        return java.lang.Math.abs(value);
    }
}
