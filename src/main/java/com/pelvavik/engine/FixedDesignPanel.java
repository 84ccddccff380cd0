package com.pelvavik.engine;

/**
 * Scales its children evenly so that the design size fits the parent, with the same rule as
 * CenteredFixedDesignPanel, but without centring: the children get the whole parent area in design
 * units, e.g. a 480x630 design in a 1080x1920 parent zooms by 2.25 and gives them 480x853.
 */
public class FixedDesignPanel extends Component
{
    protected int portraitWidth;
    protected int portraitHeight;
    protected int landscapeWidth;
    protected int landscapeHeight;
    int color = 0;

    public FixedDesignPanel(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight)
    {
        this.portraitWidth = portraitWidth;
        this.portraitHeight = portraitHeight;
        this.landscapeWidth = landscapeWidth;
        this.landscapeHeight = landscapeHeight;
    }

    public float getZoom(boolean isPortrait)
    {
        float designWidth = isPortrait ? portraitWidth : landscapeWidth;
        float designHeight = isPortrait ? portraitHeight : landscapeHeight;
        int clientWidth = Parent.getClientWidth(isPortrait);
        float zoom = Parent.getClientHeight(isPortrait) / designHeight;
        // The design is fitted by height first, then by width if it would be too wide. For 480x630
        // in 1080x1920, 1920/630 ≈ 3.05 makes it 1463 wide, more than 1080, so the zoom becomes
        // 1080/480 = 2.25.
        if (zoom * designWidth > clientWidth) zoom = clientWidth / designWidth;
        return zoom;
    }

    @Override
    public int getClientWidth(boolean isPortrait)
    {
        // The result is cut to whole design units: 1920/2.25 = 853.3 gives 853.
        return (int)(Parent.getClientWidth(isPortrait) / getZoom(isPortrait));
    }

    @Override
    public int getClientHeight(boolean isPortrait)
    {
        return (int)(Parent.getClientHeight(isPortrait) / getZoom(isPortrait));
    }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        // 0 means no background.
        if (color != 0) canvas.drawColor(color);
        // The background is drawn before scaling, so it covers this panel's whole box and not only
        // the design area.
        float zoom = getZoom(isPortrait);
        canvas.save();
        canvas.scale(zoom, zoom);
        super.Draw(canvas, isPortrait);
        canvas.restore();
    }

    // Touches are divided by the zoom that Draw multiplies by.
    @Override
    public void onTouchStart(boolean isPortrait, float x, float y)
    {
        float zoom = getZoom(isPortrait);
        super.onTouchStart(isPortrait, x / zoom, y / zoom);
    }

    @Override
    public void onTouchMove(boolean isPortrait, float x, float y)
    {
        float zoom = getZoom(isPortrait);
        super.onTouchMove(isPortrait, x / zoom, y / zoom);
    }

    @Override
    public void onTouchEnd(boolean isPortrait, float x, float y)
    {
        float zoom = getZoom(isPortrait);
        super.onTouchEnd(isPortrait, x / zoom, y / zoom);
    }

    public void setBackgroundColor(int color)
    {
        this.color = color;
        invalidate();
    }
}
