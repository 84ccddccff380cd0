package com.pelvavik.engine;

public class TextUtils
{
    /**
     * Two lower-case hex digits per byte, so 16 bytes give 32 characters.
     */
    public static String ToHex(byte[] bytes)
    {
        StringBuilder result = new StringBuilder();
        // %02x keeps leading zeros and prints negative bytes unsigned, so -1 gives ff; an empty
        // array gives "".
        for (byte b : bytes) result.append(String.format("%02x", b));
        return result.toString();
    }
}
