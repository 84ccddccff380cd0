package com.pelvavik.engine;

import System.Collections.Generic.List;

import java.util.function.IntSupplier;

/**
 * Base of every part of a screen: a box placed by anchors inside its parent's client area, which
 * draws its visible children and passes touches on to them.
 *
 * Each anchor is kept per orientation (index 0 portrait, 1 landscape); null leaves it unset. The
 * box comes from left + width, left + right or right + width, and likewise from top + height, top +
 * bottom or bottom + height; a side with no anchor sits on the parent's edge.
 */
public class Component
{
    public Component Parent = null;
    protected List<Component> _components = new List<>();
    /**
     * The child that took the current gesture; it gets the moves and the end of it.
     */
    protected Component touchInProgressComponent = null;

    Integer[] left = new Integer[2];
    Integer[] top = new Integer[2];
    Integer[] right = new Integer[2];
    Integer[] bottom = new Integer[2];
    Integer[] width = new Integer[2];
    Integer[] height = new Integer[2];

    boolean isVisible = true;
    ActionVoid onClickAction = null;

    public void AddChild(Component child)
    {
        // Parent is set first so that the invalidate below reaches the Screen. A child added twice
        // is drawn twice.
        child.Parent = this;
        _components.Add(child);
        invalidate();
    }

    /**
     * Asks for a redraw; it climbs to the Screen, which redraws its view.
     */
    public void invalidate()
    {
        // Without a parent, the request is dropped.
        if (Parent != null) Parent.invalidate();
    }

    public void setVisibility(boolean visible)
    {
        isVisible = visible;
        invalidate();
    }

    public boolean isVisible()
    {
        return isVisible;
    }

    public void setOnClick(ActionVoid action)
    {
        onClickAction = action;
    }

    // Each anchor takes one value for both orientations (null clears it) or a (portrait,
    // landscape) pair.
    public void setLeft(Integer value) { setLeft(value, value); }
    public void setLeft(Integer portrait, Integer landscape) { set(left, portrait, landscape); }
    public void setTop(Integer value) { setTop(value, value); }
    public void setTop(Integer portrait, Integer landscape) { set(top, portrait, landscape); }
    public void setRight(Integer value) { setRight(value, value); }
    public void setRight(Integer portrait, Integer landscape) { set(right, portrait, landscape); }
    public void setBottom(Integer value) { setBottom(value, value); }
    public void setBottom(Integer portrait, Integer landscape) { set(bottom, portrait, landscape); }
    public void setWidth(Integer value) { setWidth(value, value); }
    public void setWidth(Integer portrait, Integer landscape) { set(width, portrait, landscape); }
    public void setHeight(Integer value) { setHeight(value, value); }
    public void setHeight(Integer portrait, Integer landscape) { set(height, portrait, landscape); }

    private void set(Integer[] anchor, Integer portrait, Integer landscape)
    {
        anchor[0] = portrait;
        anchor[1] = landscape;
        invalidate();
    }

    /**
     * The start of a box on one axis: a right edge 10 and width 100 in a client 480 wide give 370.
     * The parent is asked only when the anchors need it.
     */
    private static int computeStart(Integer start, Integer end, Integer size, IntSupplier clientSize)
    {
        if (start != null) return start;
        // With neither a start nor both end and size set, the box starts at 0, even when only end
        // is set; the size then takes up the gap.
        if (end != null && size != null) return clientSize.getAsInt() - end - size;
        return 0;
    }

    private static int computeSize(Integer start, Integer end, Integer size, IntSupplier clientSize)
    {
        if (size != null) return size;
        // Left 20 and right 10 in a client 480 wide give a width of 480-20-10 = 450. Anchors
        // larger than the client give a negative size.
        return clientSize.getAsInt() - computeStart(start, end, size, clientSize) - (end == null ? 0 : end);
    }

    public int getComputedLeft(boolean isPortrait)
    {
        int i = isPortrait ? 0 : 1;
        // The parent is read only when the anchors need the client size, so a box with left and
        // width set works even without a parent.
        return computeStart(left[i], right[i], width[i], () -> Parent.getClientWidth(isPortrait));
    }

    public int getComputedTop(boolean isPortrait)
    {
        int i = isPortrait ? 0 : 1;
        return computeStart(top[i], bottom[i], height[i], () -> Parent.getClientHeight(isPortrait));
    }

    public int getComputedWidth(boolean isPortrait)
    {
        int i = isPortrait ? 0 : 1;
        return computeSize(left[i], right[i], width[i], () -> Parent.getClientWidth(isPortrait));
    }

    public int getComputedHeight(boolean isPortrait)
    {
        int i = isPortrait ? 0 : 1;
        return computeSize(top[i], bottom[i], height[i], () -> Parent.getClientHeight(isPortrait));
    }

    /**
     * The size that children are placed in; panels with a design size give that instead.
     */
    public int getClientWidth(boolean isPortrait)
    {
        return getComputedWidth(isPortrait);
    }

    public int getClientHeight(boolean isPortrait)
    {
        return getComputedHeight(isPortrait);
    }

    /**
     * Draws the visible children in the order they were added, each moved to its box and clipped
     * to it.
     */
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        for (Component c : _components)
        {
            // Hidden children are neither drawn nor touched.
            if (!c.isVisible) continue;
            canvas.save();
            canvas.translate(c.getComputedLeft(isPortrait), c.getComputedTop(isPortrait));
            // The clip keeps a child from drawing over its siblings or outside its box.
            canvas.clipRect(0, 0, c.getComputedWidth(isPortrait), c.getComputedHeight(isPortrait));
            c.Draw(canvas, isPortrait);
            canvas.restore();
        }
    }

    private boolean isInside(Component c, boolean isPortrait, float x, float y)
    {
        x -= c.getComputedLeft(isPortrait);
        y -= c.getComputedTop(isPortrait);
        // Right and bottom edges are exclusive, so two boxes that touch never both claim a point.
        return x >= 0 && y >= 0 && x < c.getComputedWidth(isPortrait) && y < c.getComputedHeight(isPortrait);
    }

    /**
     * The topmost visible child under the point takes the whole gesture, so an open dialog
     * covers what lies under it.
     */
    public void onTouchStart(boolean isPortrait, float x, float y)
    {
        // This is cleared first, so a touch that hits no child sends its moves and its end
        // nowhere.
        touchInProgressComponent = null;
        // The scan runs from the last child added, which is drawn on top, down to the first.
        for (int i = _components.size() - 1; i >= 0; i--)
        {
            Component c = _components.get(i);
            if (c.isVisible && isInside(c, isPortrait, x, y))
            {
                touchInProgressComponent = c;
                // The child gets the point relative to its own top-left corner.
                c.onTouchStart(isPortrait, x - c.getComputedLeft(isPortrait), y - c.getComputedTop(isPortrait));
                return;
            }
        }
    }

    public void onTouchMove(boolean isPortrait, float x, float y)
    {
        Component c = touchInProgressComponent;
        if (c != null) c.onTouchMove(isPortrait, x - c.getComputedLeft(isPortrait), y - c.getComputedTop(isPortrait));
    }

    /**
     * A gesture that ends inside the child that took it is a click on that child.
     */
    public void onTouchEnd(boolean isPortrait, float x, float y)
    {
        Component c = touchInProgressComponent;
        if (c == null) return;
        // This is cleared before the child's calls, so the gesture is over even if the click
        // action throws.
        touchInProgressComponent = null;
        // The test uses this component's coordinates, before x and y are moved into the child's.
        boolean isClick = isInside(c, isPortrait, x, y);
        x -= c.getComputedLeft(isPortrait);
        y -= c.getComputedTop(isPortrait);
        c.onTouchEnd(isPortrait, x, y);
        if (isClick) c.onClick(isPortrait, x, y);
    }

    public void onClick(boolean isPortrait, float x, float y)
    {
        if (onClickAction != null) onClickAction.Action();
    }
}
