/*
 * A white-background button in the Russo font that, after the base button draws itself, lays an ad
 * label image over its top-left corner.
 */
package com.pelvavik.sudokux;

import android.graphics.Color;

import com.pelvavik.engine.ActionVoid;
import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Bitmap;
import com.pelvavik.engine.Button;
import com.pelvavik.engine.Canvas;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.Images;

public class AdButton extends Button
{
    Bitmap adLabel = AppResources.getImage(Images.ad_label);

    public AdButton(String title, int x, int y, int width, int height, ActionVoid OnClick)
    {
        super(title, x, y, width, height, OnClick);
        setFont(AppResources.getFont(Fonts.russo));
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void Draw(Canvas g, boolean isPortrait)
    {
        super.Draw(g, isPortrait);
        // This runs after super.Draw so the label sits on top of the button face, 29 by 20 from
        // the origin.
        g.drawBitmap(adLabel, 0, 0, 29, 20);
    }
}
