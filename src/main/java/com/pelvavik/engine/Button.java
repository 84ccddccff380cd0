/*
 * Extends Label with a pressed state and an enabled flag. A touch start shows the button pressed
 * only when it is enabled, and a touch end clears the press. A click reaches the action only when
 * the button is enabled. Draw paints the fill, then the border, then the label text, then a grey
 * veil when the button is disabled.
 */
package com.pelvavik.engine;

/**
 * A labelled rounded box that runs its click action; it is drawn darker while pressed and dimmed
 * while disabled.
 */
public class Button extends Label
{
    protected int bkgColor;
    protected int pressedBkgColor;
    protected int borderColor = Color.rgb(0, 0, 0);
    protected int borderWidth = 2;
    protected boolean isPressed = false;
    boolean isEnabled = true;

    public Button(String text)
    {
        super(text);
        // This goes through setBackgroundColor so that the pressed colour is derived as well.
        setBackgroundColor(Color.rgb(221, 221, 221));
    }

    public Button(String text, int x, int y, int width, int height, ActionVoid onClick)
    {
        this(text);
        setLeft(x);
        setTop(y);
        setWidth(width);
        setHeight(height);
        setOnClick(onClick);
    }

    /**
     * box holds {x, y, width, height} for portrait, then for landscape.
     */
    public Button(String text, int[][] box, ActionVoid onClick)
    {
        this(text);
        // Row 0 is the portrait box and row 1 the landscape box, so each anchor takes its two
        // values from the same column.
        setLeft(box[0][0], box[1][0]);
        setTop(box[0][1], box[1][1]);
        setWidth(box[0][2], box[1][2]);
        setHeight(box[0][3], box[1][3]);
        setOnClick(onClick);
    }

    /**
     * The pressed look is the same colour at three quarters of its brightness.
     */
    public void setBackgroundColor(int color)
    {
        bkgColor = color;
        // Alpha is kept as it is, and each channel is scaled with integer division: the default
        // grey of 221 gives 221*3/4 = 165 per channel.
        pressedBkgColor = (color & 0xFF000000)
                | ((((color >> 16) & 0xFF) * 3 / 4) << 16)
                | ((((color >> 8) & 0xFF) * 3 / 4) << 8)
                | ((color & 0xFF) * 3 / 4);
        invalidate();
    }

    public void setBorderColor(int color)
    {
        borderColor = color;
        invalidate();
    }

    public void setEnabled(boolean enabled)
    {
        isEnabled = enabled;
        invalidate();
    }

    @Override
    public void onTouchStart(boolean isPortrait, float x, float y)
    {
        // A disabled button never shows as pressed, although the touch still starts here.
        isPressed = isEnabled;
        invalidate();
    }

    @Override
    public void onTouchEnd(boolean isPortrait, float x, float y)
    {
        isPressed = false;
        invalidate();
    }

    @Override
    public void onClick(boolean isPortrait, float x, float y)
    {
        if (isEnabled) super.onClick(isPortrait, x, y);
    }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        int w = getComputedWidth(isPortrait);
        int h = getComputedHeight(isPortrait);
        canvas.drawRoundFilledRect(0, 0, w, h, 10, 10, isPressed ? pressedBkgColor : bkgColor);
        canvas.drawRoundRect(borderWidth / 2f, borderWidth / 2f, w - borderWidth, h - borderWidth, 10, 10, borderColor, borderWidth);
        // The text sits over the fill and the border but under the disabled veil.
        super.Draw(canvas, isPortrait);
        // Half-transparent grey over a disabled button.
        if (!isEnabled) canvas.drawRoundFilledRect(0, 0, w, h, 10, 10, Color.argb(150, 128, 128, 128));
    }
}
