/*
 * Builds a plain title bar: a back image over a framed square at the left and a framed caption
 * strip filling the rest of the width. The back click action is attached through onBackPressed.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.ActionVoid;
import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.Image;
import com.pelvavik.engine.Label;
import com.pelvavik.engine.Panel;

public class Header extends Panel {

	String caption;
	Image backButton;
	
	public Header(String text)
	{
		caption = text;
		setBackgroundColor(App.theme.MENUSCREEN_BACKGROUND);
		
		{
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
		{
			// The strip runs from 60 to 5 from the right because this bar has no right-hand
			// button; the label over it keeps right 0.
			Panel p = new Panel();
			p.setLeft(60);
			p.setTop(5);
			p.setHeight(50);
			p.setRight(5);
			p.setBackgroundColor(App.theme.HEADER_BACKGROUND_COLOR);
			p.setBorderColor(App.theme.HEADER_BORDER_COLOR);
			p.setBorderRadius(10);
			p.setBorderWidth(2);
			AddChild(p);
		}
		Label l = new Label(caption);
		l.setLeft(60);
		l.setTop(0);
		l.setHeight(60);
		l.setRight(0);
		l.setFont(AppResources.getFont(Fonts.russo));
		l.setTextColor(App.theme.HEADER_LABEL_TEXT_COLOR);
		l.setFontSize(40);
		AddChild(l);
		
		// Added after its frame with the same 5,5 50x50 rect.
		backButton = new Image(App.theme.HEADER_BACKBUTTON_IMAGE);
		backButton.setLeft(5);
		backButton.setTop(5);
		backButton.setWidth(50);
		backButton.setHeight(50);
		AddChild(backButton);
	}

	public void onBackPressed(ActionVoid OnBackClick)
	{
		backButton.setOnClick(OnBackClick);
	}
	
}
