package com.pelvavik.engine;

/**
 * Text wrapped in a fixed box and centred in it; the font shrinks from its set size until the
 * text fits the box's height.
 */
public class MultylineTextFitted extends Label
{
    TextAlignment textAlign = TextAlignment.LEFT;

    public MultylineTextFitted(String text)
    {
        super(text);
    }

    public void setTextAlign(TextAlignment align)
    {
        textAlign = align;
        invalidate();
    }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        int w = getComputedWidth(isPortrait);
        int h = getComputedHeight(isPortrait);
        if (w <= 0) return;
        float size = fontSize;
        // The font is reset to the set size first, since the last draw may have left it shrunk.
        font.setSize(size);
        // The font shrinks one point at a time. At size 1 the text is drawn even if it still does
        // not fit.
        while (size > 1 && canvas.measureTextHeight(text, font, w) > h)
        {
            size--;
            font.setSize(size);
        }
        canvas.drawTextWithLimit(text, 0, h / 2, font, w, textAlign, TextVerticalAlignment.CENTER);
    }
}
