/*
 * Writes debug lines to the Android log under the tag engine.
 */
package com.pelvavik.engine;

public class Log
{
    public static void DebugLine(String message)
    {
        android.util.Log.d("engine", message);
    }
}
