/*
 * Decodes bytes as UTF-8; malformed sequences become replacement characters.
 */
package com.pelvavik.engine;

import java.nio.charset.StandardCharsets;

public class uHelpers
{
    public static String BytesToString(byte[] bytes)
    {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
