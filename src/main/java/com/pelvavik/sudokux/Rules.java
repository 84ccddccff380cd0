/*
 * Builds a static screen that shows the game rules as nine localized text blocks in a vertical
 * scroll area under a titled header. The whole tree is assembled once in the constructor: a
 * full-screen design panel holds the header and the scroll layout, and the scroll layout stacks
 * the texts. Both the header's back action and the system back key close the screen.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.FixedDesignPanel;
import com.pelvavik.engine.MultylineText;
import com.pelvavik.engine.Screen;
import com.pelvavik.engine.ScreenView;
import com.pelvavik.engine.Strings;
import com.pelvavik.engine.VerticalScrollLayout;
import com.pelvavik.engine.uHost;

public class Rules extends Screen {

    public Rules(ScreenView view, uHost host) {
        super(view, host);

        // The four numbers are the design width and height for portrait and then for landscape
        // (480×700 and 700×480), the same order StartOverDialog's constructor parameters use.
        // Pinning all four edges to zero stretches the panel over the whole screen.
        FixedDesignPanel dockPanel = new FixedDesignPanel(480, 700, 700, 480);
        dockPanel.setLeft(0); dockPanel.setTop(0); dockPanel.setRight(0); dockPanel.setBottom(0);
        dockPanel.setBackgroundColor(App.theme.MENUSCREEN_BACKGROUND);
        AddChild(dockPanel);

        Header header = new Header(AppResources.getString(Strings.rules_title));
        header.setLeft(0); header.setTop(0); header.setRight(0); header.setHeight(60);
        // The header forwards its back action to onBackPressed, so the header button and the
        // system back key take the same path.
        header.onBackPressed(()-> onBackPressed());
        dockPanel.AddChild(header);

        VerticalScrollLayout scrollLayout = new VerticalScrollLayout();
        // Top is 60, the header's height, so the scrolled text starts just below the header
        // instead of under it.
        scrollLayout.setLeft(0); scrollLayout.setRight(0); scrollLayout.setBottom(0); scrollLayout.setTop(60);
        dockPanel.AddChild(scrollLayout);

        MultylineText mt1 = new MultylineText(AppResources.getString(Strings.rules_text1));
        // The first block gets a 30 margin and every later one gets 10, which leaves extra space
        // between the header and the first rule.
        mt1.setMarginTop(30);
        mt1.setFontSize(28);
        mt1.setLeft(10); mt1.setRight(10);
        mt1.setTextColor(App.theme.RULES_TEXT_COLOR);
        scrollLayout.AddChild(mt1);

        MultylineText mt2 = new MultylineText(AppResources.getString(Strings.rules_text2));
        mt2.setMarginTop(10);
        mt2.setFontSize(28);
        mt2.setLeft(10); mt2.setRight(10);
        mt2.setTextColor(App.theme.RULES_TEXT_COLOR);
        scrollLayout.AddChild(mt2);

        MultylineText mt3 = new MultylineText(AppResources.getString(Strings.rules_text3));
        mt3.setMarginTop(10);
        mt3.setFontSize(28);
        mt3.setLeft(10); mt3.setRight(10);
        mt3.setTextColor(App.theme.RULES_TEXT_COLOR);
        scrollLayout.AddChild(mt3);

        MultylineText mt4 = new MultylineText(AppResources.getString(Strings.rules_text4));
        mt4.setMarginTop(10);
        mt4.setFontSize(28);
        mt4.setLeft(10); mt4.setRight(10);
        mt4.setTextColor(App.theme.RULES_TEXT_COLOR);
        scrollLayout.AddChild(mt4);

        MultylineText mt5 = new MultylineText(AppResources.getString(Strings.rules_text5));
        mt5.setMarginTop(10);
        mt5.setFontSize(28);
        mt5.setLeft(10); mt5.setRight(10);
        mt5.setTextColor(App.theme.RULES_TEXT_COLOR);
        scrollLayout.AddChild(mt5);

        MultylineText mt6 = new MultylineText(AppResources.getString(Strings.rules_text6));
        mt6.setMarginTop(10);
        mt6.setFontSize(28);
        mt6.setLeft(10); mt6.setRight(10);
        mt6.setTextColor(App.theme.RULES_TEXT_COLOR);
        scrollLayout.AddChild(mt6);

        MultylineText mt7 = new MultylineText(AppResources.getString(Strings.rules_text7));
        mt7.setMarginTop(10);
        mt7.setFontSize(28);
        mt7.setLeft(10); mt7.setRight(10);
        mt7.setTextColor(App.theme.RULES_TEXT_COLOR);
        scrollLayout.AddChild(mt7);

        MultylineText mt8 = new MultylineText(AppResources.getString(Strings.rules_text8));
        mt8.setMarginTop(10);
        mt8.setFontSize(28);
        mt8.setLeft(10); mt8.setRight(10);
        mt8.setTextColor(App.theme.RULES_TEXT_COLOR);
        scrollLayout.AddChild(mt8);

        MultylineText mt9 = new MultylineText(AppResources.getString(Strings.rules_text9));
        mt9.setMarginTop(10);
        mt9.setFontSize(28);
        mt9.setLeft(10); mt9.setRight(10);
        mt9.setTextColor(App.theme.RULES_TEXT_COLOR);
        scrollLayout.AddChild(mt9);

        // Holds an empty string, so it adds only its margin and height after the ninth block.
        // Unlike the others, it gets no text color.
        MultylineText mt10 = new MultylineText("");
        mt10.setMarginTop(10);
        mt10.setFontSize(28);
        mt10.setLeft(10); mt10.setRight(10);
        scrollLayout.AddChild(mt10);

        // Turns keep-screen-on off for this screen, so the display may dim as usual while the
        // rules are read.
        host.KeepScreenOn(false);
    }

    @Override
    public void onBackPressed() {
        // Closing the activity is the only back behaviour, because this screen has no dialog to
        // dismiss first.
        host.CloseActivity();
    }
}
