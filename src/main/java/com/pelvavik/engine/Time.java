/*
 * Wall-clock time since the Unix epoch, in milliseconds or whole seconds.
 */
package com.pelvavik.engine;

public class Time
{
    public static long GetCurrentTimeMilliseconds()
    {
        return System.currentTimeMillis();
    }

    public static long GetCurrentTimeSeconds()
    {
        return System.currentTimeMillis() / 1000;
    }
}
