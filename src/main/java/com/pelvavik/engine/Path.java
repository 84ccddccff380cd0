package com.pelvavik.engine;

/**
 * Holds the Android path that Canvas clips to or strokes.
 */
public class Path
{
    /**
     * Each Path starts with its own empty Android path, which callers then fill.
     */
    public android.graphics.Path nativePath = new android.graphics.Path();
}
