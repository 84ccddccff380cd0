/*
 * Shows a list of related puzzle apps: a header with a back arrow, an intro text and a grid of
 * tiles inside a vertical scroll layout. Each tile calls the host's OpenMarketApp with a package
 * name and a second identifier, which is null for one tile. Both the header arrow and the device
 * back key call onBackPressed, which closes the activity.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.ActionVoid;
import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.FixedDesignPanel;
import com.pelvavik.engine.Images;
import com.pelvavik.engine.MultylineText;
import com.pelvavik.engine.Screen;
import com.pelvavik.engine.ScreenView;
import com.pelvavik.engine.Strings;
import com.pelvavik.engine.TextAlignment;
import com.pelvavik.engine.VerticalGridLayout;
import com.pelvavik.engine.VerticalScrollLayout;
import com.pelvavik.engine.uHost;

public class MorePuzzles extends Screen {

	public MorePuzzles(ScreenView parent, final uHost host)
	{
		super(parent,host);
		
		// The design size is 480 by 700 in portrait and 700 by 480 in landscape.
		FixedDesignPanel background = new FixedDesignPanel(480, 700, 700, 480);
		background.setLeft(0);
		background.setTop(0);
		background.setRight(0);
		background.setBottom(0);
		background.setBackgroundColor(App.theme.MENUSCREEN_BACKGROUND);
		AddChild(background);

		Header header = new Header(AppResources.getString(Strings.more_puzzles_title));
		header.setLeft(0);
		header.setTop(0);
		header.setRight(0);
		header.setHeight(60);
		// The header arrow reuses the back-key handler, so both exits behave the same way.
		header.onBackPressed(new ActionVoid(){
			@Override
			public void Action() { onBackPressed(); }
		});
		background.AddChild(header);
		
		// The scroll area starts at 60, just below the 60-high header, and fills the rest of the
		// screen.
		VerticalScrollLayout mainContent = new VerticalScrollLayout();
		mainContent.setLeft(0);
		mainContent.setRight(0);
		mainContent.setBottom(0);
		mainContent.setTop(60);
		background.AddChild(mainContent);

		MultylineText text = new MultylineText(AppResources.getString(Strings.more_puzzles_text));
		text.setMarginTop(10);
		text.setTextAlign(TextAlignment.CENTER);
		text.setFontSize(28);
		text.setLeft(0);
		text.setRight(0);
		text.setTextColor(App.theme.MORE_PUZZLES_TEXT_COLOR);
		mainContent.AddChild(text);
		
		// Each tile is 220 by 280, the size PuzzleItem.Draw uses to fit its title and its square
		// image.
		VerticalGridLayout layout = new VerticalGridLayout();
		layout.setTop(0);
		layout.setLeft(0);
		layout.setRight(0);
		layout.setBottom(0);
		mainContent.AddChild(layout);
		
		PuzzleItem suguru = new PuzzleItem("SUGURU", Images.suguru_400);
		suguru.setLeft(0);
		suguru.setTop(0);
		suguru.setWidth(220);
		suguru.setHeight(280);
		suguru.setOnClick(new ActionVoid(){
			@Override
			public void Action() {
				host.OpenMarketApp("com.example.android.suguru", "SUGURU_APP_ID_PLACEHOLDER");
			}});
		layout.AddChild(suguru);

		PuzzleItem futoshiki = new PuzzleItem("FUTOSHIKI", Images.futoshiki_400);
		futoshiki.setLeft(0);
		futoshiki.setTop(0);
		futoshiki.setWidth(220);
		futoshiki.setHeight(280);
		futoshiki.setOnClick(new ActionVoid(){
			@Override
			public void Action() {
				host.OpenMarketApp("com.example.android.futoshiki", "FUTOSHIKI_APP_ID_PLACEHOLDER");
			}});
		layout.AddChild(futoshiki);

		PuzzleItem binary = new PuzzleItem("BINARY", Images.binary_400);
		binary.setLeft(0);
		binary.setTop(0);
		binary.setWidth(220);
		binary.setHeight(280);
		binary.setOnClick(new ActionVoid(){
			@Override
			public void Action() {
				host.OpenMarketApp("com.example.android.binary1001", "BINARY_APP_ID_PLACEHOLDER");
			}});
		layout.AddChild(binary);

		PuzzleItem nin4row = new PuzzleItem("NO 4 IN A ROW", Images.no4inarow_400);
		nin4row.setLeft(0);
		nin4row.setTop(0);
		nin4row.setWidth(220);
		nin4row.setHeight(280);
		nin4row.setOnClick(new ActionVoid(){
			@Override
			public void Action() {
				host.OpenMarketApp("com.example.no4inarow", "NO4INAROW_APP_ID_PLACEHOLDER");
			}});
		layout.AddChild(nin4row);

		PuzzleItem hexoku = new PuzzleItem("HEXOKU", Images.hexoku_400);
		hexoku.setLeft(0);
		hexoku.setTop(0);
		hexoku.setWidth(220);
		hexoku.setHeight(280);
		hexoku.setOnClick(new ActionVoid(){
			@Override
			public void Action() {
				// This tile passes null as the second argument, unlike the other tiles.
				host.OpenMarketApp("com.example.android.hexoku", null);
			}});
		layout.AddChild(hexoku);
		
		PuzzleItem kropki = new PuzzleItem("KROPKI", Images.kropki_400);
		kropki.setLeft(0);
		kropki.setTop(0);
		kropki.setWidth(220);
		kropki.setHeight(280);
		kropki.setOnClick(new ActionVoid(){
			@Override
			public void Action() {
				host.OpenMarketApp("com.example.android.kropki.puzzle", "KROPKI_APP_ID_PLACEHOLDER");
			}});
		layout.AddChild(kropki);

		host.KeepScreenOn(false);
	}

	@Override
	public void onBackPressed()
	{
		host.CloseActivity();
	}
	
}
