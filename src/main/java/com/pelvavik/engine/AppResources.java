package com.pelvavik.engine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

/**
 * Texts, images and fonts by their enum names. Texts are looked up on each call, so a language
 * set through uHost applies to what is read next.
 */
public class AppResources
{
    /**
     * Set by MainActivity before the first screen is built.
     */
    public static Context context;

    public static String getString(Strings name)
    {
        Resources resources = context.getResources();
        // getIdentifier gives 0 for an unknown name, and getString then throws, so each Strings
        // constant needs a string resource of that name.
        return resources.getString(resources.getIdentifier(name.name(), "string", context.getPackageName()));
    }

    public static Bitmap getImage(Images name)
    {
        Resources resources = context.getResources();
        // The drawable is found by the enum constant's name, so renaming a constant means renaming
        // its file too.
        return new Bitmap(BitmapFactory.decodeResource(resources, resources.getIdentifier(name.name(), "drawable", context.getPackageName())));
    }

    /**
     * A new Font on each call, since callers change its colour and size.
     */
    public static Font getFont(Fonts name)
    {
        return new Font(Typeface.createFromAsset(context.getAssets(), "fonts/" + name.name() + ".ttf"));
    }
}
