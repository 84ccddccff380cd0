/*
 * A draft-mode keypad button drawn as a 3 by 3 grid of the digits 1 to 9, like a pencil-mark cell.
 * Touches go to Game.processUP with the button's id and flags. The digit equal to id is drawn in
 * the highlight font and all others in the gray one, so an id outside 1 to 9 highlights none.
 * setOn and setOff change only the background colour.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Button;
import com.pelvavik.engine.Canvas;
import com.pelvavik.engine.Font;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.TextAlignment;
import com.pelvavik.engine.TextVerticalAlignment;

public class GameDraftButton extends Button
{
	Game game;
	int id = 0;
	boolean isDraftButton;
	boolean isDeductionButton;
	boolean isOn = false;
	/**
	 * This is the highlight font for the digit matching id, and it uses the theme's
	 * GAME_DRAFTBUTTON_BLACK_OFF colour.
	 */
	Font textFontOn;
	Font textFontOff;
	
	int offColor = App.theme.GAME_DRAFTBUTTON_OFFBKG;
	int onColor = App.theme.GAME_DRAFTBUTTON_ONBKG;

	public GameDraftButton(Game game, String title, boolean isDraftButton, boolean isDeductionButton)
	{
		super(title);
		this.isDraftButton = isDraftButton;
		this.isDeductionButton = isDeductionButton;
		this.game = game;
		setBackgroundColor(offColor);
		setBorderColor(App.theme.GAME_DRAFTBUTTON_BORDER_COLOR);
		textFontOn = AppResources.getFont(Fonts.russo);
		textFontOn.setColor(App.theme.GAME_DRAFTBUTTON_BLACK_OFF);
		textFontOn.setSize(14);
		textFontOff = AppResources.getFont(Fonts.russo);
		textFontOff.setColor(App.theme.GAME_DRAFTBUTTON_OFFGRAY);
		textFontOff.setSize(14);
	}

	@Override
	public void onTouchStart(boolean isPortrait, float X, float Y)
	{
		game.processUP(id, isDraftButton, isDeductionButton);
		invalidate();
	}

	@Override
	public void Draw(Canvas g, boolean isPortrait)
	{
		final int w = getComputedWidth(isPortrait);
		final int h = getComputedHeight(isPortrait);
			
		// Draw button & border
		g.drawRoundFilledRect(0, 0, w, h, 10, 10, bkgColor);
		g.drawRoundRect(1, 1, w-2, h-2, 10, 10, borderColor, 2);
		
		// Draw numbers
		float x1 = 0.2f * w;
		float x2 = 0.5f * w;
		float x3 = 0.8f * w;
		float y1 = 0.23f * h;
		float y2 = 0.52f * h;
		float y3 = 0.81f * h;
		// Each digit picks its font by comparing itself with id, so calling setButtonId and then
		// redrawing moves the highlight.
		g.drawText("1", x1, y1, (id == 1) ? textFontOn : textFontOff, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
		g.drawText("2", x2, y1, (id == 2) ? textFontOn : textFontOff, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
		g.drawText("3", x3, y1, (id == 3) ? textFontOn : textFontOff, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
		g.drawText("4", x1, y2, (id == 4) ? textFontOn : textFontOff, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
		g.drawText("5", x2, y2, (id == 5) ? textFontOn : textFontOff, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
		g.drawText("6", x3, y2, (id == 6) ? textFontOn : textFontOff, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
		g.drawText("7", x1, y3, (id == 7) ? textFontOn : textFontOff, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
		g.drawText("8", x2, y3, (id == 8) ? textFontOn : textFontOff, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
		g.drawText("9", x3, y3, (id == 9) ? textFontOn : textFontOff, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
	}

	/**
	 * Unlike GameButton, this leaves the digit fonts alone and changes only the fill.
	 */
	public void setOn()
	{
		isOn = true;
		setBackgroundColor(onColor);
	}

	public void setOff()
	{
		isOn = false;
		setBackgroundColor(offColor);
	}
	
	public void setButtonId(int i)
	{
		id = i;
	}
}
