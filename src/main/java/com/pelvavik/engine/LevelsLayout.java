/*
 * Lays out count items as a centred grid: getColumns sets how many fit in a row, getRowsLeft
 * centres the rows, and scrollOffset shifts them up. A touch start records the start point and the
 * item under it. A move past clickTolerance turns the gesture into a drag and clears the press. A
 * touch end clicks only when no drag began. setItem must come before any Draw or touch handling,
 * because itemWidth starts at 0 and getColumns divides by it.
 */
package com.pelvavik.engine;

/**
 * A scrolling grid of count items, itemWidth by itemHeight, as many to a row as fit, the rows
 * centred. Subclasses draw one item each; only the rows in view are drawn. A drag scrolls it; a
 * touch that moves no further than clickTolerance shows the item pressed and clicks it on release.
 */
public abstract class LevelsLayout extends Component
{
    String appName;
    protected Font font;
    protected int itemWidth;
    protected int itemHeight;

    uHost host;
    String key;
    int count = 0;
    int clickTolerance;
    Action<Integer> onItemClick = null;

    /**
     * How far the content is scrolled up.
     */
    float scrollOffset = 0;
    float startX, startY, startOffset;
    boolean isDragging = false;
    int pressedItem = -1;

    public LevelsLayout(String appName)
    {
        this.appName = appName;
    }

    public abstract void DrawItem(Canvas canvas, int i, boolean isPressed);

    /**
     * Also brings back the scroll place that saveScrollPosition kept for this key.
     */
    public void setItem(uHost host, String key, int count, int itemWidth, int itemHeight, int clickTolerance)
    {
        this.host = host;
        this.key = key;
        this.count = count;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.clickTolerance = clickTolerance;
        // A saved offset larger than the new content is pulled back by the clamp in the next Draw.
        scrollOffset = host.localStorage_getFloatItem(getScrollKey());
        invalidate();
    }

    String getScrollKey()
    {
        // An appName of app and a key of easy give app_easy_scrollPosition.
        return appName + "_" + key + "_scrollPosition";
    }

    public void saveScrollPosition()
    {
        host.localStorage_setFloatItem(getScrollKey(), scrollOffset);
    }

    public void setOnItemClick(Action<Integer> action)
    {
        onItemClick = action;
    }

    int getColumns(boolean isPortrait)
    {
        // There is at least one column even when the box is narrower than one item; a width of 480
        // with itemWidth 100 gives 4.
        return java.lang.Math.max(1, getComputedWidth(isPortrait) / itemWidth);
    }

    float ClampOffset(boolean isPortrait, float offset)
    {
        int columns = getColumns(isPortrait);
        // The row count rounds up: 10 items in 4 columns need 3 rows.
        int rows = (count + columns - 1) / columns;
        // max is negative when all rows fit in the box, and the outer max then gives 0.
        float max = rows * itemHeight - getComputedHeight(isPortrait);
        return java.lang.Math.max(0, java.lang.Math.min(offset, max));
    }

    float getRowsLeft(boolean isPortrait)
    {
        // The leftover width is split evenly: 480 - 4*100 = 80 leaves 40 on each side.
        return (getComputedWidth(isPortrait) - getColumns(isPortrait) * itemWidth) / 2f;
    }

    /**
     * The item under a point, or -1.
     */
    int getItemAt(boolean isPortrait, float x, float y)
    {
        int columns = getColumns(isPortrait);
        // floor is used instead of an int cast, so a point just left of the grid gives column -1
        // and not 0.
        int column = (int) java.lang.Math.floor((x - getRowsLeft(isPortrait)) / itemWidth);
        // The row is found in content coordinates, which are the touch y plus the scroll.
        int row = (int) java.lang.Math.floor((y + scrollOffset) / itemHeight);
        int i = row * columns + column;
        // Points in the side margins, above the content, or past the last item in the final row
        // hit no item.
        if (column < 0 || column >= columns || row < 0 || i >= count) return -1;
        return i;
    }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        // Clamping here keeps a change of size or orientation from leaving the view scrolled past
        // the content.
        scrollOffset = ClampOffset(isPortrait, scrollOffset);
        int columns = getColumns(isPortrait);
        float rowsLeft = getRowsLeft(isPortrait);
        // With an offset of 150, a height of 400 and itemHeight 100, rows 1 to 5 are drawn; rows
        // past the end are skipped by the count test below.
        int lastRow = (int) ((scrollOffset + getComputedHeight(isPortrait)) / itemHeight);
        for (int row = (int) (scrollOffset / itemHeight); row <= lastRow; row++)
        {
            for (int column = 0; column < columns && row * columns + column < count; column++)
            {
                int i = row * columns + column;
                canvas.save();
                canvas.translate(rowsLeft + column * itemWidth, row * itemHeight - scrollOffset);
                DrawItem(canvas, i, i == pressedItem);
                canvas.restore();
            }
        }
    }

    @Override
    public void onTouchStart(boolean isPortrait, float x, float y)
    {
        startX = x;
        startY = y;
        startOffset = scrollOffset;
        isDragging = false;
        pressedItem = getItemAt(isPortrait, x, y);
        invalidate();
    }

    @Override
    public void onTouchMove(boolean isPortrait, float x, float y)
    {
        // The test runs only while the gesture is not yet a drag, so once a drag starts it lasts
        // until the touch ends.
        if (!isDragging && Math.Sqrt((x - startX) * (x - startX) + (y - startY) * (y - startY)) > clickTolerance)
        {
            isDragging = true;
            pressedItem = -1;
        }
        // Moving the finger up by 50 raises the offset by 50 from its value at touch start.
        if (isDragging) scrollOffset = ClampOffset(isPortrait, startOffset - (y - startY));
        invalidate();
    }

    @Override
    public void onTouchEnd(boolean isPortrait, float x, float y)
    {
        // The item is copied and cleared before the callback, so a callback that changes screens
        // leaves no pressed item behind.
        int clicked = pressedItem;
        pressedItem = -1;
        invalidate();
        // There is no click if the gesture became a drag or began outside every item.
        if (!isDragging && clicked >= 0 && onItemClick != null) onItemClick.Invoke(clicked);
    }
}
