/*
 * Stacks child components top to bottom and scrolls them vertically by finger drag, with a fling
 * that keeps moving after release. Touch start records the gesture and forwards the touch to the
 * child under the finger. Touch move turns the drag into a clamped temporary offsetY and a speed
 * averaged over the last three samples. Touch end folds offsetY into scrollOffsetY and either
 * clicks that child or releases it. Draw lays out children again whenever the client size or the
 * summed child height changes, and advances the fling by decaying speed each frame, requesting
 * redraws until it stops.
 */
package com.pelvavik.engine;

import System.Collections.Generic.List;

public class VerticalScrollLayout extends Component {
    /**
     * Last seen client size; -1 forces RecalculateSize on the first Draw, and Draw sets oldWidth
     * to 0 to force it again.
     */
    int oldWidth = -1;

    int oldHeight = -1;

    int totalHeight = 0;

    long prevTime = 0;

    /**
     * Largest straight-line finger travel, from touch start to touch end, that still counts as a
     * click rather than a scroll.
     */
    float clickTolerance = 25;
    float currentDistance = 0;
    long lastMoveTime = 0;
    float lastMoveX = 0, lastMoveY = 0;

    boolean isSizeCalculated = false;
    float maxWidth = 0;

    boolean isScrolling = false;
    float scrollingStartX = 0;
    float scrollingStartY = 0;
    /**
     * offsetY is the live drag distance while the finger is down, and scrollOffsetY is the
     * committed distance scrolled from the top; the visible offset is scrollOffsetY minus offsetY.
     */
    float offsetY = 0;
    float scrollOffsetY = 0;
    /**
     * Fling speed in pixels per millisecond, positive when content moves up; lastSpeed holds the
     * three latest move samples it is averaged from.
     */
    float speed = 0;
    float[] lastSpeed = new float[3];

    /**
     * Top of each child in content coordinates, in the same order as _components, so the touch
     * handlers can index both with one counter.
     */
    List<Point> componentPositions = new List<>();

    boolean isCenteredHorizontal = false;

    @Override
    public void onTouchStart(boolean isPortrait, float x, float y)
    {
        // Until the first Draw has laid out children, componentPositions is empty, so touches are
        // ignored.
        if (!isSizeCalculated) return;
        speed = 0;
        lastSpeed[0] = 0;
        lastSpeed[1] = 0;
        lastSpeed[2] = 0;

        scrollingStartX = x;
        scrollingStartY = y;
        // The first move's speed is measured from here, not from the last gesture's end.
        lastMoveTime = Time.GetCurrentTimeMilliseconds();
        lastMoveX = x;
        lastMoveY = y;
        offsetY = 0;
        isScrolling = true;
        currentDistance = 0;

        float sx = getComputedWidth(isPortrait);
        float shiftX = 0;
        // Children are drawn shifted right by half the free width, so touch x is shifted back; for
        // example, width 480 and widest child 420 give shiftX 30.
        if (isCenteredHorizontal) shiftX = (sx - maxWidth) / 2;

        int li = 0;
        for (Component c: _components) {
            int l = componentPositions.get(li).y;
            // Touch y is in view space, and adding scrollOffsetY gives content y. That value is
            // tested against each child's band [top, top + height) and passed to the child
            // relative to its top.
            float cpy = scrollOffsetY + y;

            if (cpy >= l && cpy < (l + c.getComputedHeight(isPortrait))) {
                touchInProgressComponent = c;
                c.onTouchStart(isPortrait, x - shiftX, (cpy - l));
                break;
            }
            li ++;
        }
    }

    public void setCenterHorizontal(boolean isCenteredHorizontal) {
        this.isCenteredHorizontal = isCenteredHorizontal;
        invalidate();
    }

    @Override
    public void onTouchMove(boolean isPortrait, float x, float y)
    {
        if (!isSizeCalculated) return;
        if (! isScrolling) return;

        currentDistance = (float)Math.Sqrt((scrollingStartX - x) * (scrollingStartX - x) + (scrollingStartY - y) * (scrollingStartY - y));

        long tm = Time.GetCurrentTimeMilliseconds();
        long timeDiff = tm - lastMoveTime;
        if (timeDiff > 0)
        {
            // Speed is distance over the time since the previous sample, made negative when the
            // finger moves down; averaging three samples smooths jitter from a single short
            // interval.
            float speedLocal = (float)Math.Sqrt((lastMoveX - x) * (lastMoveX - x) + (lastMoveY - y) * (lastMoveY - y)) / timeDiff;
            if (lastMoveY < y) speedLocal = -speedLocal;
            lastSpeed[0] = lastSpeed[1];
            lastSpeed[1] = lastSpeed[2];
            lastSpeed[2] = speedLocal;
            speed = (lastSpeed[0] + lastSpeed[1] + lastSpeed[2]) / 3;
            lastMoveTime = Time.GetCurrentTimeMilliseconds();
            lastMoveX = x;
            lastMoveY = y;
        }

        // keep the drag offset within the scrollable range
        if (scrollOffsetY - (y - scrollingStartY) < 0)
        {
            // Dragging down past the top pins the visible offset at 0: with scrollOffsetY 50 and a
            // drag of 80, offsetY becomes 50 and 50 - 50 = 0.
            offsetY = (int)scrollOffsetY;
        }
        else if (scrollOffsetY - (y - scrollingStartY) > totalHeight - oldHeight)
        {
            // Past the bottom the visible offset is pinned at totalHeight - oldHeight: with 1000
            // and 400, scrollOffsetY 550 dragged up 100 gives offsetY -50 and an offset of 600.
            // When content is shorter than the view, that limit is negative, and the inner check
            // pins the offset at 0 instead.
            offsetY = (int)(scrollOffsetY - (totalHeight - oldHeight));
            if (scrollOffsetY - offsetY < 0)
            {
                offsetY = (int)scrollOffsetY;
            }
        }
        else offsetY = (y - scrollingStartY);
        invalidate();
    }

    @Override
    public void onTouchEnd(boolean isPortrait, float x, float y)
    {
        if (!isSizeCalculated) return;
        boolean callClick = true;
        if (isScrolling)
        {
            currentDistance = 0;
            // The click decision compares only the start and end points, so a drag that returns
            // close to its start still counts as a click.
            callClick = ((float)Math.Sqrt((scrollingStartX - x) * (scrollingStartX - x) + (scrollingStartY - y) * (scrollingStartY - y)) <= clickTolerance);
            isScrolling = false;

            // Folds the drag into the committed offset, so later touches and draws start from
            // where the finger left the content.
            scrollOffsetY = scrollOffsetY - offsetY;
            if (scrollOffsetY < 0) scrollOffsetY = 0;
            offsetY = 0;
            currentDistance = 0;
            invalidate();
        }


        if (callClick)
        {
            float sx = getComputedWidth(isPortrait);
            float shiftX = 0;
            if (isCenteredHorizontal) shiftX = (sx - maxWidth) / 2;
            int li = 0;
            for (Component c: _components) {
                // scrollOffsetY is already updated here, so the hit test sees the content where it
                // now sits; a click fires only if the child found is the one that received
                // onTouchStart.
                int l = componentPositions.get(li).y;
                float cpy = scrollOffsetY + y;

                if (cpy >= l && cpy < (l + c.getComputedHeight(isPortrait))) {
                    c.onTouchEnd(isPortrait, x - shiftX, cpy - l);
                    if (c == touchInProgressComponent)
                    {
                        c.onClick(isPortrait, x - shiftX, cpy - l);
                        touchInProgressComponent = null;
                    }
                    break;
                }

                li ++;
            }
        }
        else if (touchInProgressComponent != null)
        {
            // A drag ends the child's touch outside it, so the child lets go of its pressed look
            // without a click.
            touchInProgressComponent.onTouchEnd(isPortrait, -1, -1);
            touchInProgressComponent = null;
        }
    }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait) {

        int sx = getComputedWidth(isPortrait);
        int sy = getClientHeight(isPortrait);

        // A size change lays the children out again and drops any drag or fling, since their
        // offsets were measured against the old size.
        if (oldWidth != sx || oldHeight != sy)
        {
            oldWidth = sx;
            oldHeight = sy;
            RecalculateSize(isPortrait);
            speed = 0;
            offsetY = 0;
            isScrolling = false;
            lastSpeed[0] = 0;
            lastSpeed[1] = 0;
            lastSpeed[2] = 0;

            // Pulls the committed offset back into range for the new size; the upper clamp applies
            // only when content is taller than the view, so short content stays at 0.
            if (scrollOffsetY < 0) scrollOffsetY = 0;
            else if (scrollOffsetY > totalHeight - oldHeight && totalHeight > oldHeight) scrollOffsetY = totalHeight - oldHeight;
        }
        float offset = (scrollOffsetY - offsetY);
        int currentTopOffset = 0;
        int newTotalHeight = 0;

        float shiftX = 0;

        if (isCenteredHorizontal) shiftX = (sx - maxWidth) / 2;

        for (Component c: _components)
        {
            int l = c.getComputedLeft(isPortrait);
            canvas.save();
            // Each child is drawn at its cumulative top minus the visible offset, plus its own
            // left and the centering shift.
            canvas.translate(l + shiftX, currentTopOffset - offset );
            c.Draw(canvas, isPortrait);
            canvas.restore();
            int h = c.getComputedHeight(isPortrait);
            newTotalHeight += h;
            currentTopOffset += h;
        }

        // If a child's height changed since the last layout, the positions used for hit testing
        // are stale; zeroing oldWidth makes the next Draw call RecalculateSize.
        if (totalHeight != newTotalHeight) {
            oldWidth = 0;
            invalidate();
            return;
        }

        // An offset past the bottom stops any fling and requests another frame.
        if (offset > totalHeight - oldHeight)
        {
            offset = totalHeight - oldHeight;
            speed = 0;
            lastSpeed[0] = 0;
            lastSpeed[1] = 0;
            lastSpeed[2] = 0;
            invalidate();
        }

        // Fling step: the offset advances by speed times the time since the previous frame, then
        // speed is divided by 1.025 and snaps to 0 below 0.1. From 2 px/ms this takes about 121
        // frames. A prevTime of 0 skips the step, since no frame interval is known.
        if (speed != 0 && ! isScrolling) {
            long currentTime = Time.GetCurrentTimeMilliseconds();
            if (prevTime != 0)
            {
                scrollOffsetY += speed * (currentTime - prevTime);
                if (scrollOffsetY < 0) scrollOffsetY = 0;
                else if (scrollOffsetY > totalHeight - oldHeight) scrollOffsetY = totalHeight - oldHeight;
                speed = speed / 1.025f;
                if (Math.Abs(speed) < 0.1) speed = 0;
            }
            prevTime = currentTime;

            if (offset < 0)
            {
                speed = 0;
                lastSpeed[0] = 0;
                lastSpeed[1] = 0;
                lastSpeed[2] = 0;
            }

            invalidate();
        }
        else
        {
            // While idle, prevTime follows every frame, so a fling that starts later measures its
            // first step from the last drawn frame.
            prevTime = Time.GetCurrentTimeMilliseconds();
        }
    }

    private void RecalculateSize(boolean isPortrait)
    {
        // Lays children end to end from 0: heights 100 and 50 give tops 0 and 100 and a
        // totalHeight of 150; maxWidth is the widest child, used for centering.
        int t = 0;
        float w = 0;
        componentPositions.clear();

        for (Component c: _components) {
            componentPositions.Add(new Point(0, t));
            t += c.getComputedHeight(isPortrait);
            w = Math.Max(w, c.getComputedWidth(isPortrait));
        }
        totalHeight = t;
        maxWidth = w;
        isSizeCalculated = true;
    }
}
