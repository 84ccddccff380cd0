/*
 * Shows a confirmation panel asking whether to restart: a bordered box with centered text, a
 * restart button above a cancel button. Callers size it through the four design dimensions and
 * attach actions with setOnOkClick and setOnCancelClick. argb is a separate static helper that
 * packs float channels into an int color.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.ActionVoid;
import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Button;
import com.pelvavik.engine.CenteredFixedDesignPanel;
import com.pelvavik.engine.Color;
import com.pelvavik.engine.FixedDesignPanel;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.MultylineTextFitted;
import com.pelvavik.engine.Panel;
import com.pelvavik.engine.Strings;
import com.pelvavik.engine.TextAlignment;

public class StartOverDialog extends FixedDesignPanel {

    Button okButton;
    Button cancelButton;

    public StartOverDialog(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight) {
        super(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight);
        setBackgroundColor(App.theme.DIALOG_BACKGROUND_COLOR);

        CenteredFixedDesignPanel fdp = new CenteredFixedDesignPanel(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight);
        fdp.setLeft(0); fdp.setTop(0); fdp.setRight(0); fdp.setBottom(0);
        AddChild(fdp);

        Panel panel = new Panel();
        // setLeft takes a portrait and a landscape value, the way the menu buttons carry two
        // rectangles.
        panel.setLeft(30, 105); panel.setTop(165);
        // In the 420×300 box the text spans 10 to 410 across, and both 300-wide buttons at left 60
        // leave a 60 gap on each side.
        panel.setWidth(420); panel.setHeight(300);
        panel.setBorderColor(App.theme.DIALOG_BORDER_COLOR);
        panel.setBorderWidth(2);
        panel.setBorderRadius(10);
        panel.setBackgroundColor(Color.rgb(204,204,204));
        fdp.AddChild(panel);

        MultylineTextFitted mt = new MultylineTextFitted(AppResources.getString(Strings.game_cb_dialog_text));
        mt.setTop(20); mt.setLeft(10); mt.setWidth(400); mt.setHeight(140);
        mt.setFontSize(32);
        mt.setTextAlign(TextAlignment.CENTER);
        panel.AddChild(mt);

        cancelButton = new Button(
            AppResources.getString(Strings.game_cb_cancel_button_text)
        );
        cancelButton.setTop(230);
        cancelButton.setLeft(60);
        cancelButton.setWidth(300);
        cancelButton.setHeight(50);
        cancelButton.setFont(AppResources.getFont(Fonts.russo));
        panel.AddChild(cancelButton);

        okButton = new Button(
            AppResources.getString(Strings.game_cb_restart_button_text)
        );
        // The restart button sits at 170 and cancel at 230, so restart is shown above cancel.
        // Cancel ends at 280, which is 20 inside the box's 300 height.
        okButton.setTop(170);
        okButton.setLeft(60);
        okButton.setWidth(300);
        okButton.setHeight(50);
        okButton.setFont(AppResources.getFont(Fonts.russo));
        panel.AddChild(okButton);

    }

    /**
     * The buttons get their actions only through these setters, and the dialog never hides itself.
     */
    public void setOnCancelClick(ActionVoid av) {
        cancelButton.setOnClick(av);
    }

    public void setOnOkClick(ActionVoid av) {
        okButton.setOnClick(av);
    }

    /**
     * Each channel is expected in the range 0 to 1 and is scaled to 0 to 255, rounded by adding
     * 0.5 before truncation: red 0.5 gives 127.5 + 0.5 = 128. A value above 1 spills bits into the
     * next channel. An alpha of 0.5 or more sets the top bit, so the int is negative, as is usual
     * for packed ARGB.
     */
    public static int argb(
            float alpha,
            float red,
            float green,
            float blue) {
        return (int)(alpha*255.0f+0.5f) << 24 |
                (int)(red*255.0f+0.5f) << 16 |
                (int)(green*255.0f+0.5f) << 8 |
                (int)(blue*255.0f+0.5f);
    }
}
