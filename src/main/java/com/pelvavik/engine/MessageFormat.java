package com.pelvavik.engine;

public class MessageFormat
{
    /**
     * Puts argument i in place of each "{i}", so Format("Level {0}", "1") gives "Level 1".
     */
    public static String Format(String pattern, Object... args)
    {
        for (int i = 0; i < args.length; i++)
            pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
        return pattern;
    }
}
