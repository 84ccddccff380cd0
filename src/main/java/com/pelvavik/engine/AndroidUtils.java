package com.pelvavik.engine;

import java.util.Objects;

/**
 * This class holds static helpers only and keeps no state.
 */
public class AndroidUtils
{
    /**
     * Null-safe equality: two nulls are equal, a null and a value are not.
     */
    public static boolean objectEquals(Object a, Object b)
    {
        return Objects.equals(a, b);
    }
}
