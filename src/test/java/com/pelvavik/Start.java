/*
 * Boots the whole app once under Robolectric with both server addresses pointed at a local
 * GameServer. It then renders the view into a bitmap of the view's own size, saves it as a PNG and
 * prints which Screen class came up first.
 */
package com.pelvavik;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.pelvavik.engine.ScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.GameServer;

/**
 * The start (mvn test -Dtest=Start): runs MainActivity under Robolectric against the game-server
 * stand-in and writes its first screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start
{
    @Test
    public void start() throws Exception
    {
        GameServer server = new GameServer();
        // The properties are set before the activity is built, so they are already in place when
        // setup() runs the activity's lifecycle.
        System.setProperty("sudokux.gamesServer", server.getAddress());
        System.setProperty("sudokux.statsServer", server.getAddress());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenView view = activity.view;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png))
        {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + view.currentScreen.getClass().getName());
        System.out.println("PNG: " + png.getAbsolutePath());
        server.stop();
    }
}
