/*
 * Builds the in-game title bar: back and menu images sit on framed squares at the left and right
 * edges, a caption sits on a framed strip between them, and an undo image with its own frame waits
 * hidden just left of the menu square. Callers attach click actions through the three onXPressed
 * methods. showUndo and hideUndo move the caption strip's insets to make room for the undo slot or
 * give the room back, then invalidate the header.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.ActionVoid;
import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.Image;
import com.pelvavik.engine.Label;
import com.pelvavik.engine.Panel;

public class GameHeader extends Panel {

	String caption;
	Panel labelPanel;
	Label headerText;
	Image backButton;
	Panel undoPanel;
	Image undoButton;
	Image menuButton;
	
	public GameHeader(String text)
	{
		caption = text;
		setBackgroundColor(App.theme.GAME_BACKGROUND_COLOR);
		
		{
			// Frame for the back image: same 5,5 offset and 50x50 size, added before it, so the
			// image follows it in child order.
			Panel p = new Panel();
			p.setLeft(5);
			p.setTop(5);
			p.setWidth(50);
			p.setHeight(50);
			p.setBackgroundColor(App.theme.HEADER_BACKGROUND_COLOR);
			p.setBorderColor(App.theme.HEADER_BORDER_COLOR);
			p.setBorderRadius(10);
			p.setBorderWidth(2);
			AddChild(p);
		}
		// The strip starts 60 from the left (5 + 50 back square + 5 gap) and stops 60 from the
		// right to clear the menu square the same way.
		labelPanel = new Panel();
		labelPanel.setLeft(60);
		labelPanel.setTop(5);
		labelPanel.setHeight(50);
		labelPanel.setRight(60);
		labelPanel.setBackgroundColor(App.theme.HEADER_BACKGROUND_COLOR);
		labelPanel.setBorderColor(App.theme.HEADER_BORDER_COLOR);
		labelPanel.setBorderRadius(10);
		labelPanel.setBorderWidth(2);
		AddChild(labelPanel);

		// The label's 60 insets match the strip while undo is hidden; showUndo and hideUndo change
		// them together with the strip.
		headerText = new Label(caption);
		headerText.setLeft(60);
		headerText.setTop(0);
		headerText.setHeight(60);
		headerText.setRight(60);
		headerText.setFont(AppResources.getFont(Fonts.russo));
		headerText.setTextColor(App.theme.HEADER_LABEL_TEXT_COLOR);
		headerText.setFontSize(40);
		AddChild(headerText);
		
		backButton = new Image(App.theme.HEADER_BACKBUTTON_IMAGE);
		backButton.setLeft(5);
		backButton.setTop(5);
		backButton.setWidth(50);
		backButton.setHeight(50);
		AddChild(backButton);
		
		// The undo frame and image take the 60..110 band measured from the right edge and start
		// invisible.
		undoPanel = new Panel();
		undoPanel.setRight(60);
		undoPanel.setTop(5);
		undoPanel.setWidth(50);
		undoPanel.setHeight(50);
		undoPanel.setBackgroundColor(App.theme.HEADER_BACKGROUND_COLOR);
		undoPanel.setBorderColor(App.theme.HEADER_BORDER_COLOR);
		undoPanel.setBorderRadius(10);
		undoPanel.setBorderWidth(2);
		undoPanel.setVisibility(false);
		AddChild(undoPanel);
		
		undoButton = new Image(App.theme.HEADER_UNDOBUTTON_IMAGE);
		undoButton.setRight(60);
		undoButton.setTop(5);
		undoButton.setWidth(50);
		undoButton.setHeight(50);
		undoButton.setVisibility(false);
		AddChild(undoButton);
		
		{
			Panel p = new Panel();
			p.setRight(5);
			p.setTop(5);
			p.setWidth(50);
			p.setHeight(50);
			p.setBackgroundColor(App.theme.HEADER_BACKGROUND_COLOR);
			p.setBorderColor(App.theme.HEADER_BORDER_COLOR);
			p.setBorderRadius(10);
			p.setBorderWidth(2);
			AddChild(p);
			
		}
		menuButton = new Image(App.theme.HEADER_MENUBUTTON_IMAGE);
		menuButton.setRight(5);
		menuButton.setTop(5);
		menuButton.setWidth(50);
		menuButton.setHeight(50);
		AddChild(menuButton);
	}

	public void onBackPressed(ActionVoid OnBackClick)
	{
		backButton.setOnClick(OnBackClick);
	}


	public void onMenuPressed(ActionVoid OnMenuClick)
	{
		menuButton.setOnClick(OnMenuClick);
	}

	public void onUndoPressed(ActionVoid OnUndoClick)
	{
		undoButton.setOnClick(OnUndoClick);
	}

	public void showUndo()
	{
		// The strip's right inset becomes 115 (60 + 50 + 5 gap) so it ends before the undo square;
		// the text gets 105 on both sides, keeping its two insets equal.
		headerText.setRight(105);
		labelPanel.setRight(115);
		headerText.setLeft(105);
		undoButton.setVisibility(true);
		undoPanel.setVisibility(true);
		invalidate();
	}
	
	public void hideUndo()
	{
		// Restores the constructor's 60 insets exactly, so repeated show and hide calls do not
		// drift.
		headerText.setRight(60);
		headerText.setLeft(60);
		labelPanel.setRight(60);
		undoButton.setVisibility(false);
		undoPanel.setVisibility(false);
		invalidate();
	}
}
