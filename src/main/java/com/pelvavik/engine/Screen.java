package com.pelvavik.engine;

/**
 * The root component of one screen: it fills the view and redraws it on invalidate.
 */
public class Screen extends Component
{
    public uHost host;
    protected ScreenView view;
    /**
     * The view's size, given by ScreenView.initScreenSizes.
     */
    int width = 0;
    int height = 0;

    public Screen(ScreenView view, uHost host)
    {
        this.view = view;
        this.host = host;
    }

    /**
     * Runs on a thread of its own after the screen is opened.
     */
    public void onLoad() { }

    public void onDestroy() { }

    public void onBackPressed() { }

    /**
     * ScreenView calls this after width and height already hold the new size.
     */
    public void onSizeChanged(int w, int h) { }

    /**
     * Both orientations report the same size, the view's actual one.
     */
    @Override
    public int getClientWidth(boolean isPortrait)
    {
        return width;
    }

    @Override
    public int getClientHeight(boolean isPortrait)
    {
        return height;
    }

    /**
     * Posted, since onLoad and timers may ask from other threads.
     */
    @Override
    public void invalidate()
    {
        view.postInvalidate();
    }
}
