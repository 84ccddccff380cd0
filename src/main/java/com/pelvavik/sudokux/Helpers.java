/*
 * Stores per-player Sudoku progress as JSON in the host's local string storage and generates the
 * level set. Each key can embed the user uid; a null or empty uid leaves it out. Saved games are
 * kept per difficulty and game index, while won and in-progress flags are whole TotalLevels-long
 * int arrays per difficulty. Readers return null or a zero-filled array instead of throwing when
 * data is missing or unreadable. BuildLevels separately derives all levels of a difficulty from a
 * shorter list of base puzzles.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.Dictionary;
import com.pelvavik.engine.JsonConverter;
import com.pelvavik.engine.uHost;

import java.util.Stack;

public class Helpers {
    /**
     * Level count per difficulty; the progress arrays and BuildLevels both use it as their length.
     */
    public static final int TotalLevels = 2000;

    public static SavedGame GetSavedGame(uHost host, String uid, String diff, int gameIdx)
    {
        // For example, uid "u1", diff "easy" and index 3 give "_SX19_GS_u1_easy_3", while a null
        // or empty uid gives "_SX19_GS_easy_3". DeleteSavedGame and SaveGame build the same key.
        String saveKey = uid == null ? "_SX19_GS_" + diff + "_" + gameIdx : (uid.length()==0 ? "_SX19_GS_" + diff + "_" + gameIdx : "_SX19_GS_" + uid + "_" + diff + "_" + gameIdx);
        String value = host.localStorage_getStringItem(saveKey);
        if (value ==null) return null;
        // A parse failure falls through to the final return null, the same result as a missing
        // key.
        try {
            SavedGame game = JsonConverter.FromString(SavedGame.class, value);
            // A stored object without clicks gets a zeroed two-element array, the same shape
            // SaveGame writes, so callers can index clicks[0] and clicks[1].
            if(game != null && game.clicks==null)
            {
                game.clicks = new int[2];
            }
            return game;
        } catch (Exception e) {

        }
        return null;

    }

    public static void DeleteSavedGame(uHost host, String uid, String diff, int gameIdx)
    {
        String saveKey = uid == null ? "_SX19_GS_" + diff + "_" + gameIdx : (uid.length()==0 ? "_SX19_GS_" + diff + "_" + gameIdx : "_SX19_GS_" + uid + "_" + diff + "_" + gameIdx);
         host.localStorage_removeItem(saveKey);
    }

    public static void SaveGame(uHost host, String uid, String diff, int gameIdx, int[] possibilities, Stack<Long> undo, int clicks1, int clicks2, int playedSeconds)
    {
        // Serialization or storage exceptions are swallowed here, so the caller is never told a
        // save failed.
        try {
            Dictionary<String, Object> d = new Dictionary<>();
            // Null possibilities or a null undo stack simply omit their keys; clicks and
            // playedSeconds are always written.
            if(possibilities!=null)
            {
                d.Add("posibilities", possibilities);

            }
            d.Add("clicks", new int[]{clicks1, clicks2});
            d.Add("playedSeconds", playedSeconds);

            if(undo!=null)
            {
                // Stack.toArray follows Vector index order, so the bottom of the undo stack comes
                // first in the saved array.
                d.Add("undo", undo.toArray());
            }
            String saveKey = uid == null ? "_SX19_GS_" + diff + "_" + gameIdx : (uid.length()==0 ? "_SX19_GS_" + diff + "_" + gameIdx : "_SX19_GS_" + uid + "_" + diff + "_" + gameIdx);
            host.localStorage_setStringItem(
                    saveKey, JsonConverter.ToString(d));
        }catch (Exception e)
        {
            // should not happen
        }
    }

    public static int[] GetInProgressGames(uHost host, String uid, String diff)
    {
        // The key is "_SX_inProgressGames_" followed by the uid when present, then diff.
        String value = host.localStorage_getStringItem(uid == null ? "_SX_inProgressGames_" + diff : (uid.length()==0 ? "_SX_inProgressGames_" + diff : "_SX_inProgressGames_" + uid + "_" + diff) );
        int[] inProgressGames = null;
        if (value!=null)
        {
            try {
                inProgressGames = JsonConverter.FromString(int[].class, value);
            }catch (Exception e)
            {
                // new array
            }
        }
        // A missing value, unparsable JSON, or an array of any length other than TotalLevels is
        // replaced by a fresh all-zero array, so callers can always index 0..TotalLevels-1.
        if(inProgressGames ==null  || inProgressGames.length!=TotalLevels)
        {
            inProgressGames = new int[TotalLevels];
            for(int i=0;i<TotalLevels;i++) inProgressGames[i]=0;
        }

        return inProgressGames;
    }
    public static void SetInProgressGames(uHost host, String uid, String diff, int[] array)
    {
        host.localStorage_setStringItem(uid == null ? "_SX_inProgressGames_" + diff : (uid.length()==0 ? "_SX_inProgressGames_" + diff : "_SX_inProgressGames_" + uid + "_" + diff), JsonConverter.ToString(array));
    }


    public static int[] GetWonGames(uHost host, String uid, String diff)
    {
        String value = host.localStorage_getStringItem(uid == null ? "_SX_wonGames_" + diff : (uid.length()==0 ? "_SX_wonGames_" + diff : "_SX_wonGames_" + uid + "_" + diff) );
        int[] wonGames = null;
        if (value!=null)
        {
            try {
                wonGames = JsonConverter.FromString(int[].class, value);
            }catch (Exception e)
            {
                // new array
            }
        }
        // The same fallback as the in-progress array: the result always has TotalLevels entries.
        if(wonGames ==null  || wonGames.length!=TotalLevels)
        {
            wonGames = new int[TotalLevels];
            for(int i=0;i<TotalLevels;i++) wonGames[i]=0;
        }

        return wonGames;
    }
    public static void SetWonGames(uHost host, String uid, String diff, int[] array)
    {
        host.localStorage_setStringItem(uid == null ? "_SX_wonGames_" + diff : (uid.length()==0 ? "_SX_wonGames_" + diff : "_SX_wonGames_" + uid + "_" + diff), JsonConverter.ToString(array));
    }

    /**
     * Builds the TotalLevels puzzles of one difficulty from its n base puzzles. Level k is base
     * k % n under transformation t = k / n, so no two levels share base and transformation: a
     * symmetry of the square from t % 8 (bit 1 transposes, bit 2 flips rows, bit 4 flips columns),
     * which keeps both diagonals on the diagonals, then digit d becomes ((d - 1) * m + s) % 9 + 1,
     * with m = multipliers[(t / 8) % 6] and s = (t / 48) % 9.
     */
    public static String[] BuildLevels(String[] bases)
    {
        // Each multiplier is coprime with 9, so (d * m + s) mod 9 permutes the digits and a valid
        // grid stays valid.
        final int[] multipliers = {1, 2, 4, 5, 7, 8};
        String[] levels = new String[TotalLevels];
        for (int k = 0; k < TotalLevels; k++)
        {
            // bases must be non-empty, since k % 0 throws, and each base needs at least 81 chars.
            // With 250 bases, k = 1234 uses base 234 and t = 4, giving symmetry 4 (column flip), m
            // = 1 and s = 0.
            String base = bases[k % bases.length];
            int t = k / bases.length;
            int symmetry = t % 8;
            int m = multipliers[(t / 8) % 6];
            int s = (t / 48) % 9;
            char[] level = new char[81];
            for (int r = 0; r < 9; r++)
            {
                for (int c = 0; c < 9; c++)
                {
                    // Maps each target cell back to its source cell: transpose first, then flip
                    // rows and columns of the source.
                    int br = (symmetry & 1) != 0 ? c : r;
                    int bc = (symmetry & 1) != 0 ? r : c;
                    if ((symmetry & 2) != 0) br = 8 - br;
                    if ((symmetry & 4) != 0) bc = 8 - bc;
                    char ch = base.charAt(br * 9 + bc);
                    // '.' marks an empty cell and is copied unchanged. For a digit, '3' with m = 2
                    // and s = 1 becomes '1' + (2 * 2 + 1) % 9 = '6'.
                    level[r * 9 + c] = ch == '.' ? '.' : (char) ('1' + ((ch - '1') * m + s) % 9);
                }
            }
            levels[k] = new String(level);
        }
        return levels;
    }
}
