/*
 * Reorders the arguments for the base, which takes OK before cancel, then gives both of the
 * inherited okButton and cancelButton the chosen font.
 */
package com.pelvavik.engine;

import com.pelvavik.sudokux.MessageBoxOkCancel;

/**
 * The sign-in offer: a MessageBoxOkCancel whose buttons use the given font.
 */
public class SignInDialog extends MessageBoxOkCancel
{
    public SignInDialog(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight, String text, String cancelText, String okText, Fonts font)
    {
        super(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight, text, okText, cancelText);
        okButton.setFont(AppResources.getFont(font));
        cancelButton.setFont(AppResources.getFont(font));
    }
}
