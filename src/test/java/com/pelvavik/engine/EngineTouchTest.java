package com.pelvavik.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pelvavik.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Drives plain engine components on the app's real ScreenView with finger events, and checks
 * which button or item each gesture clicks. Buttons log their name when clicked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EngineTouchTest
{
    ScreenView view;
    uHost host;
    StringBuilder log = new StringBuilder();

    @Before
    public void startApp()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first child of the content frame is the app's ScreenView.
        view = (ScreenView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The host is taken from the screen the app opened, so the test screens use the app's own
        // host.
        host = view.currentScreen.host;
    }

    /**
     * A fresh screen of w x h on the view; the view is laid out to that size too, since it decides
     * the orientation.
     */
    Screen open(int w, int h)
    {
        Screen screen = new Screen(view, host);
        // This is set before layout so that any size change reaches this screen, not the previous
        // one.
        view.currentScreen = screen;
        view.layout(0, 0, w, h);
        // Sizes are set directly, because laying out again at an unchanged size does not fire
        // onSizeChanged.
        view.initScreenSizes(w, h);
        return screen;
    }

    Button button(String name, int x, int y, int w, int h)
    {
        // A click appends the button's name to the log, so two clicks in one gesture would show as
        // both names joined.
        return new Button(name, x, y, w, h, () -> log.append(name));
    }

    void draw()
    {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
    }

    void touch(int action, float x, float y)
    {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        // This runs posted work, such as invalidations, before the next event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts a finger down at (x0, y0), moves it to (x1, y1) and lifts it; returns what was clicked.
     */
    String gesture(float x0, float y0, float x1, float y1)
    {
        log.setLength(0);
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
        return log.toString();
    }

    String tap(float x, float y)
    {
        return gesture(x, y, x, y);
    }

    /**
     * FixedDesignPanel divides touches by its zoom in both orientations; CenteredFixedDesignPanel
     * also takes off its centring shift, and its margins click nothing.
     */
    @Test
    public void fixedDesignPanelsMapTouchesIntoDesign()
    {
        // Each size is twice the design in its orientation, so the zoom is 2 either way.
        for (int[] size : new int[][] { { 960, 1600 }, { 1600, 960 } })
        {
            FixedDesignPanel panel = new FixedDesignPanel(480, 800, 800, 480);
            open(size[0], size[1]).AddChild(panel);
            panel.AddChild(button("a", 100, 200, 50, 50));
            panel.AddChild(button("b", 200, 400, 50, 50));
            // Design point (120, 220) lies inside a, which covers (100, 200) to (150, 250); screen
            // pixels are doubled.
            assertEquals("a", tap(2 * 120, 2 * 220));
            assertEquals("b", tap(2 * 220, 2 * 420));
        }
        // 480x640 in 960x1600 zooms by 2 and leaves (800 - 640) / 2 = 80 design px above and below.
        CenteredFixedDesignPanel centered = new CenteredFixedDesignPanel(480, 640, 640, 480);
        open(960, 1600).AddChild(centered);
        centered.AddChild(button("a", 100, 0, 50, 50));
        centered.AddChild(button("b", 100, 80, 50, 50));
        // Design point (125, 25) lies inside a; the 80 top margin is added before doubling.
        assertEquals("a", tap(2 * 125, 2 * (25 + 80)));
        assertEquals("b", tap(2 * 125, 2 * (105 + 80)));
        // Design y 30 falls in the top margin, above the centred area.
        assertEquals("", tap(2 * 125, 2 * 30));
    }

    /**
     * The topmost visible child under the finger takes the gesture, and it clicks only when the
     * finger is lifted inside it.
     */
    @Test
    public void topmostVisibleChildTakesTheGesture()
    {
        Screen screen = open(480, 800);
        Button low = button("low", 0, 0, 200, 200);
        Button top = button("top", 100, 100, 200, 200);
        screen.AddChild(low);
        screen.AddChild(top);
        assertEquals("top", tap(150, 150));
        // The finger goes down on low only and lifts over top only, so neither clicks.
        assertEquals("", gesture(50, 50, 250, 250));
        top.setVisibility(false);
        assertEquals("low", tap(150, 150));
    }

    /**
     * In a VerticalScrollLayout a release within 25 px clicks; a longer drag scrolls instead, and
     * lets go of the button it started on.
     */
    @Test
    public void verticalScrollLayoutTellsClickFromDrag()
    {
        VerticalScrollLayout scroll = new VerticalScrollLayout();
        open(480, 800).AddChild(scroll);
        Button[] buttons = new Button[10];
        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i] = button("" + i, 0, 0, 0, 300);
            // With the width unset and right at 0, each button spans the layout; ten of them make
            // 3000 of content.
            buttons[i].setWidth(null);
            buttons[i].setRight(0);
            scroll.AddChild(buttons[i]);
        }
        // The first draw places the children, so touches can find them.
        draw();
        // A 20 px move stays under the 25 px limit, so it still clicks.
        assertEquals("0", gesture(240, 150, 240, 170));
        assertEquals("1", tap(240, 450));
        // A 600 px move is a drag: it scrolls by 600 and clicks nothing.
        assertEquals("", gesture(240, 700, 240, 100));
        assertFalse(buttons[2].isPressed);
        // Scrolled by 600: screen y 450 is now content y 1050, in the fourth button.
        assertEquals("3", tap(240, 450));
    }

    /**
     * LevelsLayout clicks the item under a tap, scrolls on a drag, and a new layout on the same key
     * opens at the scroll place the old one saved.
     */
    @Test
    public void levelsLayoutTellsClickFromDragAndKeepsItsPlace()
    {
        int[] clicked = { -1 };
        LevelsLayout levels = levels(clicked);
        open(480, 800).AddChild(levels);
        // Three 157 wide columns from x 4.5, rows 110 high.
        tap(80, 165);
        assertEquals(3, clicked[0]);
        clicked[0] = -1;
        gesture(80, 700, 80, 100);
        assertEquals(-1, clicked[0]);
        tap(80, 165);
        // Content y is now 165 + 600 = 765, in row 6, whose first item is 6 * 3 = 18.
        assertEquals(18, clicked[0]);
        levels.saveScrollPosition();

        clicked[0] = -1;
        open(480, 800).AddChild(levels(clicked));
        tap(80, 165);
        assertEquals(18, clicked[0]);
    }

    LevelsLayout levels(int[] clicked)
    {
        LevelsLayout levels = new LevelsLayout("EngineTouchTest")
        {
            @Override
            public void DrawItem(Canvas canvas, int i, boolean isPressed) { }
        };
        // Both layouts use key "k" on the same host, and that is how the second finds the place
        // the first saved.
        levels.setItem(host, "k", 100, 157, 110, 30);
        levels.setOnItemClick(i -> clicked[0] = i);
        return levels;
    }
}
