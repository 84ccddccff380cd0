/*
 * Drives the app through MainActivity the way a player does, with one test per job. Taps, drags
 * and back presses go in through the AppHarness helpers. Each test then reads the result back from
 * one of these: the screen shown, its fields, drawn pixels, localStorage through host, the next
 * started activity, or the local game server. Several tests write stored values first, such as won
 * flags, the day counter or a user id, so the screen opened next reads them. Cell p lies at
 * tapCell(p / 9, p % 9). A cell value keeps digit d as the bit 1 << (d - 1), and 1024 marks a
 * draft.
 */
package com.pelvavik.sudokux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.WindowManager;

import org.junit.Test;
import android.os.Looper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * One short test for each job, driven from MainActivity as a player drives it.
 */
public class JobsTest extends AppHarness
{
    /**
     * The solution of level 1 of the easiest difficulty, cell by cell as Levels1 lists them.
     */
    static final String SOLUTION = "817245936534196782269873514421639857783514269956782341672351498145928673398467125";
    // The buttons of the Pro version, sign-in and rate dialogs.
    static final int DIALOG_OK_X = 137, DIALOG_CANCEL_X = 360, DIALOG_BUTTONS_Y = 645;

    /**
     * Compares two spots of the current drawing without knowing the theme's exact colours, by
     * reading one pixel of the bitmap that draw() renders.
     */
    int pixel(int x, int y)
    {
        return draw().getPixel(x, y);
    }

    /**
     * Puts each missing digit of SOLUTION in with the cell and digit taps.
     */
    void solveLevelOne(Game game)
    {
        // Walks all 81 cells in row order and taps the digit that SOLUTION has at the same index.
        // For example, p = 1 is row 0, column 1, and '1' picks GAME_BUTTON_X[0].
        for (int p = 0; p < 81; p++)
        {
            // Skips cells with the 512 bit set. The loop treats these as the given clues, since a
            // clue can't be selected.
            if ((game.posibilities[p] & 512) != 0) continue;
            tapCell(p / 9, p % 9);
            // In single mode, tapping the digit a cell already holds clears it. Callers must
            // therefore not have put a right digit in any cell before this loop. A draft, as in
            // the play test, is simply replaced.
            tap(GAME_BUTTON_X[SOLUTION.charAt(p) - '1'], GAME_SINGLE_ROW);
        }
    }

    @Test
    public void startShowsTheMainMenu()
    {
        assertTrue(screen() instanceof MainMenu);
        // The Play button's box is drawn over the menu's background.
        assertNotEquals(pixel(100, MENU_PLAY - 20), pixel(20, MENU_PLAY - 20));
    }

    @Test
    public void rulesScrollAndBackReturns()
    {
        tap(240, MENU_RULES);
        assertTrue(screen() instanceof Rules);
        Bitmap top = draw();
        // The drag scrolls the rules text, so a fresh drawing must differ from the bitmap kept
        // before it.
        drag(240, 700, 200);
        assertFalse(top.sameAs(draw()));
        back();
        assertTrue(screen() instanceof MainMenu);
    }

    @Test
    public void difficultyOpensItsLevelsAndTheFifthDayOffersRatingOnce()
    {
        // On a fresh start, opening the level selection counts a new day. The counter moves from 4
        // to 5, and the fifth day shows the rate dialog.
        host.localStorage_setIntItem("APP_RUN_DAYS_COUNTER", 4);
        tap(240, MENU_PLAY);
        SelectLevel selectLevel = (SelectLevel) screen();
        assertTrue(selectLevel.rateDialog.isVisible());
        tap(DIALOG_CANCEL_X, DIALOG_BUTTONS_Y);
        assertFalse(selectLevel.rateDialog.isVisible());

        // The difficulty buttons sit every 100 pixels from y 70. So 70 + 100 * 4 picks the one
        // whose levels are stored as diff4, just as 270 picks diff2 in the sign-in test.
        tap(240, 70 + 100 * 4);
        assertEquals("diff4", ((Levels) screen()).currentLevel);

        // Back on the main menu, the offer left a Rate button below More puzzles.
        back();
        // The two backs leave Levels and then the level selection. The Rate button left by the
        // offer is then at y 570, and tapping it clears doShowRateButton.
        back();
        tap(240, 570);
        assertEquals("market://details?id=com.pelvavik.sudokux", nextStartedActivity().getDataString());
        assertFalse(host.localStorage_getBooleanItem("doShowRateButton"));
    }

    @Test
    public void levelListShowsStatesAsksBeforeResumingAndKeepsItsPlace()
    {
        int[] won = new int[Helpers.TotalLevels];
        // Index 2 is won and index 0 gets a move below, while index 1 stays new. The three items
        // at x 40, 197 and 354 therefore show the three states side by side.
        won[2] = 1;
        Helpers.SetWonGames(host, null, "diff1", won);
        Game game = openLevel(1, 0);
        tapCell(0, 1);
        tap(GAME_BUTTON_X[4], GAME_SINGLE_ROW);
        // Leaving the game saves the move, so Levels marks index 0 as in progress.
        back();

        // In progress, new and won look different.
        assertNotEquals(pixel(40, 100), pixel(197, 100));
        assertNotEquals(pixel(354, 100), pixel(197, 100));
        assertNotEquals(pixel(40, 100), pixel(354, 100));

        Levels levels = (Levels) screen();
        // An in-progress level asks before opening. Tapping at y 520 only closes the dialog.
        // Tapping at 380 resumes the save, so the cell still holds 16 (digit 5). Tapping at 450
        // starts afresh, so the cell is empty.
        tapLevelItem(0);
        assertTrue(levels.dialog.isVisible());
        tap(240, 520);
        assertFalse(levels.dialog.isVisible());
        tapLevelItem(0);
        tap(240, 380);
        assertEquals(16, ((Game) screen()).posibilities[1]);
        back();
        tapLevelItem(0);
        tap(240, 450);
        assertEquals(0, ((Game) screen()).posibilities[1]);
        back();

        // Scrolled to the end, back and reopened: the last row is still where it was.
        drag(240, 700, -80000);
        back();
        tap(240, 170);
        tap(240, 745);
        assertEquals("2000", host.localStorage_getStringItem("currentGameIdx"));
        assertEquals(81, ((Game) screen()).levelDefinition.length());
    }

    @Test
    public void playTakesDigitsDraftsAndUndoSavesEveryMoveAndWins()
    {
        Game game = openLevel(1, 0);
        tapCell(0, 1);
        tap(GAME_BUTTON_X[2], GAME_SINGLE_ROW);
        assertEquals(4, game.posibilities[1]);
        // The draft buttons add 16 and 32, and the cell's own value 4 becomes a candidate: 1024 +
        // 4 + 16 + 32.
        tap(GAME_BUTTON_X[4], GAME_DRAFT_ROW);
        tap(GAME_BUTTON_X[5], GAME_DRAFT_ROW);
        assertEquals(1024 + 4 + 16 + 32, game.posibilities[1]);
        // A given clue can't be selected.
        tapCell(0, 0);
        assertEquals(1, game.selectedY);
        // The selection stayed on (0, 1), so undo removes the last draft digit, 32, from that
        // cell.
        tap(395, 30);
        assertEquals(1024 + 4 + 16, game.posibilities[1]);

        // Reopening through the resume button must restore both the cell and the undo stack. There
        // were three moves and one undo, which leaves 2 entries.
        back();
        tapLevelItem(0);
        tap(240, 380);
        game = (Game) screen();
        assertEquals(1024 + 4 + 16, game.posibilities[1]);
        assertEquals(2, game.undoStack.size());

        // The last digit wins the level. The win sets the won flag, clears the in-progress flag
        // and deletes the save.
        solveLevelOne(game);
        assertTrue(game.wonDialog.isVisible());
        assertEquals(1, Helpers.GetWonGames(host, null, "diff1")[0]);
        assertEquals(0, Helpers.GetInProgressGames(host, null, "diff1")[0]);
        assertNull(Helpers.GetSavedGame(host, null, "diff1", 0));
    }

    @Test
    public void gameMenuFillsEmptyCellsChangesModeAndStartsOver()
    {
        Game game = openLevel(1, 0);
        // Tapping (445, 30) opens the game menu. Filling empty cells makes each empty cell a draft
        // with all nine candidates, 1024 + 511 = 1535, and pushes one undo entry per cell, 43 for
        // this level.
        tap(445, 30);
        tap(240, GAME_MENU_FILL);
        assertEquals(1535, game.posibilities[1]);
        assertEquals(43, game.undoStack.size());

        tap(445, 30);
        // The mode switch is stored and swaps the single-mode buttons for the deduction ones.
        tap(240, GAME_MENU_MODE);
        assertTrue(host.localStorage_getBooleanItem("isDeductionMode"));
        assertTrue(game.gameButtonsDeduction[0].isVisible());
        assertFalse(game.gameButtonsSingle[0].isVisible());

        tap(445, 30);
        // Confirming start over opens a new Game screen with the level's empty cells and removes
        // the save.
        tap(240, GAME_MENU_START_OVER);
        tap(240, START_OVER_OK);
        game = (Game) screen();
        assertEquals(0, game.posibilities[1]);
        assertNull(Helpers.GetSavedGame(host, null, "diff1", 0));
    }

    @Test
    public void themeChosenFromEitherMenuIsKeptAcrossStarts()
    {
        // The pixel at (5, 5) serves as the background colour. Each theme toggle must change it,
        // and startApp must read the choice back from storage.
        int dayBackground = pixel(5, 5);
        tap(240, MENU_THEME);
        assertTrue(App.theme.IS_NIGHT_THEME);
        assertNotEquals(dayBackground, pixel(5, 5));

        startApp();
        assertTrue(App.theme.IS_NIGHT_THEME);
        openLevel(1, 0);
        tap(445, 30);
        tap(240, GAME_MENU_THEME);
        assertFalse(App.theme.IS_NIGHT_THEME);

        startApp();
        assertFalse(App.theme.IS_NIGHT_THEME);
        assertEquals(dayBackground, pixel(5, 5));
    }

    @Test
    public void morePuzzlesOpensTheStorePageOfTheTappedPuzzle()
    {
        tap(240, MENU_MORE);
        assertTrue(screen() instanceof MorePuzzles);
        // (350, 300) falls on one of the listed puzzles, and its store page is opened.
        tap(350, 300);
        assertEquals("market://details?id=com.example.android.futoshiki", nextStartedActivity().getDataString());
    }

    @Test
    public void proVersionDialogOpensTheStoreOrCloses()
    {
        // Cancel closes the Pro dialog without starting anything. OK opens the store page and
        // closes the dialog too.
        MainMenu menu = (MainMenu) screen();
        tap(240, MENU_PRO);
        assertTrue(menu.proVersionDialog.isVisible());
        tap(DIALOG_CANCEL_X, DIALOG_BUTTONS_Y);
        assertFalse(menu.proVersionDialog.isVisible());
        assertNull(nextStartedActivity());
        tap(240, MENU_PRO);
        tap(DIALOG_OK_X, DIALOG_BUTTONS_Y);
        assertEquals("market://details?id=com.example.puzzler", nextStartedActivity().getDataString());
        assertFalse(menu.proVersionDialog.isVisible());
    }

    /**
     * Signs in through the menu, the dialog and the account picker.
     */
    void signIn(String account)
    {
        tap(240, MENU_SIGN_IN);
        // OK in the sign-in dialog starts the account chooser for a result. The result is fed back
        // as if the player picked the named account.
        tap(DIALOG_OK_X, DIALOG_BUTTONS_Y);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
    }

    @Test
    public void signInMergesThisDeviceAndWhatTheServerKnowsIntoTheAccount() throws Exception
    {
        // Another device won level 5 of the second difficulty, then signed in with this account.
        int[] won = new int[Helpers.TotalLevels];
        won[4] = 1;
        Helpers.SetWonGames(host, null, "diff2", won);
        // This first sign-in uploads the signed-out profile's win. On the server that is
        // difficulty 1, level 4, both counted from 0.
        signIn("Player@example.com");
        String uid = host.GetUserUID();
        waitFor(() -> server.knows(uid, 1, 4));
        drainReplies();

        // This device won level 8 of the third one before signing in.
        host.localStorage_clear();
        startApp();
        won = new int[Helpers.TotalLevels];
        won[7] = 1;
        Helpers.SetWonGames(host, null, "diff3", won);
        MainMenu menu = (MainMenu) screen();
        signIn("player@example.com");
        assertEquals(uid, host.GetUserUID());
        assertEquals(1, Helpers.GetWonGames(host, uid, "diff3")[7]);
        waitFor(() -> server.knows(uid, 2, 7) && Helpers.GetWonGames(host, uid, "diff2")[4] == 1);

        // The menu reloads without its Sign in button: Play is then at 430.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(menu, screen());
        tap(240, 430);
        tap(240, 270);
        assertEquals(1, ((Levels) screen()).wonGames[4]);
    }

    @Test
    public void aWinIsSyncedAndItsStatsAreSent() throws Exception
    {
        signIn("player@example.com");
        String uid = host.GetUserUID();
        solveLevelOne(openLevel(1, 0));
        // One win sends one level-stats request, which carries the level's definition and the
        // player's uid. It also syncs level 0 of diff1 to the server.
        waitFor(() -> server.levelStats.size() == 1 && server.knows(uid, 0, 0));
        assertEquals(Levels1.levels[0], server.levelStats.get(0).get("level").getAsString());
        assertEquals(uid, server.levelStats.get(0).get("player").getAsString());

        // The server's next reply brings the win back.
        Helpers.SetWonGames(host, uid, "diff1", new int[Helpers.TotalLevels]);
        App.SyncGame(host);
        waitFor(() -> Helpers.GetWonGames(host, uid, "diff1")[0] == 1);
    }

    @Test
    public void backClosesTheTopDialogThenTheScreenAndLeavesFromTheMainMenu()
    {
        Game game = openLevel(1, 0);
        // Back first closes the open game menu and keeps the game. The next backs go to Levels,
        // the level selection and the main menu. There, back closes the Pro dialog before a final
        // back finishes the activity.
        tap(445, 30);
        back();
        assertFalse(game.gameMenuDialog.isVisible());
        assertSame(game, screen());
        back();
        assertTrue(screen() instanceof Levels);
        back();
        back();
        MainMenu menu = (MainMenu) screen();
        tap(240, MENU_PRO);
        back();
        assertFalse(menu.proVersionDialog.isVisible());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    boolean isScreenKeptOn()
    {
        // The game keeps the screen on through the window's FLAG_KEEP_SCREEN_ON bit, so the test
        // reads that flag.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void screenIsKeptOnWhilePlayingAndLetGoAfterSixteenIdleMinutes()
    {
        openLevel(1, 0);
        assertTrue(isScreenKeptOn());
        // The flag is still set after 16 idle minutes and gone one minute later. A move sets it
        // again, and leaving the game clears it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertTrue(isScreenKeptOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(isScreenKeptOn());
        tapCell(0, 1);
        tap(GAME_BUTTON_X[0], GAME_SINGLE_ROW);
        assertTrue(isScreenKeptOn());
        back();
        assertFalse(isScreenKeptOn());
    }

    @Test
    public void landscapePutsTheDigitButtonsBesideTheField()
    {
        Game game = openLevel(1, 0);
        // The 0.762 equals 480 / 630, the view's height over the design's side. The closing draw()
        // only has to render the landscape layout without failing.
        view.layout(0, 0, 800, 480);
        // The 630x630 design zooms by 0.762: cell (0, 1) is at (168, 123), digit 1 at (776, 72).
        tap(168, 123);
        tap(776, 72);
        assertEquals(1, game.posibilities[1]);
        draw();
    }

    @Test
    public void hostKeepsTypedValuesSwitchesLanguageAndReachesTheDevice() throws Exception
    {
        host.localStorage_setIntItem("int", 7);
        host.localStorage_setFloatItem("float", 2.5f);
        host.localStorage_setBooleanItem("boolean", true);
        host.localStorage_setStringItem("string", "hello");
        assertEquals(7, host.localStorage_getIntItem("int"));
        assertEquals(2.5f, host.localStorage_getFloatItem("float"), 0);
        assertTrue(host.localStorage_getBooleanItem("boolean"));
        assertEquals("hello", host.localStorage_getStringItem("string"));
        host.localStorage_removeItem("int");
        // A removed key reads back as 0 through the int getter.
        assertEquals(0, host.localStorage_getIntItem("int"));

        host.setCurrentLanguage("de");
        assertEquals("de", host.getCurrentLanguage());
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        host.ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals("2.1", host.getAppVersionName());
        // GetCurrentTimeFormated uses the same pattern letters as SimpleDateFormat, so both give
        // the current year.
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()), host.GetCurrentTimeFormated("yyyy"));

        host.SetUserUID("user-1");
        // The user id must survive a restart, because it is read back from storage.
        startApp();
        assertEquals("user-1", host.GetUserUID());

        host.OpenMarketApp("com.example.app", null);
        assertEquals("market://details?id=com.example.app", nextStartedActivity().getDataString());

        // The status stays 0 until a callback runs. Success stores the HTTP code and failure
        // stores -1, so the wait ends either way, and only 200 proves the success path.
        int[] status = {0};
        host.httpPost(server.getAddress() + "/apps/sudokux/levelStat", "{}".getBytes(), "application/json",
                (code, body) -> status[0] = code, (code, body) -> status[0] = -1);
        waitFor(() -> status[0] != 0);
        assertEquals(200, status[0]);
    }
}
