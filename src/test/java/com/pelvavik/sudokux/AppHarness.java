package com.pelvavik.sudokux;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pelvavik.MainActivity;
import com.pelvavik.engine.Screen;
import com.pelvavik.engine.ScreenView;
import com.pelvavik.engine.uHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.GameServer;

/**
 * Starts MainActivity on a 480x800 screen, where the screens' designs show at zoom 1, and drives
 * it with taps, drags and the back key. Design positions below are screen pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public abstract class AppHarness
{
    // Main menu, with Sign in shown and no Rate button: the 640 high design is 80 down.
    static final int MENU_RULES = 325, MENU_PLAY = 395, MENU_PRO = 470, MENU_MORE = 535, MENU_THEME = 605, MENU_SIGN_IN = 675;
    // Game: the digit rows, the header buttons, the game menu and its start-over question.
    static final int GAME_SINGLE_ROW = 774, GAME_DRAFT_ROW = 724;
    /**
     * The centres of the nine digit buttons, about 52.4 apart.
     */
    static final int[] GAME_BUTTON_X = {29, 81, 134, 186, 239, 291, 343, 396, 448};
    static final int GAME_MENU_THEME = 300, GAME_MENU_START_OVER = 370, GAME_MENU_MODE = 440, GAME_MENU_FILL = 510;
    static final int START_OVER_OK = 445;

    MainActivity activity;
    ScreenView view;
    uHost host;
    GameServer server;

    /**
     * Every test runs against the game-server stand-in.
     */
    @Before
    public void startServerAndApp() throws IOException
    {
        // The properties are set before startApp, so the activity talks to this test's server.
        server = new GameServer();
        System.setProperty("sudokux.gamesServer", server.getAddress());
        System.setProperty("sudokux.statsServer", server.getAddress());
        startApp();
    }

    @After
    public void stopServer()
    {
        // JUnit runs this after every test, including one that fails.
        server.stop();
    }

    void startApp()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = (ScreenView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        host = view.currentScreen.host;
    }

    Screen screen()
    {
        return view.currentScreen;
    }

    void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger goes down on what was drawn last, so the screen is drawn first.
     */
    void touch(int action, float x, float y)
    {
        if (action == MotionEvent.ACTION_DOWN) draw();
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    void tap(float x, float y)
    {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void drag(float x, float fromY, float toY)
    {
        touch(MotionEvent.ACTION_DOWN, x, fromY);
        // Ten equal steps: in a drag from 700 to 100, step 5 is at 400.
        for (int step = 1; step <= 10; step++) touch(MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * step / 10);
        touch(MotionEvent.ACTION_UP, x, toY);
    }

    void back()
    {
        // The back key goes through the activity's key handling, not the view's.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    Bitmap draw()
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    Intent nextStartedActivity()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Level item i of the list, counted from the top of what is in view: three to a row, 157x110.
     */
    void tapLevelItem(int i)
    {
        // 83 is 4.5 + 157 / 2, rounded, the centre of the first column; 115 is 60 + 110 / 2, so
        // the rows start 60 down.
        tap(83 + 157 * (i % 3), 115 + 110 * (i / 3));
    }

    /**
     * Opens level (0-based, from the top of the list) of difficulty diff (1-6) from the main menu.
     */
    Game openLevel(int diff, int level)
    {
        tap(240, MENU_PLAY);
        // The difficulty buttons are 100 apart: difficulty 1 at y 170, difficulty 6 at y 670.
        tap(240, 70 + 100 * diff);
        tapLevelItem(level);
        return (Game) screen();
    }

    /**
     * Taps the cell in column x, row y of the field as drawn.
     */
    void tapCell(int x, int y)
    {
        // The field is drawn at scale 0.48 below a 60 offset, with cells 107.11 apart, and + 0.5
        // aims at a cell's centre: cell (0, 0) is at about (34.3, 174.3).
        tap(0.48f * (18 + 107.11f * (x + 0.5f)), 60 + 0.48f * (184.67f + 107.11f * (y + 0.5f)));
    }

    /**
     * Waits, up to ten seconds, for the server's replies to bring the condition about.
     */
    void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // 200 tries of 50 ms make the ten seconds; the final check asserts, so a timeout fails the
        // test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lets the replies to requests already answered reach the app.
     */
    void drainReplies() throws InterruptedException
    {
        // With no condition to watch, this waits a fixed half second, ten idles of 50 ms.
        for (int i = 0; i < 10; i++)
        {
            Thread.sleep(50);
            idle();
        }
    }
}
