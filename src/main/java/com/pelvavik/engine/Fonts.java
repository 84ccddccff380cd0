package com.pelvavik.engine;

/**
 * Font names; each is assets/fonts/&lt;name&gt;.ttf.
 */
public enum Fonts
{
    /**
     * Each name is used as a file name, so renaming a constant means renaming its file too.
     */
    russo, arial
}
