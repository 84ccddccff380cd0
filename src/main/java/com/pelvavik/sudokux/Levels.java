/*
 * Shows the level grid for the difficulty stored under "currentDiff", titled by
 * "currentDiffTitle", with won and in-progress flags loaded through Helpers. Tapping a level with
 * no progress opens it at once. Tapping one marked in progress shows a resume dialog, and its
 * resume, start-over and cancel actions all act on clickedLevel, which the tap sets. Opening a
 * level writes the difficulty and game index to local storage, then starts the Game activity.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.FixedDesignPanel;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.ResumeGameDialog;
import com.pelvavik.engine.Screen;
import com.pelvavik.engine.ScreenView;
import com.pelvavik.engine.Strings;
import com.pelvavik.engine.uHost;

public class Levels extends Screen {


    protected String currentLevel;


    int[] wonGames;
    int[] inProgressGames;


    SudokuXLevelsLayout levels;


    ResumeGameDialog dialog;

    public Levels(final ScreenView view, final uHost host) {
        super(view, host);

        final String uid = host.GetUserUID();

        currentLevel = host.localStorage_getStringItem("currentDiff");

        FixedDesignPanel mainPanel = new FixedDesignPanel(480, 700, 700, 480);
        mainPanel.setLeft(0);
        mainPanel.setTop(0);
        mainPanel.setRight(0);
        mainPanel.setBottom(0);
        mainPanel.setBackgroundColor(App.theme.MENUSCREEN_BACKGROUND);
        AddChild(mainPanel);



            Header h = new Header(host.localStorage_getStringItem("currentDiffTitle"));
            h.setLeft(0);
            h.setTop(0);
            h.setRight(0);
            h.setHeight(60);
            h.onBackPressed(() -> onBackPressed());
            mainPanel.AddChild(h);

        wonGames = Helpers.GetWonGames( host, uid, currentLevel);
        inProgressGames = Helpers.GetInProgressGames( host, uid, currentLevel);

        levels = new SudokuXLevelsLayout(currentLevel, wonGames, inProgressGames);
            levels.setLeft(0);
            levels.setRight(0);
            levels.setBottom(0);
            levels.setTop(60);
        levels.setItem(host, currentLevel, Helpers.TotalLevels, 157, 110, 30);
            // dialog is assigned further down; this lambda reads the field only when a level is
            // clicked, after the constructor has finished.
            levels.setOnItemClick((i) -> {
                // Set before branching so the dialog's actions know which level was tapped.
                clickedLevel = i;
                if(inProgressGames[i]!=0) {
                    dialog.setVisibility(true);
                }
                else {
                    OpenLevel(currentLevel, i);
                }
                });
            mainPanel.AddChild(levels);

        dialog = new ResumeGameDialog(480, 700, 700, 480, AppResources.getString(Strings.levels_cb_dialog_text), AppResources.getString(Strings.levels_resume_button_text), AppResources.getString(Strings.levels_restart_button_text), AppResources.getString(Strings.levels_cancel_button_text), Fonts.russo);
            dialog.setLeft(0);
            dialog.setTop(0);
            dialog.setRight(0);
            dialog.setBottom(0);
            dialog.setVisibility(false);

            dialog.setOnResumeClick(() -> {
                dialog.setVisibility(false);
                OpenLevel(currentLevel, clickedLevel);
            });
            // Deletes the saved game, clears the in-progress flag and stores the whole array
            // before opening, so the level starts without its earlier save.
            dialog.setOnStartOverClick(() -> {
                dialog.setVisibility(false);
                String uid1 = host.GetUserUID();
                Helpers.DeleteSavedGame(host, uid1, currentLevel, clickedLevel);
                inProgressGames[clickedLevel] = 0;
                Helpers.SetInProgressGames( host, uid1, currentLevel, inProgressGames);
                OpenLevel(currentLevel, clickedLevel);

            });
            dialog.setOnCancelClick(() -> {
                dialog.setVisibility(false);
            });


            // Added after mainPanel and sized to the full screen, so it comes last among this
            // screen's children.
            AddChild(dialog);


        host.KeepScreenOn(false);
    }

    void OpenLevel(String diff, int level)
    {
        host.localStorage_setStringItem("currentDiff", diff);
        // currentGameId holds the zero-based index and currentGameIdx the one-based one, so level
        // 0 stores "0" and "1".
        host.localStorage_setStringItem("currentGameId", ""+level);
        host.localStorage_setStringItem("currentGameIdx", ""+(level+1));
        host.OpenActivity(Game.class);
    }

    /**
     * Stays -1 until the first tap; the dialog only becomes visible after a tap has set it.
     */
    int clickedLevel = -1;

    @Override
    public void onBackPressed() {
        // Back first dismisses an open dialog. Only when none is open does it save the scroll
        // position and close the screen.
        if(dialog.isVisible()) dialog.setVisibility(false);
        else {
            levels.saveScrollPosition();
            host.CloseActivity();
        }
    }
}
