/*
 * Draws one tile per level in a level grid: a background chosen from the level's saved state, a
 * rounded border and the level number. The constructor takes the per-level state arrays and sets
 * up the font and four tile bitmaps. DrawItem takes an index and a pressed flag and reads both
 * arrays at that index.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Bitmap;
import com.pelvavik.engine.Canvas;
import com.pelvavik.engine.Color;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.Images;
import com.pelvavik.engine.LevelsLayout;
import com.pelvavik.engine.TextAlignment;
import com.pelvavik.engine.TextVerticalAlignment;

public class SudokuXLevelsLayout extends LevelsLayout {

    Bitmap imgYellow;
    Bitmap imgYellowPressed;
    Bitmap imgGreen;
    Bitmap imgGreenPressed;

    int[] wonGames;
    int[] inProgressGames;
    int bkgColor = Color.rgb(170, 170, 170);
    String currentLevel;

    public SudokuXLevelsLayout(
        String currentLevel,
        int[] wonGames,
        int[] inProgressGames
    ) {
        super("sudokux");
        this.currentLevel = currentLevel;
        this.wonGames = wonGames;
        this.inProgressGames = inProgressGames;
        // Every tile number is drawn with this one font, whose color and size are set here.
        this.font = AppResources.getFont(Fonts.russo);
        this.font.setColor(App.theme.LEVEL_ITEM_TEXT_COLOR);
        this.font.setSize(45);

        imgYellow = AppResources.getImage(App.theme.LEVEL_ITEM_BKG_IMAGE_INPROGRESS);
        imgYellowPressed = AppResources.getImage(Images.yellow_level_pressed);
        imgGreen = AppResources.getImage(App.theme.LEVEL_ITEM_BKG_IMAGE_COMPLETE);
        imgGreenPressed = AppResources.getImage(Images.green_level_pressed);
    }

    @Override
    public void DrawItem(Canvas canvas, int i, boolean isPressed) {
        int margin = 10;

        // The in-progress array is tested first, so a level that is both won and in progress shows
        // the yellow tile. Only levels that are zero in both arrays get the plain filled
        // rectangle. Both arrays must cover every index that is drawn.
        if(inProgressGames[i] != 0) {
            if(isPressed) canvas.drawBitmap(imgYellowPressed, margin, margin, itemWidth - 2 * margin, itemHeight - 2 * margin);
            else canvas.drawBitmap(imgYellow, margin, margin, itemWidth - 2 * margin, itemHeight - 2 * margin);
        }
        else {
            if(wonGames[i] != 0) {
                if(isPressed) canvas.drawBitmap(imgGreenPressed, margin, margin, itemWidth - 2 * margin, itemHeight - 2 * margin);
                else canvas.drawBitmap(imgGreen, margin, margin, itemWidth - 2 * margin, itemHeight - 2 * margin);
            }
            else {
                canvas.drawRoundFilledRect(margin, margin, itemWidth - 2 * margin, itemHeight - 2 * margin, 10, 10, isPressed ? App.theme.LEVEL_ITEM_BKG_COLOR_NEW_PRESSED : App.theme.LEVEL_ITEM_BKG_COLOR_NEW);
            }
        }
        // Every draw call gets the same rectangle arguments, so the border traces the bitmap or
        // fill in all three states.
        canvas.drawRoundRect(margin, margin, itemWidth - 2 * margin, itemHeight - 2 * margin, 10, 10, App.theme.LEVEL_ITEM_BORDER_COLOR, 2);

        // Indices start at zero, so tile 0 is labelled 1.
        canvas.drawText("" + (i+1), itemWidth / 2,  itemHeight / 2, font, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
    }
}
