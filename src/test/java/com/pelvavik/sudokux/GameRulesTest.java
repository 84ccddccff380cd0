package com.pelvavik.sudokux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The rules of play that the game screen rests on: the win check, the three input modes and undo.
 */
public class GameRulesTest extends AppHarness
{
    /**
     * Opens level 1 of the easiest difficulty with the given cells, as Levels opens a level.
     */
    Game openGame(int[] cells)
    {
        // Without cells no save is written, so the level opens from its clues. The id is the
        // 0-based slot SaveGame used; the idx counts from 1.
        if (cells != null) Helpers.SaveGame(host, null, "diff1", 0, cells, null, 0, 0, 0);
        host.localStorage_setStringItem("currentDiff", "diff1");
        host.localStorage_setStringItem("currentGameId", "0");
        host.localStorage_setStringItem("currentGameIdx", "1");
        host.OpenActivity(Game.class);
        return (Game) screen();
    }

    /**
     * The grid with its last cell left empty, then that digit put in with the cell and digit taps.
     */
    boolean winsWhenCompleted(String grid, boolean withDraft)
    {
        int[] cells = new int[81];
        // Digit d is bit d - 1, so '5' gives 16.
        for (int p = 0; p < 81; p++) cells[p] = 1 << (grid.charAt(p) - '1');
        cells[80] = 0;
        // 1024 marks a draft. Cell 40 is the centre, which lies on both diagonals.
        if (withDraft) cells[40] |= 1024;
        Game game = openGame(cells);
        // Cell 80 is row 8, column 8, the one left empty.
        tapCell(8, 8);
        tap(GAME_BUTTON_X[grid.charAt(80) - '1'], GAME_SINGLE_ROW);
        return game.isWonMode;
    }

    /**
     * Swaps the digits of each pair of cells.
     */
    static String swap(String grid, int... pairs)
    {
        char[] cells = grid.toCharArray();
        for (int i = 0; i < pairs.length; i += 2)
        {
            char c = cells[pairs[i]];
            cells[pairs[i]] = cells[pairs[i + 1]];
            cells[pairs[i + 1]] = c;
        }
        return new String(cells);
    }

    @Test
    public void winNeedsEveryRowColumnBoxAndBothDiagonalsAndNoDraft()
    {
        String solution = JobsTest.SOLUTION;
        assertTrue(winsWhenCompleted(solution, false));
        // Each swap breaks one rule only: rows, columns, boxes, the main and the other diagonal.
        assertFalse(winsWhenCompleted(swap(solution, 1, 19), false));
        assertFalse(winsWhenCompleted(swap(solution, 9, 11), false));
        assertFalse(winsWhenCompleted(swap(solution, 1, 6, 73, 78), false));
        assertFalse(winsWhenCompleted(swap(solution, 0, 3, 18, 21), false));
        // Of these cells only 16 lies on the other diagonal (row 1 + column 7 = 8).
        assertFalse(winsWhenCompleted(swap(solution, 12, 16, 21, 25), false));
        // A draft cell holding the right single digit is not a filled cell.
        assertFalse(winsWhenCompleted(solution, true));
    }

    @Test
    public void eachInputModeChangesTheSelectedCellByItsRule()
    {
        Game game = openGame(null);
        game.selectedX = 0;
        game.selectedY = 1;
        // Single: a digit is the value; the same digit again clears it.
        game.processUP(3, false, false);
        assertEquals(4, game.posibilities[1]);
        game.processUP(5, false, false);
        assertEquals(16, game.posibilities[1]);
        game.processUP(5, false, false);
        assertEquals(0, game.posibilities[1]);

        // Draft: toggles candidates; the cell's own value becomes a candidate.
        game.processUP(5, false, false);
        game.processUP(5, true, false);
        assertEquals(1024 + 16, game.posibilities[1]);
        game.processUP(2, true, false);
        game.processUP(5, true, false);
        assertEquals(1024 + 2, game.posibilities[1]);

        // Deduction: an empty cell takes the value, more digits make candidates, one left is the
        // value again, and tapping the only digit clears the cell.
        game.processUP(2, false, false);
        game.processUP(2, false, false);
        game.processUP(7, false, true);
        assertEquals(64, game.posibilities[1]);
        game.processUP(9, false, true);
        assertEquals(1024 + 64 + 256, game.posibilities[1]);
        game.processUP(9, false, true);
        assertEquals(64, game.posibilities[1]);
        game.processUP(7, false, true);
        assertEquals(0, game.posibilities[1]);
    }

    @Test
    public void undoRestoresTheCellOfEachMoveAndOfFillEmptyCells()
    {
        Game game = openGame(null);
        int[] start = game.posibilities.clone();
        // (0, 1) and (1, 0) are both empty: undo must not mix up row and column.
        tapCell(0, 1);
        tap(GAME_BUTTON_X[4], GAME_SINGLE_ROW);
        tapCell(1, 0);
        tap(GAME_BUTTON_X[5], GAME_SINGLE_ROW);
        // 395, 30 is undo. It takes digit 6 back from cell 9 and selects that cell again.
        tap(395, 30);
        assertEquals(0, game.posibilities[9]);
        assertEquals(16, game.posibilities[1]);
        assertEquals(1, game.selectedX);
        assertEquals(0, game.selectedY);

        // 445, 30 opens the game menu.
        tap(445, 30);
        tap(240, GAME_MENU_FILL);
        // Fill adds one undo entry per empty cell. That is 42 here, since cell 1 holds 5, plus
        // that move: 43 undos reach the start.
        for (int i = 0; i < 43; i++) tap(395, 30);
        assertArrayEquals(start, game.posibilities);
    }

    /**
     * No digit stands twice among the clues of a row, column, box or either diagonal.
     */
    static boolean cluesKeepTheRules(String level)
    {
        // Counters 0-8 are the rows, 9-17 the columns, 18-26 the boxes, 27 the main and 28 the
        // other diagonal. Each is indexed by the digit itself.
        int[][] seen = new int[29][10];
        for (int p = 0; p < 81; p++)
        {
            if (level.charAt(p) == '.') continue;
            int d = level.charAt(p) - '0', row = p / 9, column = p % 9;
            // Cell 40 (row 4, column 4) counts in 4, 13 and 22 and in both diagonals.
            if (++seen[row][d] > 1 || ++seen[9 + column][d] > 1 || ++seen[18 + row / 3 * 3 + column / 3][d] > 1) return false;
            if (row == column && ++seen[27][d] > 1) return false;
            if (row + column == 8 && ++seen[28][d] > 1) return false;
        }
        return true;
    }

    @Test
    public void everyDifficultyHoldsTwoThousandDistinctPuzzlesThatKeepTheRules()
    {
        for (String[] levels : new String[][] {Levels1.levels, Levels2.levels, Levels3.levels, Levels4.levels, Levels5.levels, Levels6.levels})
        {
            // The set drops repeated puzzles, so its size is the number of distinct ones.
            assertEquals(Helpers.TotalLevels, new HashSet<>(Arrays.asList(levels)).size());
            for (String level : levels) assertTrue(level, level.length() == 81 && cluesKeepTheRules(level));
        }
    }
}
