package com.pelvavik.engine;

/**
 * Places its children left to right in rows that fit its width, each row centred; its height is
 * that of the rows, so it can stand in a VerticalScrollLayout.
 */
public class VerticalGridLayout extends Component
{
    /**
     * Sets each child's left and top for this orientation and returns the rows' height. Children
     * 220 wide in a width of 480 go two to a row, starting at 20.
     */
    int Arrange(boolean isPortrait)
    {
        // Positions are kept per orientation: index 0 for portrait, 1 for landscape.
        int o = isPortrait ? 0 : 1;
        int width = getComputedWidth(isPortrait);
        int rowTop = 0;
        int first = 0;
        while (first < _components.size())
        {
            // A row takes children while they fit, and always at least one.
            int end = first, rowWidth = 0, rowHeight = 0;
            while (end < _components.size())
            {
                Component c = _components.get(end);
                int w = c.getComputedWidth(isPortrait);
                if (end > first && rowWidth + w > width) break;
                rowWidth += w;
                rowHeight = java.lang.Math.max(rowHeight, c.getComputedHeight(isPortrait));
                end++;
            }
            // Spare width rounds down: 41 spare gives x 20. A child wider than the layout sits
            // alone in its row, at a negative x.
            int x = (width - rowWidth) / 2;
            for (; first < end; first++)
            {
                Component c = _components.get(first);
                c.left[o] = x;
                c.top[o] = rowTop;
                x += c.getComputedWidth(isPortrait);
            }
            rowTop += rowHeight;
        }
        return rowTop;
    }

    @Override
    public int getComputedHeight(boolean isPortrait)
    {
        // The height comes from arranging, so asking for it also moves the children.
        return Arrange(isPortrait);
    }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        // The children are arranged again before drawing, so their positions fit the current
        // width.
        Arrange(isPortrait);
        super.Draw(canvas, isPortrait);
    }
}
