/*
 * Lays out children on a fixed design size per orientation, scaled evenly so the whole design fits
 * the parent and centered with empty bands on the longer side. Draw sets up the scale, translation
 * and clip, then runs the base drawing inside them. The touch handlers apply the inverse mapping,
 * so children receive positions in design units. Children also see the design size as their client
 * size, whatever the screen size. The zoom and shift formulas appear in both Draw and the touch
 * handlers and must stay identical, or touches land away from what is shown.
 */
package com.pelvavik.engine;

public class CenteredFixedDesignPanel extends Component
{
    /**
     * Design sizes per orientation, in the units children lay out in.
     */
    protected int portraitWidth;
    protected int portraitHeight;
    protected int landscapeWidth;
    protected int landscapeHeight;

    public CenteredFixedDesignPanel(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight)
    {
        this.portraitWidth = portraitWidth;
        this.portraitHeight = portraitHeight;
        this.landscapeWidth = landscapeWidth;
        this.landscapeHeight = landscapeHeight;
    }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        float designWidth = isPortrait ? portraitWidth : landscapeWidth;
        float designHeight = isPortrait ? portraitHeight : landscapeHeight;

        int clientWidth = Parent.getClientWidth(isPortrait);
        int clientHeight = Parent.getClientHeight(isPortrait);
        // The height fit is tried first and replaced by the width fit if the design would then be
        // too wide; for a 1080x1920 client and 720x1280 design, 1920/1280 = 1.5 and 1.5*720 = 1080
        // fits, so the zoom stays 1.5.
        float zoomFactor = clientHeight / designHeight;
        if(zoomFactor * designWidth > clientWidth)
            zoomFactor = clientWidth / designWidth;

        // The shifts are in design units because translate follows scale; a 1200x1920 client with
        // zoom 1.5 gives xShift (800-720)/2 = 40 and yShift 0.
        float xShift = (clientWidth/zoomFactor - designWidth) / 2.0f;
        float yShift = (clientHeight/zoomFactor - designHeight) / 2.0f;

        // The fill happens before save and the transform, so it covers the empty bands too; color
        // 0 skips the fill.
        if(color != 0)
            canvas.drawColor(color);

        canvas.save();
        // Scale before translate means the shift is multiplied by the zoom, and the clip given in
        // design units stops children from drawing into the bands.
        canvas.scale(zoomFactor, zoomFactor);
        canvas.translate(xShift, yShift);
        canvas.clipRect(0,0, (int)designWidth, (int)designHeight);
        super.Draw(canvas, isPortrait);
        canvas.restore();
    }

    @Override
    public int getClientWidth(boolean isPortrait)
    {
        return isPortrait ? portraitWidth : landscapeWidth;
    }

    @Override
    public int getClientHeight(boolean isPortrait)
    {
        return isPortrait ? portraitHeight : landscapeHeight;
    }

    /**
     * This must match the zoom in Draw, or touches are mapped with a different scale from the one
     * drawn.
     */
    public float getComputedZoomModificator(boolean isPortrait)
    {
        float designWidth = isPortrait ? portraitWidth : landscapeWidth;
        float designHeight = isPortrait ? portraitHeight : landscapeHeight;
        int clientWidth = Parent.getClientWidth(isPortrait);
        float zoomFactor = Parent.getClientHeight(isPortrait) / designHeight;
        if(zoomFactor * designWidth > clientWidth)
            zoomFactor = clientWidth / designWidth;
        return zoomFactor;
    }
    @Override
    public void onTouchStart(boolean isPortrait, float x, float y)
    {
        float zoomModificator = getComputedZoomModificator(isPortrait);
        float designWidth = isPortrait ? portraitWidth : landscapeWidth;
        float designHeight = isPortrait ? portraitHeight : landscapeHeight;
        int clientWidth = Parent.getClientWidth(isPortrait);
        int clientHeight = Parent.getClientHeight(isPortrait);
        float xShift = (clientWidth/zoomModificator - designWidth ) / 2.0f;
        float yShift = (clientHeight/zoomModificator - designHeight) / 2.0f;
        // Draw maps design to screen as (design+shift)*zoom, so this reverses it: with zoom 1.5
        // and xShift 40, screen x 660 becomes 440-40 = 400.
        x = x / zoomModificator - xShift;
        y = y / zoomModificator - yShift;
        super.onTouchStart(isPortrait, x, y);
    }

    @Override
    public void onTouchMove(boolean isPortrait, float x, float y)
    {
        // Same inverse mapping as onTouchStart, so a drag stays in the design units children saw
        // at its start.
        float zoomModificator = getComputedZoomModificator(isPortrait);
        float designWidth = isPortrait ? portraitWidth : landscapeWidth;
        float designHeight = isPortrait ? portraitHeight : landscapeHeight;
        int clientWidth = Parent.getClientWidth(isPortrait);
        int clientHeight = Parent.getClientHeight(isPortrait);
        float xShift = (clientWidth/zoomModificator - designWidth ) / 2.0f;
        float yShift = (clientHeight/zoomModificator - designHeight) / 2.0f;
        x = x / zoomModificator - xShift;
        y = y / zoomModificator - yShift;
        super.onTouchMove(isPortrait, x, y);
    }

    @Override
    public void onTouchEnd(boolean isPortrait, float x, float y)
    {
        // Same inverse mapping, so the release point matches the coordinates of the start and move
        // events.
        float zoomModificator = getComputedZoomModificator(isPortrait);
        float designWidth = isPortrait ? portraitWidth : landscapeWidth;
        float designHeight = isPortrait ? portraitHeight : landscapeHeight;
        int clientWidth = Parent.getClientWidth(isPortrait);
        int clientHeight = Parent.getClientHeight(isPortrait);
        float xShift = (clientWidth/zoomModificator - designWidth ) / 2.0f;
        float yShift = (clientHeight/zoomModificator - designHeight) / 2.0f;
        x = x / zoomModificator - xShift;
        y = y / zoomModificator - yShift;
        super.onTouchEnd(isPortrait, x, y);
    }
    /**
     * Zero means no background fill is drawn.
     */
    int color = 0;
    public void setBackgroundColor(int color)
    {
        this.color = color;
        invalidate();
    }
}
