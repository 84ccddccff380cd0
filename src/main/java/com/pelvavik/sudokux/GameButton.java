/*
 * A game keypad button that forwards each touch to Game.processUP with its id and its draft and
 * deduction flags. It shrinks its label font once to fit, and setOn and setOff switch it between
 * the theme's on and off colours.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Button;
import com.pelvavik.engine.Canvas;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.TextAlignment;
import com.pelvavik.engine.TextVerticalAlignment;

public class GameButton extends Button
{
	Game game;
	int id = 0;
	boolean isDraftButton;
	boolean isDeductionButton;
	boolean isOn = false;

	int offColor = App.theme.GAME_BUTTON_OFFBKG;
	int onColor = App.theme.GAME_BUTTON_ONBKG;
	/**
	 * A value of -1 marks that the fitted font size has not been worked out yet.
	 */
	float computedFontSize = -1;

	public GameButton(Game game, String title, boolean isDraftButton, boolean isDeductionButton)
	{
		super(title);
		this.isDraftButton = isDraftButton;
		this.isDeductionButton = isDeductionButton;
		this.game = game;
		setBackgroundColor(offColor);
		font = AppResources.getFont(Fonts.russo);
		font.setSize(28);
		font.setColor(App.theme.GAME_BUTTON_TEXT_OFFCOLOR);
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
		int w = getComputedWidth(isPortrait);
		int h = getComputedHeight(isPortrait);
		// If this is the first drawing then scale FONT size to fit available width
		float maxLabelWidth = w * 0.9f;
		// Fitting is skipped while the width is still 0, so it waits for a laid-out size, and it
		// is never redone after one fit. Starting from fontSize, the size drops by 1 until the
		// text is at most 90% of the width; a 100-wide button, for example, allows 90.
		if (maxLabelWidth > 0 && computedFontSize < 0)
		{
			computedFontSize = this.fontSize;			
			font.setSize(computedFontSize);
			while (g.measureText(text, font) > maxLabelWidth)
			{
				computedFontSize = computedFontSize - 1;
				font.setSize(computedFontSize);
			}
		}
			
		// Draw button
		g.drawRoundFilledRect(0, 0, w, h, 10, 10, bkgColor);
		g.drawRoundRect(1, 1, w-2, h-2, 10, 10, App.theme.GAME_BUTTON_BORDER_COLOR, 2);

		// Draw button label
		g.drawText(text, w/2, h/2, font, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
	}

	public void setOn()
	{
		isOn = true;
		setBackgroundColor(onColor);
		font.setColor(App.theme.GAME_BUTTON_TEXT_ONCOLOR);
	}

	public void setOff()
	{
		isOn = false;
		setBackgroundColor(offColor);
		font.setColor(App.theme.GAME_BUTTON_TEXT_OFFCOLOR);
	}
	
	public void setButtonId(int i)
	{
		id = i;
	}
}
