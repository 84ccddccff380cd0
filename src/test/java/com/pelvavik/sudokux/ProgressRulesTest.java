/*
 * Checks the rules that progress storage and sync rest on. These cover per-player key spaces, the
 * host's quoting of strings, App.MergeProfiles, the run-length round trip through the local game
 * server, the day counter with the rate offer, and the paths where a reply, a save or a screen
 * class can't be used. Most tests write state through Helpers or host and read it back through the
 * same calls. Raw keys are written by hand only to plant values that those calls would not write.
 */
package com.pelvavik.sudokux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvavik.engine.Screen;
import com.pelvavik.engine.ScreenView;
import com.pelvavik.engine.uHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

/**
 * The rules that progress rests on: storage keys, the host's quoting, profile merge, the sync's
 * packing, the day counter, and the error paths the code checks.
 */
public class ProgressRulesTest extends AppHarness
{
    /**
     * Builds a TotalLevels-long flag array with 1 at each given index. An index outside that range
     * throws.
     */
    static int[] wonAt(int... levels)
    {
        int[] won = new int[Helpers.TotalLevels];
        for (int level : levels) won[level] = 1;
        return won;
    }

    @Test
    public void storageKeysKeepEachPlayerApartAndDropArraysOfTheWrongLength()
    {
        Helpers.SetWonGames(host, null, "diff1", wonAt(3));
        // A null and an empty player read the same keys. A named player and another difficulty
        // each have their own.
        assertEquals(1, Helpers.GetWonGames(host, "", "diff1")[3]);
        assertEquals(0, Helpers.GetWonGames(host, "player", "diff1")[3]);
        assertEquals(0, Helpers.GetWonGames(host, null, "diff2")[3]);
        Helpers.SaveGame(host, "player", "diff1", 3, new int[81], null, 1, 2, 3);
        assertNull(Helpers.GetSavedGame(host, null, "diff1", 3));
        assertEquals(3, Helpers.GetSavedGame(host, "player", "diff1", 3).playedSeconds);

        // An array whose length isn't TotalLevels, here 3 entries, reads back as all zeros.
        host.localStorage_setStringItem("_SX_inProgressGames_diff1", "[1,1,1]");
        assertArrayEquals(new int[Helpers.TotalLevels], Helpers.GetInProgressGames(host, null, "diff1"));
    }

    @Test
    public void hostQuotesStringValuesAndReadsTypedValuesInsideQuotes()
    {
        host.localStorage_setStringItem("text", "a \"b\"");
        // Strings are stored as JSON string literals with inner quotes escaped. Typed getters
        // unquote first, so a stored "12" reads as int 12, while a value written raw through
        // setItem reads back as is.
        assertEquals("\"a \\\"b\\\"\"", host.localStorage_getItem("text"));
        assertEquals("a \"b\"", host.localStorage_getStringItem("text"));
        host.localStorage_setStringItem("number", "12");
        assertEquals(12, host.localStorage_getIntItem("number"));
        host.localStorage_setItem("plain", "as is");
        assertEquals("as is", host.localStorage_getStringItem("plain"));
    }

    @Test
    public void mergeJoinsWonFlagsAndKeepsTheSaveWithMoreMoves()
    {
        Stack<Long> oneMove = new Stack<>();
        oneMove.push(1L);
        Stack<Long> twoMoves = new Stack<>();
        twoMoves.push(1L);
        twoMoves.push(2L);
        Helpers.SetWonGames(host, null, "diff1", wonAt(1));
        Helpers.SetWonGames(host, "to", "diff1", wonAt(2));
        // Level 0: the source has more moves; level 1: the target has; level 2: only the source
        // has a save; level 3: the target's flag has no save behind it.
        Helpers.SetInProgressGames(host, null, "diff1", wonAt(0, 1, 2, 3));
        Helpers.SetInProgressGames(host, "to", "diff1", wonAt(0, 1, 3));
        Helpers.SaveGame(host, null, "diff1", 0, new int[81], twoMoves, 0, 0, 10);
        Helpers.SaveGame(host, "to", "diff1", 0, new int[81], oneMove, 0, 0, 20);
        Helpers.SaveGame(host, null, "diff1", 1, new int[81], oneMove, 0, 0, 30);
        Helpers.SaveGame(host, "to", "diff1", 1, new int[81], twoMoves, 0, 0, 40);
        Helpers.SaveGame(host, null, "diff1", 2, new int[81], oneMove, 0, 0, 50);

        App.MergeProfiles(host, null, "to");

        assertArrayEquals(wonAt(1, 2), Helpers.GetWonGames(host, "to", "diff1"));
        assertArrayEquals(wonAt(0, 1, 2), Helpers.GetInProgressGames(host, "to", "diff1"));
        assertEquals(10, Helpers.GetSavedGame(host, "to", "diff1", 0).playedSeconds);
        assertEquals(2, Helpers.GetSavedGame(host, "to", "diff1", 0).undo.size());
        assertEquals(40, Helpers.GetSavedGame(host, "to", "diff1", 1).playedSeconds);
        assertEquals(50, Helpers.GetSavedGame(host, "to", "diff1", 2).playedSeconds);
    }

    @Test
    public void syncRoundTripKeepsTheWonFlagsExactly() throws Exception
    {
        host.SetUserUID("player");
        // Flags at both ends make the packed runs start and end with a won run. After the local
        // flags are cleared, the server's reply must rebuild them exactly, and diff1 must stay all
        // unwon.
        int[] won = wonAt(0, 1, 5, Helpers.TotalLevels - 1);
        Helpers.SetWonGames(host, "player", "diff3", won);
        App.SyncGame(host);
        waitFor(() -> server.knows("player", 2, 5));

        Helpers.SetWonGames(host, "player", "diff3", new int[Helpers.TotalLevels]);
        App.SyncGame(host);
        waitFor(() -> Helpers.GetWonGames(host, "player", "diff3")[5] == 1);
        assertArrayEquals(won, Helpers.GetWonGames(host, "player", "diff3"));
        assertArrayEquals(new int[Helpers.TotalLevels], Helpers.GetWonGames(host, "player", "diff1"));
    }

    @Test
    public void dayCounterCountsEachDayOnceAndRatingIsOfferedOnce()
    {
        // Two openings on one day count once. Then, with the counter at 4 and an earlier
        // LAST_RUN_TIMESTAMP, opening counts day 5 and offers rating.
        tap(240, MENU_PLAY);
        back();
        tap(240, MENU_PLAY);
        assertEquals(1, host.localStorage_getIntItem("APP_RUN_DAYS_COUNTER"));
        back();

        host.localStorage_setIntItem("APP_RUN_DAYS_COUNTER", 4);
        host.localStorage_setStringItem("LAST_RUN_TIMESTAMP", "2020-01-01");
        host.OpenActivity(SelectLevel.class);
        assertTrue(((SelectLevel) screen()).rateDialog.isVisible());
        tap(JobsTest.DIALOG_OK_X, JobsTest.DIALOG_BUTTONS_Y);
        assertEquals("market://details?id=com.pelvavik.sudokux", nextStartedActivity().getDataString());
        assertFalse(host.localStorage_getBooleanItem("doShowRateButton"));

        // A later day counts 6, but doShowRateButton was cleared by the OK, so the rating is not
        // offered again.
        host.localStorage_setStringItem("LAST_RUN_TIMESTAMP", "2020-01-02");
        host.OpenActivity(SelectLevel.class);
        assertEquals(6, host.localStorage_getIntItem("APP_RUN_DAYS_COUNTER"));
        assertFalse(((SelectLevel) screen()).rateDialog.isVisible());
    }

    @Test
    public void syncRepliesThatAreShortOrNotJsonLeaveProgressAlone() throws Exception
    {
        // The first reply holds one difficulty's runs where six are expected, and the second isn't
        // JSON. After each one the stored diff2 win must be unchanged.
        String[] reply = {"[[0,2000]]"};
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        // The sync address is read from this property, so the app talks to this server instead of
        // the harness's.
        System.setProperty("sudokux.gamesServer", "http://127.0.0.1:" + broken.getAddress().getPort());
        try
        {
            host.SetUserUID("player");
            Helpers.SetWonGames(host, "player", "diff2", wonAt(7));
            for (String text : new String[] {"[[0,2000]]", "not json"})
            {
                reply[0] = text;
                App.SyncGame(host);
                drainReplies();
                assertArrayEquals(wonAt(7), Helpers.GetWonGames(host, "player", "diff2"));
            }
        }
        finally
        {
            broken.stop(0);
        }
    }

    @Test
    public void aSaveThatIsNotJsonStartsTheLevelAfresh()
    {
        // This key holds the null player's save for index 0 of diff1. A value that isn't JSON
        // makes the game open the level's own definition with an empty undo stack.
        host.localStorage_setStringItem("_SX19_GS_diff1_0", "{not json");
        Game game = openLevel(1, 0);
        assertEquals(Levels1.levels[0], game.levelDefinition);
        assertEquals(0, game.undoStack.size());
    }

    /**
     * A screen without the (ScreenView, uHost) constructor.
     */
    public static class BrokenScreen extends Screen
    {
        /**
         * Only this one-argument constructor exists, so opening the screen by class can't build
         * it.
         */
        public BrokenScreen(ScreenView view)
        {
            super(view, null);
        }
    }

    @Test
    public void aScreenWithoutItsConstructorLeavesTheCurrentOneShown()
    {
        Screen menu = screen();
        // When the screen can't be built, the current screen, here the main menu, stays shown.
        host.OpenActivity(BrokenScreen.class);
        assertEquals(menu, screen());
    }
}
