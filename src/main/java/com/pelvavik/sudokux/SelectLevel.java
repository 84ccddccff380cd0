/*
 * Shows the difficulty menu: six buttons, each of which records a chosen difficulty in the host's
 * local storage and then opens the Levels screen. The constructor also counts the distinct
 * calendar days on which this screen has been built. On the fifth such day it shows a rate dialog,
 * and a stored flag makes that happen only once. The dialog covers the whole screen and starts
 * hidden. The back key first hides it when it is visible and otherwise closes the screen.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.AndroidUtils;
import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Button;
import com.pelvavik.engine.CenteredFixedDesignPanel;
import com.pelvavik.engine.FixedDesignPanel;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.Image;
import com.pelvavik.engine.Panel;
import com.pelvavik.engine.RateDialog;
import com.pelvavik.engine.Screen;
import com.pelvavik.engine.ScreenView;
import com.pelvavik.engine.Strings;
import com.pelvavik.engine.uHost;

public class SelectLevel extends Screen {

    RateDialog rateDialog;
    Panel headerPanel;
    Image backButton;

    public SelectLevel(ScreenView view, uHost host) {
        super(view, host);

        FixedDesignPanel dockPanel = new FixedDesignPanel(480, 700, 700, 480);
        dockPanel.setLeft(0); dockPanel.setTop(0); dockPanel.setRight(0); dockPanel.setBottom(0);
        dockPanel.setBackgroundColor(App.theme.MENUSCREEN_BACKGROUND);
        AddChild(dockPanel);

        // The buttons are placed in this centered panel, whose design sizes match the dock panel,
        // and their rectangles below are in those units.
        CenteredFixedDesignPanel centered = new CenteredFixedDesignPanel(480, 700, 700, 480);
        centered.setLeft(0); centered.setTop(0); centered.setRight(0); centered.setBottom(0);
        dockPanel.AddChild(centered);

        // Each button takes two {x, y, width, height} rectangles, portrait first and landscape
        // second. In portrait all six sit in one column at x 40, with y running from 90 to 590 in
        // steps of 100. In landscape they split into two columns at x 10 and x 365, on rows 120,
        // 230 and 340.
        Button btnDiff1 = new Button(
            AppResources.getString(Strings.level1_diff),
            new int[][] {{40,90,400,60}, {10,120,320,60}},
            () -> {
                // Stores the difficulty key ("diff1" to "diff6" across the six buttons) and its
                // localized title. Both are written before OpenActivity is called, so they are
                // already in storage when Levels opens.
                host.localStorage_setStringItem("currentDiff","diff1");
                host.localStorage_setStringItem("currentDiffTitle", AppResources.getString(Strings.level1_diff));
                host.OpenActivity(Levels.class);
            });
        btnDiff1.setFont(AppResources.getFont(Fonts.russo));
        btnDiff1.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
        btnDiff1.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
        btnDiff1.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
        centered.AddChild(btnDiff1);

        Button btnDiff2 = new Button(
            AppResources.getString(Strings.level2_diff),
            new int[][] {{40,190,400,60}, {10,230,320,60}},
            () -> {
                host.localStorage_setStringItem("currentDiff","diff2");
                host.localStorage_setStringItem("currentDiffTitle", AppResources.getString(Strings.level2_diff));
                host.OpenActivity(Levels.class);
            });
        btnDiff2.setFont(AppResources.getFont(Fonts.russo));
        btnDiff2.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
        btnDiff2.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
        btnDiff2.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
        centered.AddChild(btnDiff2);

        Button btnDiff3 = new Button(
            AppResources.getString(Strings.level3_diff),
            new int[][] {{40,290,400,60}, {10,340,320,60}},
            () -> {
                host.localStorage_setStringItem("currentDiff","diff3");
                host.localStorage_setStringItem("currentDiffTitle", AppResources.getString(Strings.level3_diff));
                host.OpenActivity(Levels.class);
            });
        btnDiff3.setFont(AppResources.getFont(Fonts.russo));
        btnDiff3.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
        btnDiff3.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
        btnDiff3.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
        centered.AddChild(btnDiff3);

        Button btnDiff4 = new Button(
            AppResources.getString(Strings.level4_diff),
            new int[][] {{40,390,400,60}, {365,120,320,60}},
            () -> {
                host.localStorage_setStringItem("currentDiff","diff4");
                host.localStorage_setStringItem("currentDiffTitle", AppResources.getString(Strings.level4_diff));
                host.OpenActivity(Levels.class);
            });
        btnDiff4.setFont(AppResources.getFont(Fonts.russo));
        btnDiff4.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
        btnDiff4.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
        btnDiff4.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
        centered.AddChild(btnDiff4);

        Button btnDiff5 = new Button(
            AppResources.getString(Strings.level5_diff),
            new int[][] {{40,490,400,60}, {365,230,320,60}},
            () -> {
                host.localStorage_setStringItem("currentDiff","diff5");
                host.localStorage_setStringItem("currentDiffTitle", AppResources.getString(Strings.level5_diff));
                host.OpenActivity(Levels.class);
            });
        btnDiff5.setFont(AppResources.getFont(Fonts.russo));
        btnDiff5.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
        btnDiff5.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
        btnDiff5.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
        centered.AddChild(btnDiff5);

        Button btnDiff6 = new Button(
            AppResources.getString(Strings.level6_diff),
            new int[][] {{40,590,400,60}, {365,340,320,60}},
            () -> {
                host.localStorage_setStringItem("currentDiff","diff6");
                host.localStorage_setStringItem("currentDiffTitle", AppResources.getString(Strings.level6_diff));
                host.OpenActivity(Levels.class);
            });
        btnDiff6.setFont(AppResources.getFont(Fonts.russo));
        btnDiff6.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
        btnDiff6.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
        btnDiff6.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
        centered.AddChild(btnDiff6);

        Header header = new Header(AppResources.getString(Strings.select_level_title));
        header.setLeft(0); header.setTop(0); header.setRight(0); header.setHeight(60);
        // Routed through onBackPressed, so the header button also hides a visible rate dialog
        // before it would close the screen.
        header.onBackPressed(()-> onBackPressed());
        dockPanel.AddChild(header);

        rateDialog = new RateDialog(
            400,520,
            620,420,
            AppResources.getString(Strings.ratebox_text),
            AppResources.getString(Strings.ratebox_cancel_button_text),
            AppResources.getString(Strings.ratebox_rate_button_text)
        );
        // Pinned to all four edges and added to the screen itself rather than the dock panel, so
        // it spans the whole view. It starts hidden and is shown only by the day-count check
        // below.
        rateDialog.setLeft(0);
        rateDialog.setTop(0);
        rateDialog.setRight(0);
        rateDialog.setBottom(0);
        rateDialog.setVisibility(false);
        // Accepting hands off to the host, clears doShowRateButton and hides the dialog.
        // Cancelling only hides it and leaves the flag as it was set below.
        rateDialog.setOnOkClick(() -> {
            host.RateButtonPressed();
            host.localStorage_setBooleanItem("doShowRateButton", false);
            rateDialog.setVisibility(false);
        });
        rateDialog.setOnCancelClick(() -> {
            rateDialog.setVisibility(false);
        });
        AddChild(rateDialog);

        // Count distinct days the app was run and offer the rate dialog once
        String lastRun = host.localStorage_getStringItem("LAST_RUN_TIMESTAMP");
        // Dates are compared as "yyyy-MM-dd" strings, so the counter moves at most once per
        // calendar day, however often this screen is built that day. Example: if the screen is
        // built twice on one day and once on each of the next four days, the count reaches 5 and
        // the dialog appears on the fifth day's visit.
        String now = host.GetCurrentTimeFormated("yyyy-MM-dd");
        // Any change of date counts, including a clock set backwards, because only equality is
        // tested.
        if(!AndroidUtils.objectEquals(now, lastRun)) {
            host.localStorage_setStringItem("LAST_RUN_TIMESTAMP", now);
            int appRunCount = host.localStorage_getIntItem("APP_RUN_DAYS_COUNTER");
            appRunCount++;
            host.localStorage_setIntItem("APP_RUN_DAYS_COUNTER", appRunCount);
            // From the fifth counted day on, this check runs every new day, but isRateDialogShown
            // limits the dialog to one appearance. doShowRateButton is set true here and set false
            // again by the OK action.
            if(appRunCount >= 5) {
                if(!host.localStorage_getBooleanItem("isRateDialogShown")) {
                    host.localStorage_setBooleanItem("isRateDialogShown", true);
                    host.localStorage_setBooleanItem("doShowRateButton", true);
                    rateDialog.setVisibility(true);
                }
            }
        }

        host.KeepScreenOn(false);
    }

    @Override
    public void onBackPressed() {
        // Back dismisses the rate dialog first, and only a later press, with the dialog hidden,
        // closes the activity.
        if(rateDialog.isVisible()) {
            rateDialog.setVisibility(false);
        }
        else {
            host.CloseActivity();
        }
    }

}
