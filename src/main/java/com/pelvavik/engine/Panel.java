package com.pelvavik.engine;

/**
 * A box with an optional rounded background and border, drawn under its children.
 */
public class Panel extends Component
{
    /**
     * 0 draws no background.
     */
    int backgroundColor = 0;
    /**
     * The border is drawn only when its width is above 0; a colour of 0 is fully transparent.
     */
    int borderColor = 0;
    int borderWidth = 0;
    /**
     * A radius of 0 gives square corners.
     */
    int borderRadius = 0;

    public void setBackgroundColor(int color) { backgroundColor = color; invalidate(); }
    public void setBorderColor(int color) { borderColor = color; invalidate(); }
    public void setBorderWidth(int width) { borderWidth = width; invalidate(); }
    public void setBorderRadius(int radius) { borderRadius = radius; invalidate(); }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        int w = getComputedWidth(isPortrait);
        int h = getComputedHeight(isPortrait);
        // The background is drawn before the children, so they sit on top of it.
        if (backgroundColor != 0) canvas.drawRoundFilledRect(0, 0, w, h, borderRadius, borderRadius, backgroundColor);
        // The stroke is centred on its line, so the line is moved in by half its width to stay
        // inside the box.
        if (borderWidth > 0) canvas.drawRoundRect(borderWidth / 2f, borderWidth / 2f, w - borderWidth, h - borderWidth, borderRadius, borderRadius, borderColor, borderWidth);
        super.Draw(canvas, isPortrait);
    }
}
