/*
 * Starts the app and keeps a player's puzzle progress in step with a games server. GetEntry builds
 * the theme, opens the main menu and starts a sync. SyncGame run-length packs each difficulty's
 * won and in-progress flags with PackStateArray and posts them, then merges won flags from the
 * reply back through Helpers using UnpackStateArray. MergeProfiles folds one stored profile into
 * another for diff1 to diff6: it ORs the won flags and keeps the in-progress save with more undo
 * entries. The static theme is shared state that other screens read.
 */
package com.pelvavik.sudokux;

import System.Collections.Generic.List;
import System.Collections.Generic.ListOfInt;

import com.pelvavik.engine.Dictionary;
import com.pelvavik.engine.JsonConverter;
import com.pelvavik.engine.Log;
import com.pelvavik.engine.Screen;
import com.pelvavik.engine.ScreenView;
import com.pelvavik.engine.uHelpers;
import com.pelvavik.engine.uHost;

public class App {

    public static String APP_NAME = "sudokux";

    /**
     * Buttons such as GameButton read this in their field initializers, so it must be assigned
     * before any of them is built.
     */
    public static Theme theme;

    public static Screen GetEntry(ScreenView view, uHost host) {

        // This is set before MainMenu is constructed because its controls read App.theme while
        // they are being created.
        theme = new Theme(host);

        Screen res = new MainMenu(view, host);

        // The sync starts after the first screen exists; its reply only rewrites stored won flags.
        SyncGame(host);

        return res;
    }

    public static void SyncGame(uHost host) {

        try {

            String uuid = host.GetUserUID();
            // Without a user id there is nothing to key the stored games on, so no request is
            // made.
            if (uuid == null) return;

            // Send out current state data -----------------------------------

            Dictionary<String, Object> data = new Dictionary<String, Object>();
            data.Add("player", uuid);
            data.Add("game", APP_NAME);
            data.Add("days", host.localStorage_getIntItem("APP_RUN_DAYS_COUNTER"));

            // Won game states
            List<ListOfInt> states = new List<ListOfInt>();
            // There is one packed list per difficulty, in order diff1 to diff6. The response
            // handler relies on the same order, mapping index i to "diff" + (i + 1).
            states.Add(PackStateArray(Helpers.GetWonGames(host, uuid, "diff1")));
            states.Add(PackStateArray(Helpers.GetWonGames(host, uuid, "diff2")));
            states.Add(PackStateArray(Helpers.GetWonGames(host, uuid, "diff3")));
            states.Add(PackStateArray(Helpers.GetWonGames(host, uuid, "diff4")));
            states.Add(PackStateArray(Helpers.GetWonGames(host, uuid, "diff5")));
            states.Add(PackStateArray(Helpers.GetWonGames(host, uuid, "diff6")));
            data.Add("won", states);

            // In progress game states
            states = new List<ListOfInt>();
            states.Add(PackStateArray(Helpers.GetInProgressGames(host, uuid, "diff1")));
            states.Add(PackStateArray(Helpers.GetInProgressGames(host, uuid, "diff2")));
            states.Add(PackStateArray(Helpers.GetInProgressGames(host, uuid, "diff3")));
            states.Add(PackStateArray(Helpers.GetInProgressGames(host, uuid, "diff4")));
            states.Add(PackStateArray(Helpers.GetInProgressGames(host, uuid, "diff5")));
            states.Add(PackStateArray(Helpers.GetInProgressGames(host, uuid, "diff6")));
            data.Add("inp", states);

            // Any failure while building or sending the request lands in the outer catch, and the
            // sync is silently skipped.
            byte[] postData = JsonConverter.ToBytes(data);

            // The system property sudokux.gamesServer points the sync at another server.
            host.httpPost(System.getProperty("sudokux.gamesServer", "https://games.example") + "/apps/" + APP_NAME + "/sync", postData, "application/json",
                (responseCode, responseBody) -> {
                    Log.DebugLine("HTTP : onSuccess = " + responseCode);
                    try {
                        String str = uHelpers.BytesToString(responseBody);
                        Log.DebugLine("HTTP : " + str);
                        // The reply is expected to hold six run-length arrays, one per difficulty.
                        // If it holds fewer, arrays[i] throws, the catch ends the loop, and
                        // difficulties already merged stay saved.
                        int[][] arrays = JsonConverter.FromString(int[][].class, str);
                        for (int i = 0; i < 6; i++) {
                            int[] array = UnpackStateArray(arrays[i]);
                            int[] myArray = Helpers.GetWonGames(host, uuid, "diff" + (i + 1));
                            // Only ever sets won flags to 1, never clears them, so a sync cannot
                            // lose local wins. A shorter server array merges the levels it holds.
                            for (int j = 0; j < myArray.length && j < array.length; j++) {
                                if (array[j] == 1) myArray[j] = 1;
                            }
                            Helpers.SetWonGames(host, uuid, "diff" + (i + 1), myArray);
                        }
                    } catch (Exception ex) {
                    }
                },
                (responseCode, responseBody) -> {
                    Log.DebugLine("HTTP : onFailure = " + responseCode);
                }
            );
        }
        catch (Exception ex) {
        }
    }

    /**
     * Run-length encodes a flag array into alternating run lengths that always begin with a run of
     * 1s. For example, [1,1,0,0,0,1] gives [2,3,1], and [0,1] gives [0,1,1], where the leading 0
     * is an empty run of 1s. Null or empty input gives an empty list. Any value that differs from
     * the current run's value ends the run, so only 0 and 1 survive a round trip through
     * UnpackStateArray.
     */
    private static ListOfInt PackStateArray(int[] array) {
        ListOfInt packedArray = new ListOfInt();
        if (array == null) return packedArray;
        int count = 0;
        int initialState = 1;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == initialState) {
                count++;
            }
            else {
                packedArray.Add(count);
                initialState = array[i];
                count = 1;
            }
        }
        // Flushes the last run; count is 0 here only when the input was empty.
        if (count > 0) packedArray.Add(count);
        return packedArray;
    }

    /**
     * Reverses PackStateArray: the output length is the sum of the counts, and runs alternate 1,
     * 0, 1 and so on, starting with 1. For example, [2,3,1] gives [1,1,0,0,0,1]. Null gives an
     * empty array.
     */
    private static int[] UnpackStateArray(int[] array) {
        if (array == null) return new int[0];
        int sum = 0;
        for (int i = 0; i < array.length; i++) sum += array[i];
        int[] outArray = new int[sum];
        int state = 1;
        int ptr = 0;
        for (int i = 0; i < array.length; i++) {
            int count = array[i];
            for (int j = 0; j < count; j++) {
                outArray[ptr++] = state;
            }
            state = (state == 1) ? 0 : 1;
        }
        return outArray;
    }

    /**
     * Folds the profile stored under fromUUID into toUUID for each difficulty, writing only to
     * toUUID. Won flags are ORed. For in-progress slots, a source save is copied into an empty
     * target slot, or overwrites an occupied one when it has more undo entries.
     */
    public static void MergeProfiles(uHost host, String fromUUID, String toUUID) {

        for (int diff = 1; diff <= 6; diff++) {

            // Copy won game states
            int[] copyFromData = Helpers.GetWonGames(host, fromUUID, "diff" + diff);
            int[] copyToData = Helpers.GetWonGames(host, toUUID, "diff" + diff);
            // The loop is bounded by the target's length but indexes the source with the same
            // index, so both arrays are expected to be the same length.
            for (int i = 0; i < copyToData.length; i++) {
                if (copyFromData[i] == 1) copyToData[i] = 1;
            }
            Helpers.SetWonGames(host, toUUID, "diff" + diff, copyToData);

            // Merge in progress game states
            copyFromData = Helpers.GetInProgressGames(host, fromUUID, "diff" + diff);
            copyToData = Helpers.GetInProgressGames(host, toUUID, "diff" + diff);
            for (int i = 0; i < copyFromData.length; i++) {

                if (copyFromData[i] != 0) { // Has a saved game to copy or merge

                    if (copyToData[i] == 0) { // Nothing to compare - paste save game data

                        SavedGame save = Helpers.GetSavedGame(host, fromUUID, "diff" + diff, i);
                        if (save != null) {
                            Helpers.SaveGame(host, toUUID, "diff" + diff, i,
                                save.posibilities, save.undo, save.clicks[0], save.clicks[1], save.playedSeconds);
                            // The flag is set only when a source save was actually found, so a
                            // flag with no data behind it is not carried over.
                            copyToData[i] = 1;
                        }

                    } else if (copyToData[i] == 1) { // Has save game to compare

                        SavedGame myGame = Helpers.GetSavedGame(host, fromUUID, "diff" + diff, i);
                        SavedGame yourGame = Helpers.GetSavedGame(host, toUUID, "diff" + diff, i);
                        if (yourGame == null) {
                            // A target flag with no save behind it is cleared here; the overwrite
                            // below sets it back to 1 if the source has a save.
                            copyToData[i] = 0;
                        }

                        // The length of the undo list measures progress, and a missing save or
                        // undo list counts as 0. For example, 12 source entries against 8 target
                        // entries means the source overwrites, while 8 against 8 keeps the target.
                        int myGameClicks = (myGame == null) ? 0 : (myGame.undo == null ? 0 : myGame.undo.size());
                        int yourGameClicks = (yourGame == null) ? 0 : (yourGame.undo == null ? 0 : yourGame.undo.size());

                        // On equal undo counts the target save is kept; a missing one is replaced.
                        if ((myGame != null) && (yourGame == null || myGameClicks > yourGameClicks)) {

                            // Overwrite save game
                            Helpers.SaveGame(host, toUUID, "diff" + diff, i,
                                myGame.posibilities, myGame.undo, myGame.clicks[0], myGame.clicks[1], myGame.playedSeconds);
                            copyToData[i] = 1;

                        }

                    }
                }
            }
            // This is written once per difficulty after every slot is handled, so the save data
            // written above comes before the flag update. Target flags other than 0 and 1 pass
            // through unchanged.
            Helpers.SetInProgressGames(host, toUUID, "diff" + diff, copyToData);
        }

    }

}
