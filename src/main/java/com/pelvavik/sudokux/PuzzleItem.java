/*
 * A clickable tile drawn by hand: a rounded filled card, a square image and the title text above
 * it. Draw sizes everything from the computed width and height, and it fits the title's font size
 * once and then caches it.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Bitmap;
import com.pelvavik.engine.Button;
import com.pelvavik.engine.Canvas;
import com.pelvavik.engine.Color;
import com.pelvavik.engine.Images;
import com.pelvavik.engine.TextAlignment;
import com.pelvavik.engine.TextVerticalAlignment;

public class PuzzleItem extends Button {

	/**
	 * A negative value means the title size has not been fitted yet; the first Draw sets it, and
	 * later draws reuse it.
	 */
	float computedFontSize = -1f;
	
	Bitmap img;
	
	public PuzzleItem(String _text, Images _image) {
		super(_text);
		
		img = AppResources.getImage(_image);
		
		setBackgroundColor(Color.rgb(221, 221, 221));
		setBorderColor(App.theme.MORE_PUZZLE_ITEM_BORDER_COLOR);
		
		// This is the starting size that the fitting loop in Draw shrinks from.
		fontSize = 28;
	}
	
	@Override
	public void Draw(Canvas DC, boolean isPortrait) {
		
		int width = getComputedWidth(isPortrait);
		int height = getComputedHeight(isPortrait);
		
		DC.drawRoundFilledRect(10, 20, width - 20, height - 20, 20, 20, isPressed ? pressedBkgColor : bkgColor);
		// The image is square, inset 20 from each side and starting 80 down below the title row;
		// for a 220-wide tile it is 180 by 180.
		DC.drawBitmap(img, 20, 80, width - 40, width - 40);
		// The border is drawn one unit inside the filled card.
		DC.drawRoundRect(11, 21, width - 21, height - 21, 20, 20, borderColor, borderWidth);
		
		// Shrink the title font once until the text fits the item width
		if (computedFontSize < 0){
			float cwidth = width - 30;
			
			computedFontSize = fontSize;
			font.setSize(computedFontSize);
			
			// Lowers the size by 1 until the title measures at most width minus 30, which is 190
			// for a 220-wide tile.
			while (DC.measureText(text, font) > cwidth){
				computedFontSize--;
				font.setSize(computedFontSize);
			}
		}
		
		DC.drawText(text, width/2f, 55, font, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
	}
	
}
