package com.pelvavik.engine;

import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * A typeface with its own size and colour; AppResources.getFont gives each caller a new one.
 */
public class Font
{
    /**
     * The paint is anti-aliased. Each Font owns its paint, so setSize and setColor change only
     * this Font.
     */
    public TextPaint textpaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public Font(Typeface typeface)
    {
        textpaint.setTypeface(typeface);
    }

    public void setSize(float size)
    {
        textpaint.setTextSize(size);
    }

    public void setColor(int color)
    {
        textpaint.setColor(color);
    }
}
