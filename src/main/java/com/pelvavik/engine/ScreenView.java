/*
 * Bridges Android to the engine: size changes are copied into the current Screen, each draw wraps
 * the Android canvas in the engine Canvas, and down, move and up touches are forwarded with the
 * orientation. Code that swaps currentScreen should call initScreenSizes afterwards, because a new
 * Screen keeps width and height at zero until then.
 */
package com.pelvavik.engine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * The Android view that shows the current Screen and hands it the touches. A view taller than it
 * is wide is drawn in portrait.
 */
public class ScreenView extends View
{
    public Screen currentScreen = null;

    public ScreenView(Context context)
    {
        super(context);
    }

    public void initScreenSizes(int w, int h)
    {
        if (currentScreen == null) return;
        currentScreen.width = w;
        currentScreen.height = h;
        currentScreen.onSizeChanged(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        initScreenSizes(w, h);
    }

    boolean isPortrait()
    {
        // A square view counts as landscape.
        return getHeight() > getWidth();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas)
    {
        if (currentScreen != null) currentScreen.Draw(new Canvas(canvas), isPortrait());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (currentScreen == null) return false;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                currentScreen.onTouchStart(isPortrait(), event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                currentScreen.onTouchMove(isPortrait(), event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                currentScreen.onTouchEnd(isPortrait(), event.getX(), event.getY());
                break;
        }
        // Every touch is consumed once a screen is set, including actions such as cancel that
        // reach the screen not at all.
        return true;
    }
}
