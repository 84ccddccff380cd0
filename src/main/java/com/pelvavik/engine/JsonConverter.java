package com.pelvavik.engine;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * JSON through Gson: saved games, progress arrays and the sync messages.
 */
public class JsonConverter
{
    /**
     * Gson is thread-safe, so one instance serves all calls.
     */
    static final Gson gson = new Gson();

    public static String ToString(Object value)
    {
        return gson.toJson(value);
    }

    public static byte[] ToBytes(Object value)
    {
        // The bytes are always UTF-8, whatever the device's default charset is.
        return ToString(value).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Throws when the text is not JSON of that type.
     */
    public static <T> T FromString(Class<T> type, String json)
    {
        return gson.fromJson(json, type);
    }
}
