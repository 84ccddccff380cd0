package com.pelvavik.engine;

/**
 * Text wrapped to the width of its box, below a top margin. Its height follows the wrapped text,
 * so a VerticalScrollLayout stacks several of them.
 */
public class MultylineText extends Label
{
    int marginTop = 0;
    /**
     * Text is left-aligned by default, unlike Label's centred text.
     */
    TextAlignment textAlign = TextAlignment.LEFT;

    public MultylineText(String text)
    {
        super(text);
    }

    public void setMarginTop(int margin)
    {
        marginTop = margin;
        invalidate();
    }

    public void setTextAlign(TextAlignment align)
    {
        textAlign = align;
        invalidate();
    }

    @Override
    public int getComputedHeight(boolean isPortrait)
    {
        int w = getComputedWidth(isPortrait);
        // Before the screen has a size there is nothing to wrap to.
        if (w <= 0) return marginTop;
        // Measuring needs no Android canvas.
        return marginTop + (int) new Canvas(null).measureTextHeight(text, font, w);
    }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        int w = getComputedWidth(isPortrait);
        // Drawing starts at the top margin, matching the height reported above, so texts stacked
        // by that height don't overlap.
        if (w > 0) canvas.drawTextWithLimit(text, 0, marginTop, font, w, textAlign, TextVerticalAlignment.TOP);
    }
}
