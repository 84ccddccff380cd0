package com.pelvavik.engine;

import com.pelvavik.sudokux.MessageBoxOkCancel;

/**
 * The offer to rate the app: a MessageBoxOkCancel whose OK is the rate button.
 */
public class RateDialog extends MessageBoxOkCancel
{
    public RateDialog(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight, String text, String cancelText, String rateText)
    {
        // The base takes the OK text before the cancel text, the reverse of this constructor's
        // parameters.
        super(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight, text, rateText, cancelText);
    }
}
