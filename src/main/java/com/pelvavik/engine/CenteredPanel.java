/*
 * Places children on a fixed design size per orientation at its real size, with no scaling,
 * centered in the parent on each axis that has centering turned on and pinned to the top or left
 * edge otherwise. Draw translates and clips to the design box before the base drawing runs. The
 * touch handlers subtract the same shift, so children get positions in design units. Children see
 * the design size as their client size.
 */
package com.pelvavik.engine;

public class CenteredPanel extends Component
{
    int portraitWidth;
    int portraitHeight;
    int landscapeWidth;
    int landscapeHeight;
    public CenteredPanel(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight)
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
        // A 1080-wide client with a 720-wide design gives a shift of 180; a design wider than the
        // client gives a negative shift, so it overhangs both sides equally.
        float xShift = isCenterHorizontal ?  (clientWidth - designWidth)/2.0f : 0;
        float yShift = isCenterVertical ? (clientHeight - designHeight)/2.0f : 0;
        // The fill comes before the translation, so it covers the whole current clip, not just the
        // design box; color 0 skips it.
        if(color != 0)
            canvas.drawColor(color);
        canvas.save();
        canvas.translate(xShift, yShift);
        // The clip is in translated units, so children are limited to the design box, and restore
        // removes both the clip and the shift.
        canvas.clipRect(0,0, (int)designWidth, (int)designHeight);
        super.Draw(canvas, isPortrait);
        canvas.restore();
    }
    /**
     * Both axes start centered, and each setter changes one axis only.
     */
    boolean isCenterVertical = true;
    boolean isCenterHorizontal = true;
    public void setCenterVertical(boolean set)
    {
        isCenterVertical = set;
        invalidate();
    }
    public void setCenterHorizontal(boolean set)
    {
        isCenterHorizontal = set;
        invalidate();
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

    @Override
    public void onTouchStart(boolean isPortrait, float x, float y)
    {
        float designWidth = isPortrait ? portraitWidth : landscapeWidth;
        float designHeight = isPortrait ? portraitHeight : landscapeHeight;
        int clientWidth = Parent.getClientWidth(isPortrait);
        int clientHeight = Parent.getClientHeight(isPortrait);
        // These shifts must match Draw's; with a shift of 180, a touch at screen x 200 reaches
        // children as x 20.
        float xShift = isCenterHorizontal ?  (clientWidth - designWidth)/2.0f : 0;
        float yShift = isCenterVertical ? (clientHeight - designHeight)/2.0f : 0;
        x -= xShift;
        y -= yShift;

        super.onTouchStart(isPortrait, x, y);
    }

    @Override
    public void onTouchMove(boolean isPortrait, float x, float y)
    {
        float designWidth = isPortrait ? portraitWidth : landscapeWidth;
        float designHeight = isPortrait ? portraitHeight : landscapeHeight;
        int clientWidth = Parent.getClientWidth(isPortrait);
        int clientHeight = Parent.getClientHeight(isPortrait);
        // Same shift as onTouchStart, so moves use the same design coordinates.
        float xShift = isCenterHorizontal ?  (clientWidth - designWidth)/2.0f : 0;
        float yShift = isCenterVertical ? (clientHeight - designHeight)/2.0f : 0;
        x -= xShift;
        y -= yShift;

        super.onTouchMove(isPortrait, x, y);
    }

    @Override
    public void onTouchEnd(boolean isPortrait, float x, float y)
    {
        float designWidth = isPortrait ? portraitWidth : landscapeWidth;
        float designHeight = isPortrait ? portraitHeight : landscapeHeight;
        int clientWidth = Parent.getClientWidth(isPortrait);
        int clientHeight = Parent.getClientHeight(isPortrait);
        // Same shift again, so the release point matches the earlier events.
        float xShift = isCenterHorizontal ?  (clientWidth - designWidth)/2.0f : 0;
        float yShift = isCenterVertical ? (clientHeight - designHeight)/2.0f : 0;
        x -= xShift;
        y -= yShift;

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
