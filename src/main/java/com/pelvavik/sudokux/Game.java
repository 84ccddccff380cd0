/*
 * Runs one game screen for a 9x9 Sudoku in which both main diagonals must also hold each digit
 * exactly once. The constructor reads the chosen level and any saved progress from local storage
 * into the per-cell bit array posibilities and the undo stack, then builds the board, the header,
 * three sets of number buttons and the dialogs. processUP changes the selected cell, pushes the
 * cell's previous value onto undoStack, saves the game and checks for a win. undoPressed pops that
 * stack and saves again. Callers must set the public selectedX and selectedY before processUP does
 * anything, and onSizeChanged places the buttons for portrait or landscape.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Dictionary;
import com.pelvavik.engine.FixedDesignPanel;
import com.pelvavik.engine.IntervalTimer;
import com.pelvavik.engine.JsonConverter;
import com.pelvavik.engine.MessageFormat;
import com.pelvavik.engine.Screen;
import com.pelvavik.engine.ScreenView;
import com.pelvavik.engine.Strings;
import com.pelvavik.engine.Time;
import com.pelvavik.engine.WonDialog;
import com.pelvavik.engine.uHost;

import java.util.HashSet;
import java.util.Stack;

public class Game extends Screen {

    /**
     * Once CheckForVictory sets this to true, processUP and undoPressed return at once; nothing in
     * this class sets it back to false.
     */
    public boolean isWonMode = false;
    IntervalTimer screenTimer = new IntervalTimer();
    /**
     * Row of the selected cell, so the cell is posibilities[selectedX * FIELDSIZE + selectedY]; -1
     * means no selection, which makes processUP ignore input and UpdateButtonsStatus switch every
     * button off.
     */
    public int selectedX = -1;
    /**
     * Column of the selected cell; -1 means no selection.
     */
    public int selectedY = -1;
    /**
     * 81 characters in row-major order with '.' for an empty cell; after a win it is sent as the
     * "level" field of the stats post.
     */
    String levelDefinition = "";
    int userTotalClicks = 0;
    /**
     * processUP adds one and every undo subtracts one, so this counts net moves, while
     * userTotalClicks only ever grows.
     */
    int userClicksWithUndo = 0;
    int playedSeconds = 0;
    boolean screenIsOn = true;
    /**
     * Number of screenTimer ticks (one per minute) since EnableScreenIfRequired last reset it.
     */
    int lastClickMinAgo = 0;
    /**
     * The undo encoding elsewhere uses literal 9 and 2048, and the anti-diagonal check uses
     * literal 8, so these literals depend on this size.
     */
    public int FIELDSIZE = 9;
    public int FIELDSECTION = 3;
    boolean isDeductionMode = false;
    String _currentLevel;
    String _currentLevelIdx;
    int _gameID;
    /**
     * One flag per game of the current level, indexed by _gameID; 1 marks the game as in progress,
     * and it is written back through Helpers whenever it changes.
     */
    public int inProgressGames[];
    /**
     * One int per cell: bits 0-8 mark digits 1-9 as 1 << (digit - 1), 512 marks a clue from the
     * level, and 1024 marks the bits as draft candidates rather than a value; 0 is an empty cell.
     */
    public int posibilities[];
    /**
     * Each entry packs column * 9 * 2048 + row * 2048 + previous cell value; cell values stay
     * below 2048 (at most 1535), so they fit in the low part.
     */
    public Stack<Long> undoStack;

    FixedDesignPanel containerT;
    GameField gameField;
    GameHeader header;
    GameButton[] gameButtonsDeduction;
    GameButton[] gameButtonsSingle;
    GameDraftButton[] gameButtonsDraft;
    StartOverDialog startOverDialog;
    GameMenuDialog gameMenuDialog;
    WonDialog wonDialog;

    public Game(ScreenView _parentView, final uHost _host) {
        super(_parentView, _host);

        // Level key, display index and game id come from local storage; charAt(4) of the level key
        // and _gameID pick the level below.
        _currentLevel = host.localStorage_getStringItem("currentDiff");
        _currentLevelIdx = host.localStorage_getStringItem("currentGameIdx");
        _gameID = host.localStorage_getIntItem("currentGameId");
        inProgressGames = Helpers.GetInProgressGames(host, host.GetUserUID(), _currentLevel);
        isDeductionMode = host.localStorage_getBooleanItem("isDeductionMode");

        // The fifth character selects one of six level tables; any other character leaves
        // levelDefinition empty.
        switch (_currentLevel.charAt(4)) {
            case '1':
                levelDefinition = Levels1.levels[_gameID];
                break;
            case '2':
                levelDefinition = Levels2.levels[_gameID];
                break;
            case '3':
                levelDefinition = Levels3.levels[_gameID];
                break;
            case '4':
                levelDefinition = Levels4.levels[_gameID];
                break;
            case '5':
                levelDefinition = Levels5.levels[_gameID];
                break;
            case '6':
                levelDefinition = Levels6.levels[_gameID];
                break;
        }

        SavedGame savedGame = Helpers.GetSavedGame(host, host.GetUserUID(), _currentLevel, _gameID);

        // A saved game replaces the level data: cells, both click counters, play time and undo
        // history all come from the save.
        if (savedGame != null) {
            posibilities = savedGame.posibilities;
            userTotalClicks = savedGame.clicks[0];
            userClicksWithUndo = savedGame.clicks[1];
            playedSeconds = savedGame.playedSeconds;
            levelDefinition = "";
            // levelDefinition is rebuilt from clue cells only: a cell equal to exactly 512 plus
            // one digit bit writes that digit, and any other cell, including player entries and
            // drafts, writes '.'. For example, 512 + 64 writes "7".
            for (int i=0; i<FIELDSIZE*FIELDSIZE; i++){
                switch (posibilities[i]){
                    default:
                        levelDefinition += ".";
                        break;

                    case 1 + 512:
                        levelDefinition += "1";
                        break;

                    case 2 + 512:
                        levelDefinition += "2";
                        break;

                    case 4 + 512:
                        levelDefinition += "3";
                        break;

                    case 8 + 512:
                        levelDefinition += "4";
                        break;

                    case 16 + 512:
                        levelDefinition += "5";
                        break;

                    case 32 + 512:
                        levelDefinition += "6";
                        break;

                    case 64 + 512:
                        levelDefinition += "7";
                        break;

                    case 128 + 512:
                        levelDefinition += "8";
                        break;

                    case 256 + 512:
                        levelDefinition += "9";
                        break;
                }
            }

            undoStack = savedGame.undo;

            // A save may carry no undo stack; an empty one keeps the later size, push and pop
            // calls working.
            if (undoStack == null){
                undoStack = new Stack<Long>();
            }

        }
        else{
            // New game: each '.' becomes 0, and each other character becomes a clue, 512 plus its
            // digit bit; '7' gives 512 + 64 = 576.
            posibilities = new int[FIELDSIZE*FIELDSIZE];

            for (int i=0; i<FIELDSIZE; i++){
                for (int j=0; j<FIELDSIZE; j++)
                {
                    char h = levelDefinition.charAt(i*FIELDSIZE + j);
                    if (h == '.'){
                        posibilities[FIELDSIZE*i + j] = 0;
                    }
                    else{
                        posibilities[FIELDSIZE*i + j] = 512 + FromHexToPos(h);
                    }
                }
            }

            undoStack = new Stack<Long>();

        }

        // Root container for every child below; the dialogs are added after the board and buttons
        // so that they sit on top.
        containerT = new FixedDesignPanel(480, 630, 630, 630);
        containerT.setLeft(0);
        containerT.setTop(0);
        containerT.setRight(0);
        containerT.setBottom(0);
        containerT.setBackgroundColor(App.theme.GAME_BACKGROUND_COLOR);
        AddChild(containerT);

        // Deduction mode shows one row or column of buttons, and the other mode shows two (single
        // and draft), so the board keeps more space free outside deduction mode; the same values
        // are recomputed in DeductionModeChanged.
        int offsetBottom = isDeductionMode ? 55 : 100;
        int offsetRight = isDeductionMode ? 65 : 120;

        gameField = new GameField(this);
        gameField.setTop(60);
        gameField.setLeft(0);
        gameField.setRight(0, offsetRight);
        gameField.setBottom(offsetBottom, 0);
        containerT.AddChild(gameField);

        header = new GameHeader(MessageFormat.Format(AppResources.getString(Strings.game_title), _currentLevelIdx));
        header.setLeft(0);
        header.setTop(0);
        header.setRight(0);
        header.setHeight(60);
        header.onBackPressed(() -> onBackPressed());
        // The lambda reads the gameMenuDialog field when the menu is pressed, so it works even
        // though the dialog is only created further down.
        header.onMenuPressed(() -> gameMenuDialog.setVisibility(true));
        header.onUndoPressed(() -> undoPressed());
        containerT.AddChild(header);

        // Add deduction mode buttons
        gameButtonsDeduction = new GameButton[FIELDSIZE];
        // Deduction and single buttons share the same positions in onSizeChanged; only one set is
        // visible at a time, chosen by isDeductionMode.
        for (int i = 0; i < FIELDSIZE; i++) {
            gameButtonsDeduction[i] = new GameButton(this, "" + (i + 1), false, true);
            gameButtonsDeduction[i].setButtonId(i + 1);
            gameButtonsDeduction[i].setVisibility(isDeductionMode);
            containerT.AddChild(gameButtonsDeduction[i]);
        }

        // Single mode buttons
        gameButtonsSingle = new GameButton[FIELDSIZE];
        for (int i = 0; i < FIELDSIZE; i++) {
            gameButtonsSingle[i] = new GameButton(this, "" + (i + 1), false, false);
            gameButtonsSingle[i].setButtonId(i + 1);
            gameButtonsSingle[i].setVisibility(!isDeductionMode);
            containerT.AddChild(gameButtonsSingle[i]);
        }

        // Draft mode buttons
        gameButtonsDraft = new GameDraftButton[FIELDSIZE];
        for (int i = 0; i < FIELDSIZE; i++) {
            gameButtonsDraft[i] = new GameDraftButton(this, "" + (i + 1), true, false);
            gameButtonsDraft[i].setButtonId(i + 1);
            gameButtonsDraft[i].setVisibility(!isDeductionMode);
            containerT.AddChild(gameButtonsDraft[i]);
        }

        startOverDialog = new StartOverDialog(480, 630, 630, 630);
        startOverDialog.setLeft(0);
        startOverDialog.setTop(0);
        startOverDialog.setRight(0);
        startOverDialog.setBottom(0);
        startOverDialog.setVisibility(false);
        // Start over deletes the saved game and clears the in-progress flag before reloading the
        // activity, so the next load finds no save and starts from the level table.
        startOverDialog.setOnOkClick(() -> {
            String userId = host.GetUserUID();
            Helpers.DeleteSavedGame(host, userId, _currentLevel, _gameID);

            inProgressGames[_gameID] = 0;
            Helpers.SetInProgressGames(host, userId, _currentLevel, inProgressGames);

            header.hideUndo();

            startOverDialog.setVisibility(false);

            host.ReloadActivity();
        });
        startOverDialog.setOnCancelClick(() -> startOverDialog.setVisibility(false));
        containerT.AddChild(startOverDialog);

        gameMenuDialog = new GameMenuDialog(480, 630, 630, 630);
        gameMenuDialog.setLeft(0);
        gameMenuDialog.setTop(0);
        gameMenuDialog.setRight(0);
        gameMenuDialog.setBottom(0);
        gameMenuDialog.setVisibility(false);
        // The caption names the mode the button switches to, not the current mode.
        gameMenuDialog.setChangeModeButtonCaption(AppResources.getString(isDeductionMode ? Strings.goto_advanced_mode_button_text : Strings.goto_simple_mode_button_text));
        gameMenuDialog.setOnCloseClick(() -> gameMenuDialog.setVisibility(false));
        gameMenuDialog.setOnStartOverClick(() -> {
            gameMenuDialog.setVisibility(false);
            startOverDialog.setVisibility(true);
        });
        // The new mode is stored so later loads of the screen start in it, then
        // DeductionModeChanged swaps the visible buttons and resizes the board.
        gameMenuDialog.setOnChangeModeClick(() -> {
            isDeductionMode = !isDeductionMode;
            host.localStorage_setBooleanItem("isDeductionMode", isDeductionMode);

            gameMenuDialog.setChangeModeButtonCaption(AppResources.getString(isDeductionMode ? Strings.goto_advanced_mode_button_text : Strings.goto_simple_mode_button_text));
            gameMenuDialog.setVisibility(false);

            DeductionModeChanged();
        });
        gameMenuDialog.setOnFillEmptyCellsClick(() -> {
            FillEmptyCells();
            gameMenuDialog.setVisibility(false);
        });
        // The theme is switched and the activity reloaded so every view is rebuilt with the new
        // colours.
        gameMenuDialog.setOnThemeClick(() -> {
            if (App.theme.IS_NIGHT_THEME) {
                App.theme.WhiteTheme(host);
            } else {
                App.theme.DarkTheme(host);
            }

            gameMenuDialog.setVisibility(false);
            host.ReloadActivity();
        });
        containerT.AddChild(gameMenuDialog);

        wonDialog = new WonDialog(480, 630, 630, 630, AppResources.getString(Strings.game_won_title), AppResources.getString(Strings.game_won_text), AppResources.getString(Strings.game_won_ok_button_text));
        wonDialog.setLeft(0);
        wonDialog.setTop(0);
        wonDialog.setRight(0);
        wonDialog.setBottom(0);
        wonDialog.setVisibility(false);
        wonDialog.setOnOkClick(() -> wonDialog.setVisibility(false));
        containerT.AddChild(wonDialog);

        // Undo is shown only when a restored save carries history.
        if (undoStack.size() > 0) {
            header.showUndo();
        }

        // The screen is kept on from the start; each minute the timer increments lastClickMinAgo
        // and, once it exceeds 15, releases keep-on a single time. Since the reset to 0 can fall
        // anywhere between ticks, release comes between 16 and 17 minutes after the last action.
        host.KeepScreenOn(true);
        screenTimer.Start(60000, () -> {
            if (lastClickMinAgo > 15) {
                if (screenIsOn) {
                    host.KeepScreenOn(false);
                    screenIsOn = false;
                }
            }
            lastClickMinAgo++;
        });
    }

    /**
     * Called after every player action: it resets the idle counter and turns keep-on back on only
     * if the timer had released it.
     */
    public void EnableScreenIfRequired() {
        lastClickMinAgo = 0;
        if (!screenIsOn) {
            host.KeepScreenOn(true);
            screenIsOn = true;
        }
    }

    /**
     * Stops the minute timer so its callback no longer runs after the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        if (screenTimer != null) {
            screenTimer.Stop();
        }
    }

    /**
     * Turns every empty cell into a draft holding all nine candidates, pushing one undo entry per
     * cell, so undoing a full fill takes one press per filled cell. It does not increase the click
     * counters.
     */
    private void FillEmptyCells() {
        for (int i = 0; i < FIELDSIZE; i++) {
            for (int j = 0; j < FIELDSIZE; j++) {
                // Here j is the row and i the column, so the index is row-major like everywhere
                // else.
                if (posibilities[j * FIELDSIZE + i] == 0) {
                    // Same packing as processUP: column i times 18432 plus row j times 2048 plus
                    // the old value. Row 3, column 7 gives 7 * 18432 + 3 * 2048 + 0 = 135168,
                    // which undoPressed decodes back to row 3, column 7 and value 0.
                    long action = i * 9 * 2048L + j * 2048 + posibilities[j * FIELDSIZE + i];

                    undoStack.push(action);

                    // 512 + 512 equals 1024, so the stored value is 1535: the draft flag with all
                    // nine digit bits set.
                    posibilities[j * FIELDSIZE + i] = 512 + 512 + 1 + 2 + 4 + 8 + 16 + 32 + 64 + 128 + 256;
                }
            }
        }

        String userId = host.GetUserUID();
        // The in-progress list is rewritten only when this game's flag actually changes.
        if (inProgressGames[_gameID] != 1) {
            inProgressGames[_gameID] = 1;
            Helpers.SetInProgressGames(host, userId, _currentLevel, inProgressGames);
        }

        // The whole state is saved after every change, so closing the app at any point loses
        // nothing since the last action.
        Helpers.SaveGame(host, userId, _currentLevel, _gameID, posibilities, undoStack, userTotalClicks, userClicksWithUndo, playedSeconds);

        if (undoStack.size() == 0) {
            header.hideUndo();
        } else {
            header.showUndo();
        }

        UpdateButtonsStatus();
        EnableScreenIfRequired();
        invalidate();
    }

    /**
     * Only the layout changes here; cell values stay as they are, and the same offsets as in the
     * constructor are applied.
     */
    private void DeductionModeChanged() {
        int offsetBottom = isDeductionMode ? 55 : 100;
        int offsetRight = isDeductionMode ? 65 : 120;

        gameField.setRight(0, offsetRight);
        gameField.setBottom(offsetBottom, 0);

        for (int i = 0; i < FIELDSIZE; i++) {
            gameButtonsDeduction[i].setVisibility(isDeductionMode);
            gameButtonsSingle[i].setVisibility(!isDeductionMode);
            gameButtonsDraft[i].setVisibility(!isDeductionMode);
        }
    }

    /**
     * Ignored after a win or when there is no history; otherwise it restores one cell to its value
     * from before the last recorded change.
     */
    private void undoPressed() {
        if (isWonMode) return;
        if (undoStack.size() == 0) return;

        // Only the undo-aware counter goes down; userTotalClicks keeps counting every press.
        userClicksWithUndo--;

        long action = undoStack.pop();
        // Decoding example: 96260 % 2048 = 4 is the value, 96260 / 2048 = 47 and 47 % 9 = 2 is the
        // row, and 47 / 9 = 5 is the column.
        int value = (int) (action % 2048);
        int i = (int) (action / 2048 % 9);
        int j = (int) (action / 2048 / 9 % 9);

        posibilities[i * FIELDSIZE + j] = value;

        // The restored cell becomes the selection, so UpdateButtonsStatus shows its restored
        // marks.
        selectedX = i;
        selectedY = j;

        String userId = host.GetUserUID();
        if (inProgressGames[_gameID] != 1) {
            inProgressGames[_gameID] = 1;
            Helpers.SetInProgressGames(host, userId, _currentLevel, inProgressGames);
        }

        Helpers.SaveGame(host, userId, _currentLevel, _gameID, posibilities, undoStack, userTotalClicks, userClicksWithUndo, playedSeconds);

        if (undoStack.size() == 0) {
            header.hideUndo();
        } else {
            header.showUndo();
        }

        UpdateButtonsStatus();
        EnableScreenIfRequired();
        invalidate();
    }

    /**
     * Applies number button buttonId (1-9) to the selected cell in one of three ways: draft
     * marking, deduction marking, or setting a single value. Every branch leaves act equal to the
     * cell's value before the press, and that value is what goes onto the undo stack.
     */
    public void processUP(int buttonId, boolean isDraft, boolean isDeduction) {
        if (isWonMode) return;
        if (selectedX == -1) return;
        if (selectedY == -1) return;

        // The value before this press; the undo entry is built from it.
        int act = posibilities[selectedX * FIELDSIZE + selectedY];

        // Draft button: a single plain value equal to this digit is kept, and any other state
        // toggles this digit's bit. Either way the draft flag is then set, turning the cell into
        // candidate marks.
        if (isDraft) {
            // For example, act = 4 (a plain 3) with button 3 stays 4 and becomes 1028 after the
            // flag below.
            if (act == (1 << (buttonId - 1))) {
                // Single value stays; only the draft flag is set below
            } else {
                if ((act & (1 << (buttonId - 1))) == 0) {
                    posibilities[selectedX * FIELDSIZE + selectedY] = act | (1 << (buttonId - 1));
                } else {
                    posibilities[selectedX * FIELDSIZE + selectedY] = act ^ (1 << (buttonId - 1));
                }
            }

            // Toggling off the last candidate leaves just 1024, a draft cell with no digits, which
            // ConvertToRealNumber reports as -1.
            posibilities[selectedX * FIELDSIZE + selectedY] |= 1024;
        } else {
            // Deduction mode keeps one digit as a plain value and turns two or more into draft
            // candidates.
            if (isDeduction) {

                // Pressing the digit a cell already holds, whether as a plain value or as the only
                // draft candidate, empties the cell.
                if (act == (1 << (buttonId - 1))) {
                    posibilities[selectedX * FIELDSIZE + selectedY] = 0;
                } else if (act == ((1 << (buttonId - 1)) | 1024)) {
                    posibilities[selectedX * FIELDSIZE + selectedY] = 0;
                } else if (act == 0) {
                    posibilities[selectedX * FIELDSIZE + selectedY] = (1 << (buttonId - 1));
                } else {
                    // Adding a second digit turns the cell into drafts: act 4 (a plain 3) with
                    // button 5 gives 4 | 16 | 1024 = 1044.
                    if ((act & (1 << (buttonId - 1))) == 0) {
                        posibilities[selectedX * FIELDSIZE + selectedY] = act | (1 << (buttonId - 1));
                        posibilities[selectedX * FIELDSIZE + selectedY] |= 1024;
                    } else {
                        // Removing a digit that leaves exactly one draft candidate turns it back
                        // into a plain value: 1044 with button 5 gives 1028, which the switch
                        // turns into 4.
                        posibilities[selectedX * FIELDSIZE + selectedY] = act ^ (1 << (buttonId - 1));

                        act = posibilities[selectedX * FIELDSIZE + selectedY];
                        switch (act) {
                            case 1024 + 1:
                                posibilities[selectedX * FIELDSIZE + selectedY] = 1;
                                break;

                            case 1024 + 2:
                                posibilities[selectedX * FIELDSIZE + selectedY] = 2;
                                break;

                            case 1024 + 4:
                                posibilities[selectedX * FIELDSIZE + selectedY] = 4;
                                break;

                            case 1024 + 8:
                                posibilities[selectedX * FIELDSIZE + selectedY] = 8;
                                break;

                            case 1024 + 16:
                                posibilities[selectedX * FIELDSIZE + selectedY] = 16;
                                break;

                            case 1024 + 32:
                                posibilities[selectedX * FIELDSIZE + selectedY] = 32;
                                break;

                            case 1024 + 64:
                                posibilities[selectedX * FIELDSIZE + selectedY] = 64;
                                break;

                            case 1024 + 128:
                                posibilities[selectedX * FIELDSIZE + selectedY] = 128;
                                break;

                            case 1024 + 256:
                                posibilities[selectedX * FIELDSIZE + selectedY] = 256;
                                break;
                        }
                        act = (act ^ (1 << (buttonId - 1)));
                    }

                }

            } else {
                // Single mode: any state other than this exact plain digit is replaced by the
                // digit, including drafts and other values, and pressing the same digit again
                // clears the cell.
                if (act != (1 << (buttonId - 1))) {
                    posibilities[selectedX * FIELDSIZE + selectedY] = (1 << (buttonId - 1));
                } else {
                    posibilities[selectedX * FIELDSIZE + selectedY] = 0;
                }
            }
        }

        userTotalClicks++;
        userClicksWithUndo++;

        // Example: row 2 (selectedX), column 5 (selectedY) with previous value 4 gives 5 * 18432 +
        // 2 * 2048 + 4 = 96260.
        long action = selectedY * 9 * 2048L + selectedX * 2048 + act;
        undoStack.push(action);

        String userId = host.GetUserUID();
        if (inProgressGames[_gameID] != 1) {
            inProgressGames[_gameID] = 1;
            Helpers.SetInProgressGames(host, userId, _currentLevel, inProgressGames);
        }

        Helpers.SaveGame(host, userId, _currentLevel, _gameID, posibilities, undoStack, userTotalClicks, userClicksWithUndo, playedSeconds);

        // The stack is never empty right after a push, so undo is always shown here.
        header.showUndo();
        UpdateButtonsStatus();
        CheckForVictory();
        EnableScreenIfRequired();
    }

    /**
     * Runs after each move. On a win it locks input through isWonMode, clears the selection, moves
     * this game from in progress to won in storage, deletes its save and shows the won dialog
     * before posting stats.
     */
    private void CheckForVictory() {
        if (isPlayerWon()) {
            isWonMode = true;
            selectedX = -1;
            selectedY = -1;

            // Called after the selection is cleared, so UpdateButtonsStatus switches every number
            // button off.
            gameMenuDialog.disableGameButtons();
            UpdateButtonsStatus();
            header.hideUndo();

            String userId = host.GetUserUID();
            // The won list is read, changed for this game only, and written back whole.
            int wonGames[] = Helpers.GetWonGames(host, userId, _currentLevel);
            wonGames[_gameID] = 1;
            Helpers.SetWonGames(host, userId, _currentLevel, wonGames);

            Helpers.DeleteSavedGame(host, userId, _currentLevel, _gameID);

            inProgressGames[_gameID] = 0;
            Helpers.SetInProgressGames(host, userId, _currentLevel, inProgressGames);

            wonDialog.setVisibility(true);
            App.SyncGame(host);

            selectedX = -1;
            selectedY = -1;
            invalidate();

            // The stats post comes last so that every local update is done even if posting fails.
            ProcessServerWonLevel(host, levelDefinition, userTotalClicks, userClicksWithUndo, playedSeconds);
        }
    }

    /**
     * Static, and takes every value as a parameter, so it reads no mutable game state. It sends a
     * JSON body with player id, app name, level string, current time in seconds, play time and
     * both click counts.
     */
    private static void ProcessServerWonLevel(uHost host, String levelDefinition, int userTotalClicks, int userClicksWithUndo, int playedSeconds) {
        try {
            Dictionary<String, Object> data = new Dictionary<String, Object>();
            data.Add("player", host.GetUserUID());
            data.Add("game", App.APP_NAME);
            data.Add("level", levelDefinition);
            data.Add("time", Time.GetCurrentTimeSeconds());
            data.Add("play_time", playedSeconds);
            data.Add("total_clicks", userTotalClicks);
            data.Add("total_clicks_wundo", userClicksWithUndo);
            byte[] dataBytes = JsonConverter.ToBytes(data);

            // The system property sudokux.statsServer points the stats at another server.
            host.httpPost(System.getProperty("sudokux.statsServer", "https://stats.example") + "/apps/" + App.APP_NAME + "/levelStat", dataBytes, "application/json", (responseCode, responseBytes) -> {
                // Not waiting for any callback here
            }, (errCode, errMsg) -> {
                // Ignoring any error
            });
        } catch (Exception ex) {
            // Ignoring any error
        }
    }

    /**
     * Portrait places the buttons in rows along the bottom, and landscape places them in columns
     * along the right. Deduction and single buttons share one slot, and draft buttons take the
     * second row or column.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        // Portrait means taller than wide, and a square size counts as landscape.
        boolean isVertical = h > w;

        // Centers the 480 by 630 design inside the client area: a portrait client width of 600
        // gives marginLeft 60, so button 0 sits at left 68.
        int marginLeft = (containerT.getClientWidth(isVertical) - 480) / 2;
        int marginTop = (containerT.getClientHeight(isVertical) - 630) / 2;

        int i;

        // Elements num 0

        i = 0;
        // The anchor not used in this orientation gets null: left and bottom in portrait, right
        // and top in landscape.
        gameButtonsDeduction[i].setLeft(isVertical ? 8 + marginLeft : null);
        if (!isVertical) gameButtonsDeduction[i].setRight(6);
        gameButtonsDeduction[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDeduction[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDeduction[i].setBottom(5);
        gameButtonsDeduction[i].setTop(isVertical ? null : 69 + marginTop);
        gameButtonsDeduction[i].setFontSize(41);

        gameButtonsSingle[i].setLeft(isVertical ? 8 + marginLeft : null);
        if (!isVertical) gameButtonsSingle[i].setRight(6);
        gameButtonsSingle[i].setWidth(isVertical ? 43 : 51);
        gameButtonsSingle[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsSingle[i].setBottom(5);
        gameButtonsSingle[i].setTop(isVertical ? null : 69 + marginTop);
        gameButtonsSingle[i].setFontSize(41);

        gameButtonsDraft[i].setLeft(isVertical ? 8 + marginLeft : null);
        // Draft buttons sit 59 px further in than the others: right 65 instead of 6, or bottom 55
        // instead of 5, forming the second column or row.
        if (!isVertical) gameButtonsDraft[i].setRight(65);
        gameButtonsDraft[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDraft[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDraft[i].setBottom(55);
        gameButtonsDraft[i].setTop(isVertical ? null : 69 + marginTop);
        gameButtonsDraft[i].setFontSize(41);

        // Elements num 1

        i = 1;
        // Each later button moves about 52 px to the right in portrait (8, 60, 113, ... 427) and
        // about 62 px down in landscape (69, 131, 194, ... 567).
        gameButtonsDeduction[i].setLeft(isVertical ? 60 + marginLeft : null);
        if (!isVertical) gameButtonsDeduction[i].setRight(6);
        gameButtonsDeduction[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDeduction[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDeduction[i].setBottom(5);
        gameButtonsDeduction[i].setTop(isVertical ? null : 131 + marginTop);

        gameButtonsDeduction[i].setFontSize(41);

        gameButtonsSingle[i].setLeft(isVertical ? 60 + marginLeft : null);
        if (!isVertical) gameButtonsSingle[i].setRight(6);
        gameButtonsSingle[i].setWidth(isVertical ? 43 : 51);
        gameButtonsSingle[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsSingle[i].setBottom(5);
        gameButtonsSingle[i].setTop(isVertical ? null : 131 + marginTop);

        gameButtonsSingle[i].setFontSize(41);

        gameButtonsDraft[i].setLeft(isVertical ? 60 + marginLeft : null);
        if (!isVertical) gameButtonsDraft[i].setRight(65);
        gameButtonsDraft[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDraft[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDraft[i].setBottom(55);
        gameButtonsDraft[i].setTop(isVertical ? null : 131 + marginTop);

        gameButtonsDraft[i].setFontSize(41);

        // Elements num 2

        i = 2;
        gameButtonsDeduction[i].setLeft(isVertical ? 113 + marginLeft : null);
        if (!isVertical) gameButtonsDeduction[i].setRight(6);
        gameButtonsDeduction[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDeduction[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDeduction[i].setBottom(5);
        gameButtonsDeduction[i].setTop(isVertical ? null : 194 + marginTop);

        gameButtonsDeduction[i].setFontSize(41);

        gameButtonsSingle[i].setLeft(isVertical ? 113 + marginLeft : null);
        if (!isVertical) gameButtonsSingle[i].setRight(6);
        gameButtonsSingle[i].setWidth(isVertical ? 43 : 51);
        gameButtonsSingle[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsSingle[i].setBottom(5);
        gameButtonsSingle[i].setTop(isVertical ? null : 194 + marginTop);

        gameButtonsSingle[i].setFontSize(41);

        gameButtonsDraft[i].setLeft(isVertical ? 113 + marginLeft : null);
        if (!isVertical) gameButtonsDraft[i].setRight(65);
        gameButtonsDraft[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDraft[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDraft[i].setBottom(55);
        gameButtonsDraft[i].setTop(isVertical ? null: 194 + marginTop);

        gameButtonsDraft[i].setFontSize(41);

        // Elements num 3

        i = 3;
        gameButtonsDeduction[i].setLeft(isVertical ? 165 + marginLeft : null);
        if (!isVertical) gameButtonsDeduction[i].setRight(6);
        gameButtonsDeduction[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDeduction[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDeduction[i].setBottom(5);
        gameButtonsDeduction[i].setTop(isVertical ? null : 256 + marginTop);

        gameButtonsDeduction[i].setFontSize(41);

        gameButtonsSingle[i].setLeft(isVertical ? 165 + marginLeft : null);
        if (!isVertical) gameButtonsSingle[i].setRight(6);
        gameButtonsSingle[i].setWidth(isVertical ? 43 : 51);
        gameButtonsSingle[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsSingle[i].setBottom(5);
        gameButtonsSingle[i].setTop(isVertical ? null : 256 + marginTop);

        gameButtonsSingle[i].setFontSize(41);

        gameButtonsDraft[i].setLeft(isVertical ? 165 + marginLeft : null);
        if (!isVertical) gameButtonsDraft[i].setRight(65);
        gameButtonsDraft[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDraft[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDraft[i].setBottom(55);
        gameButtonsDraft[i].setTop(isVertical ? null : 256 + marginTop);

        gameButtonsDraft[i].setFontSize(41);

        // Elements num 4

        i = 4;
        gameButtonsDeduction[i].setLeft(isVertical ? 218 + marginLeft : null);
        if (!isVertical) gameButtonsDeduction[i].setRight(6);
        gameButtonsDeduction[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDeduction[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDeduction[i].setBottom(5);
        gameButtonsDeduction[i].setTop(isVertical ? null : 319 + marginTop);

        gameButtonsDeduction[i].setFontSize(41);

        gameButtonsSingle[i].setLeft(isVertical ? 218 + marginLeft : null);
        if (!isVertical) gameButtonsSingle[i].setRight(6);
        gameButtonsSingle[i].setWidth(isVertical ? 43 : 51);
        gameButtonsSingle[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsSingle[i].setBottom(5);
        gameButtonsSingle[i].setTop(isVertical ? null : 319 + marginTop);

        gameButtonsSingle[i].setFontSize(41);

        gameButtonsDraft[i].setLeft(isVertical ? 218 + marginLeft : null);
        if (!isVertical) gameButtonsDraft[i].setRight(65);
        gameButtonsDraft[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDraft[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDraft[i].setBottom(55);
        gameButtonsDraft[i].setTop(isVertical ? null : 319 + marginTop);

        gameButtonsDraft[i].setFontSize(41);

        // Elements num 5

        i = 5;
        gameButtonsDeduction[i].setLeft(isVertical ? 270 + marginLeft : null);
        if (!isVertical) gameButtonsDeduction[i].setRight(6);
        gameButtonsDeduction[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDeduction[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDeduction[i].setBottom(5);
        gameButtonsDeduction[i].setTop(isVertical ? null : 381 + marginTop);

        gameButtonsDeduction[i].setFontSize(41);

        gameButtonsSingle[i].setLeft(isVertical ? 270 + marginLeft : null);
        if (!isVertical) gameButtonsSingle[i].setRight(6);
        gameButtonsSingle[i].setWidth(isVertical ? 43 : 51);
        gameButtonsSingle[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsSingle[i].setBottom(5);
        gameButtonsSingle[i].setTop(isVertical ? null : 381 + marginTop);

        gameButtonsSingle[i].setFontSize(41);

        gameButtonsDraft[i].setLeft(isVertical ? 270 + marginLeft : null);
        if (!isVertical) gameButtonsDraft[i].setRight(65);
        gameButtonsDraft[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDraft[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDraft[i].setBottom(55);
        gameButtonsDraft[i].setTop(isVertical ? null : 381 + marginTop);

        gameButtonsDraft[i].setFontSize(41);

        // Elements num 6

        i = 6;
        gameButtonsDeduction[i].setLeft(isVertical ? 322 + marginLeft : null);
        if (!isVertical) gameButtonsDeduction[i].setRight(6);
        gameButtonsDeduction[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDeduction[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDeduction[i].setBottom(5);
        gameButtonsDeduction[i].setTop(isVertical ? null : 443 + marginTop);

        gameButtonsDeduction[i].setFontSize(41);

        gameButtonsSingle[i].setLeft(isVertical ? 322 + marginLeft : null);
        if (!isVertical) gameButtonsSingle[i].setRight(6);
        gameButtonsSingle[i].setWidth(isVertical ? 43 : 51);
        gameButtonsSingle[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsSingle[i].setBottom(5);
        gameButtonsSingle[i].setTop(isVertical ? null : 443 + marginTop);

        gameButtonsSingle[i].setFontSize(41);

        gameButtonsDraft[i].setLeft(isVertical ? 322 + marginLeft : null);
        if (!isVertical) gameButtonsDraft[i].setRight(65);
        gameButtonsDraft[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDraft[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDraft[i].setBottom(55);
        gameButtonsDraft[i].setTop(isVertical ? null : 443 + marginTop);

        gameButtonsDraft[i].setFontSize(41);

        // Elements num 7

        i = 7;
        gameButtonsDeduction[i].setLeft(isVertical ? 375 + marginLeft : null);
        if (!isVertical) gameButtonsDeduction[i].setRight(6);
        gameButtonsDeduction[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDeduction[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDeduction[i].setBottom(5);
        gameButtonsDeduction[i].setTop(isVertical ? null : 505 + marginTop);

        gameButtonsDeduction[i].setFontSize(41);

        gameButtonsSingle[i].setLeft(isVertical ? 375 + marginLeft : null);
        if (!isVertical) gameButtonsSingle[i].setRight(6);
        gameButtonsSingle[i].setWidth(isVertical ? 43 : 51);
        gameButtonsSingle[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsSingle[i].setBottom(5);
        gameButtonsSingle[i].setTop(isVertical ? null : 505 + marginTop);

        gameButtonsSingle[i].setFontSize(41);

        gameButtonsDraft[i].setLeft(isVertical ? 375 + marginLeft : null);
        if (!isVertical) gameButtonsDraft[i].setRight(65);
        gameButtonsDraft[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDraft[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDraft[i].setBottom(55);
        gameButtonsDraft[i].setTop(isVertical ? null : 505 + marginTop);

        gameButtonsDraft[i].setFontSize(41);

        // Elements num 8

        i = 8;
        // Last button: 427 + 43 = 470 in portrait and 567 + 51 = 618 in landscape, both inside the
        // 480 by 630 design.
        gameButtonsDeduction[i].setLeft(isVertical ? 427 + marginLeft : null);
        if (!isVertical) gameButtonsDeduction[i].setRight(6);
        gameButtonsDeduction[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDeduction[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDeduction[i].setBottom(5);
        gameButtonsDeduction[i].setTop(isVertical ? null : 567 + marginTop);

        gameButtonsDeduction[i].setFontSize(41);

        gameButtonsSingle[i].setLeft(isVertical ? 427 + marginLeft : null);
        if (!isVertical) gameButtonsSingle[i].setRight(6);
        gameButtonsSingle[i].setWidth(isVertical ? 43 : 51);
        gameButtonsSingle[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsSingle[i].setBottom(5);
        gameButtonsSingle[i].setTop(isVertical ? null : 567 + marginTop);

        gameButtonsSingle[i].setFontSize(41);

        gameButtonsDraft[i].setLeft(isVertical ? 427 + marginLeft : null);
        if (!isVertical) gameButtonsDraft[i].setRight(65);
        gameButtonsDraft[i].setWidth(isVertical ? 43 : 51);
        gameButtonsDraft[i].setHeight(isVertical ? 43 : 51);
        if (isVertical) gameButtonsDraft[i].setBottom(55);
        gameButtonsDraft[i].setTop(isVertical ? null : 567 + marginTop);

        gameButtonsDraft[i].setFontSize(41);

    }

    /**
     * A win needs every cell filled with a single plain value, each digit exactly once in every
     * column, every row, every 3x3 box, and both diagonals. It returns false at the first failing
     * group.
     */
    private boolean isPlayerWon() {
        if (!isAllFilled()) return false;

        // Check for columns
        for (int i = 0; i < FIELDSIZE; i++) {
            for (int k = 1; k <= FIELDSIZE; k++) {
                int w = 0;
                for (int j = 0; j < FIELDSIZE; j++) {
                    // The mask drops the clue flag, so clues count as their digit; index i + j * 9
                    // walks column i.
                    if ((posibilities[i + j * FIELDSIZE] & 511) == (1 << (k - 1))) {
                        w++;
                    }
                }

                if (w != 1) return false;
            }
        }

        // Check for rows
        for (int j = 0; j < FIELDSIZE; j++) {
            for (int k = 1; k <= FIELDSIZE; k++) {
                int w = 0;
                for (int i = 0; i < FIELDSIZE; i++) {
                    // Same test with j fixed, walking row j.
                    if ((posibilities[i + j * FIELDSIZE] & 511) == (1 << (k - 1))) {
                        w++;
                    }
                }

                if (w != 1) return false;
            }
        }

        // Check for Squares
        for (int q = 0; q < FIELDSECTION; q++) {
            for (int r = 0; r < FIELDSECTION; r++) {
                // A fresh set for each box: a repeated digit fails, and because all 81 cells are
                // filled, nine distinct digits means each appears once.
                HashSet<Integer> visited = new HashSet<Integer>();
                for (int j = 0; j < FIELDSECTION; j++) {
                    for (int i = 0; i < FIELDSECTION; i++) {
                        // Box (q, r) covers rows q*3 to q*3+2 and columns r*3 to r*3+2; q=1, r=2,
                        // j=0, i=1 gives index 34, row 3, column 7.
                        int w = ConvertToRealNumber(posibilities[i + r * FIELDSECTION + (q * FIELDSECTION + j) * FIELDSIZE]);
                        // Empty or draft cells are skipped here; isAllFilled has already excluded
                        // them.
                        if (w <= 0) continue;

                        if (visited.contains(w)) return false;
                        visited.add(w);
                    }
                }
            }
        }

        // Checking diagonals;
        for (int k = 1; k <= FIELDSIZE; k++) {
            int w = 0;
            for (int i = 0; i < FIELDSIZE; i++) {
                // Main diagonal from top left to bottom right.
                if ((posibilities[i + i * FIELDSIZE] & 511) == (1 << (k - 1))) {
                    w++;
                }
            }

            if (w != 1) return false;
        }

        for (int k = 1; k <= FIELDSIZE; k++) {
            int w = 0;
            for (int i = 0; i < FIELDSIZE; i++) {
                // Anti-diagonal: column i pairs with row 8 - i, from bottom left to top right.
                if ((posibilities[i + (8 - i) * FIELDSIZE] & 511) == (1 << (k - 1))) {
                    w++;
                }
            }

            if (w != 1) return false;
        }

        return true;
    }

    /**
     * A cell counts as filled only if ConvertToRealNumber gives 1-9, so empty cells, draft cells
     * and cells with several bits all fail.
     */
    private boolean isAllFilled() {
        for (int j = 0; j < FIELDSIZE; j++) {
            for (int i = 0; i < FIELDSIZE; i++) {
                if (ConvertToRealNumber(posibilities[j * FIELDSIZE + i]) <= 0) return false;
            }
        }

        return true;
    }

    /**
     * Syncs the three button sets with the selected cell's marks; with no selection every button
     * is switched off.
     */
    public void UpdateButtonsStatus() {
        if ((selectedX < 0) || (selectedY < 0)) {
            for (int i = 0; i < FIELDSIZE; i++) {
                gameButtonsDeduction[i].setOff();
                gameButtonsSingle[i].setOff();
                gameButtonsDraft[i].setOff();
            }
            return;
        }

        // Same cell as selectedX * FIELDSIZE + selectedY.
        int act = posibilities[selectedY + FIELDSIZE * selectedX];

        for (int i = 0; i < FIELDSIZE; i++) {
            // Highlight the buttons for the values marked in the selected cell
            if (((1 << i) & act) != 0 && (act <= 1024)) {
                // act <= 1024 excludes every draft cell, since a draft with any bit exceeds 1024;
                // clue cells (512 plus a bit) still light their digit.
                gameButtonsSingle[i].setOn();
            } else {
                gameButtonsSingle[i].setOff();
            }

            // Only draft cells light draft buttons.
            if (((1 << i) & act) != 0 && (act > 1024)) {
                gameButtonsDraft[i].setOn();
            } else {
                gameButtonsDraft[i].setOff();
            }

            // Deduction buttons show every set bit, whether plain or draft.
            if (((1 << i) & act) != 0) {
                gameButtonsDeduction[i].setOn();
            } else {
                gameButtonsDeduction[i].setOff();
            }
        }
    }

    /**
     * Back closes the first visible dialog in the order start over, menu, won; only with no dialog
     * open does it close the activity.
     */
    @Override
    public void onBackPressed() {
        if (startOverDialog.isVisible()) {
            startOverDialog.setVisibility(false);
        } else if (gameMenuDialog.isVisible()) {
            gameMenuDialog.setVisibility(false);
        } else if (wonDialog.isVisible()) {
            wonDialog.setVisibility(false);
        } else {
            host.CloseActivity();
        }
    }

    /**
     * Turns a cell value into its digit: 0 for empty, 1-9 for exactly one bit, and -1 for any
     * draft value or several bits. For example, 520 (512 + 8) masks to 8 and returns 4.
     */
    public int ConvertToRealNumber(int n) {
        // Every value with the draft flag returns -1 before masking, even a draft with one
        // candidate.
        if (n >= 1024) return -1;
        // Drops the clue flag so clue cells report their digit.
        n = n & 511;
        if (n == 0) return 0;
        if (n == 1) return 1;
        if (n == 2) return 2;
        if (n == 4) return 3;
        if (n == 8) return 4;
        if (n == 16) return 5;
        if (n == 32) return 6;
        if (n == 64) return 7;
        if (n == 128) return 8;
        if (n == 256) return 9;
        return -1;
    }

    /**
     * Maps '1'-'9' to the matching digit bit, '3' to 4 and '9' to 256.
     */
    int FromHexToPos(char h) {
        switch (h) {
            case '1':
                return 1;

            case '2':
                return 2;

            case '3':
                return 4;

            case '4':
                return 8;

            case '5':
                return 16;

            case '6':
                return 32;

            case '7':
                return 64;

            case '8':
                return 128;

            case '9':
                return 256;
        }

        // Any other character gives 0, so the constructor stores such a cell as 512 with no digit,
        // which counts as unfilled.
        return 0;
    }
}
