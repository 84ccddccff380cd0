/*
 * Draws its text at the centre of its box. The size and colour are kept in fields so that setFont
 * can copy them onto a new font.
 */
package com.pelvavik.engine;

/**
 * One line of text centred in its box.
 */
public class Label extends Component
{
    protected String text;
    /**
     * Each Label holds its own Font, so its size and colour changes touch no other label.
     */
    protected Font font = AppResources.getFont(Fonts.arial);
    protected float fontSize = 28;
    protected int textColor = Color.rgb(0, 0, 0);

    public Label(String text)
    {
        this.text = text;
        font.setSize(fontSize);
        font.setColor(textColor);
    }

    public void setText(String text)
    {
        this.text = text;
        invalidate();
    }

    /**
     * The new font takes the size and colour already set.
     */
    public void setFont(Font font)
    {
        this.font = font;
        font.setSize(fontSize);
        font.setColor(textColor);
        invalidate();
    }

    public void setFontSize(float size)
    {
        fontSize = size;
        font.setSize(size);
        invalidate();
    }

    public void setTextColor(int color)
    {
        textColor = color;
        font.setColor(color);
        invalidate();
    }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        // Centre alignment on both axes puts the middle of the text at half the box's width and
        // height.
        canvas.drawText(text, getComputedWidth(isPortrait) / 2f, getComputedHeight(isPortrait) / 2f, font, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
    }
}
