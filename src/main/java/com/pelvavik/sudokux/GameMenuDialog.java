/*
 * Shows the in-game menu as a full-screen overlay: a translucent black backdrop, a centered
 * fixed-design layer, and a grey rounded box holding a title and five stacked buttons. The dialog
 * only lays out the controls; each button's behaviour comes from the listener handed to its
 * setOnXClick method. The change-mode button has no text until setChangeModeButtonCaption is
 * called. disableGameButtons switches off the theme, fill and mode buttons but leaves close and
 * start over usable.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.ActionVoid;
import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Button;
import com.pelvavik.engine.CenteredFixedDesignPanel;
import com.pelvavik.engine.Color;
import com.pelvavik.engine.FixedDesignPanel;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.Label;
import com.pelvavik.engine.Panel;
import com.pelvavik.engine.Strings;

public class GameMenuDialog extends FixedDesignPanel {

    Button closeButton;
    Button fillEmptyCellsButton;
    Button changeModeButton;
    Button startOverButton;
    Button themeButton;

    public void setChangeModeButtonCaption(String text)
    {
        changeModeButton.setText(text);
    }
    public GameMenuDialog(int portraitWidth, int portraitHeight, int landscapeWidth,
                          int landscapeHeight) {
        super(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight);

        // argb(0.65f, 0, 0, 0) gives alpha (int)(0.65 * 255 + 0.5) = 166 = 0xA6, so the backdrop
        // is 0xA6000000, roughly two-thirds opaque black.
        setBackgroundColor(GameMenuDialog.argb(0.65f, 0f, 0f, 0f));

        CenteredFixedDesignPanel panel = new CenteredFixedDesignPanel(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight);
        panel.setLeft(0);
        panel.setTop(0);
        panel.setRight(0);
        panel.setBottom(0);
        AddChild(panel);

        Panel p = new Panel();

        // The header label's width of w - 20 uses w, which leaves a 10 margin on each side of the
        // box.
        int w = 420, h = 430;
        p.setLeft(30, 105);
        p.setTop(110);
        p.setWidth(w);
        p.setHeight(h);
        p.setBorderColor(0xFF000000);
        p.setBorderWidth(2);
        p.setBorderRadius(10);
        p.setBackgroundColor(Color.rgb(204, 204, 204));

        panel.AddChild(p);

        Label headerLabel = new Label(AppResources.getString(Strings.game_menu_header_text));
        headerLabel.setTop(20);
        headerLabel.setLeft(10);
        headerLabel.setWidth(w - 20);
        headerLabel.setHeight(50);
        headerLabel.setFontSize(32);
        headerLabel.setFont(AppResources.getFont(Fonts.russo));
        p.AddChild(headerLabel);


        // Buttons are anchored to the box bottom at 20, 90, 160, 230 and 300. Each is 50 tall,
        // leaving 20 between them. The top one ends 350 up, which is 80 from the top of the
        // 430-high box and just below the header's 20..70 band.
        closeButton = new Button(AppResources.getString(Strings.close_menu_button_text));
        closeButton.setBottom(20);
        closeButton.setLeft(20);
        closeButton.setRight(20);
        closeButton.setHeight(50);
        closeButton.setFont(AppResources.getFont(Fonts.russo));
        p.AddChild(closeButton);

        fillEmptyCellsButton = new Button(AppResources.getString(Strings.fill_empty_cells_button_text));
        fillEmptyCellsButton.setBottom(90);
        fillEmptyCellsButton.setLeft(20);
        fillEmptyCellsButton.setRight(20);
        fillEmptyCellsButton.setHeight(50);
        fillEmptyCellsButton.setFont(AppResources.getFont(Fonts.russo));
        p.AddChild(fillEmptyCellsButton);

        // Starts with an empty caption; setChangeModeButtonCaption supplies the text.
        changeModeButton = new Button("");
        changeModeButton.setBottom(160);
        changeModeButton.setLeft(20);
        changeModeButton.setRight(20);
        changeModeButton.setHeight(50);
        changeModeButton.setFont(AppResources.getFont(Fonts.russo));
        p.AddChild(changeModeButton);

        startOverButton = new Button(AppResources.getString(Strings.start_over_menu_button_text));
        startOverButton.setBottom(230);
        startOverButton.setLeft(20);
        startOverButton.setRight(20);
        startOverButton.setHeight(50);
        startOverButton.setFont(AppResources.getFont(Fonts.russo));
        p.AddChild(startOverButton);

        // The caption names the theme a click would switch to: under the night theme it offers the
        // day theme, otherwise the night theme. App.theme is read only here, so the caption is
        // fixed for the life of this dialog.
        themeButton = new Button(AppResources.getString( App.theme.IS_NIGHT_THEME ? Strings.day_theme_button_text: Strings.night_theme_button_text));
        themeButton.setBottom(300);
        themeButton.setLeft(20);
        themeButton.setRight(20);
        themeButton.setHeight(50);
        themeButton.setFont(AppResources.getFont(Fonts.russo));
        p.AddChild(themeButton);

    }

    public void setOnCloseClick(ActionVoid listener) {
        closeButton.setOnClick(listener);
    }

    public void setOnStartOverClick(ActionVoid listener) {
        startOverButton.setOnClick(listener);
    }
    public void setOnChangeModeClick(ActionVoid listener) {
        changeModeButton.setOnClick(listener);
    }

    public void setOnFillEmptyCellsClick(ActionVoid listener) {
        fillEmptyCellsButton.setOnClick(listener);
    }

    public void setOnThemeClick(ActionVoid listener) {
        themeButton.setOnClick(listener);
    }

    /**
     * Close and start over stay enabled, so the menu can still be left or the game restarted.
     */
    public void disableGameButtons()
    {
        themeButton.setEnabled(false);
        if (fillEmptyCellsButton!=null)  fillEmptyCellsButton.setEnabled(false);
        if (changeModeButton!=null) changeModeButton.setEnabled(false);
    }
    /**
     * Packs components in the 0..1 range into an ARGB int. Each one is scaled by 255 and rounded
     * by adding 0.5 before the int cast truncates, so 0.5 gives 128. Shifts bind tighter than |,
     * so each byte is moved into place before the OR. A component above 1 exceeds 255 and spills
     * into the next byte up, and alpha 1 sets bit 31, giving a negative int.
     */
    public static int argb(float alpha, float red, float green, float blue)
    {
        return (int)(alpha * 255.0f + 0.5f) << 24 |
                (int)(red   * 255.0f + 0.5f) << 16 |
                (int)(green * 255.0f + 0.5f) <<  8 |
                (int)(blue  * 255.0f + 0.5f);
    }
}
