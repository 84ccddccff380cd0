/*
 * Builds a fixed-layout dialog: a translucent black backdrop filling the screen, with a grey
 * bordered panel on it holding a title, a centered wrapped message and one OK button whose click
 * handler the caller sets later.
 */
package com.pelvavik.engine;

public class WonDialog extends FixedDesignPanel {

    Button okButton;

    public WonDialog(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight, String title, String message, String okButtonText) {
        super(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight);
        // argb(0.65, 0, 0, 0) packs alpha 166 (0.65 × 255, rounded) over black, so the screen
        // behind shows through.
        setBackgroundColor(argb(0.65f, 0, 0, 0));

        CenteredFixedDesignPanel bgPanel = new CenteredFixedDesignPanel(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight);
        bgPanel.setLeft(0);
        bgPanel.setTop(0);
        bgPanel.setRight(0);
        bgPanel.setBottom(0);
        AddChild(bgPanel);

        Panel panel = new Panel();
        panel.setLeft(30, 105);
        panel.setTop(195);
        panel.setWidth(420);
        panel.setHeight(240);
        panel.setBorderColor(android.graphics.Color.BLACK);
        panel.setBorderWidth(2);
        panel.setBorderRadius(10);
        panel.setBackgroundColor(Color.rgb(204, 204, 204));
        bgPanel.AddChild(panel);

        Label titleLabel = new Label(title);
        titleLabel.setTop(20);
        titleLabel.setLeft(10);
        titleLabel.setWidth(400);
        titleLabel.setHeight(40);
        titleLabel.setFontSize(32);
        panel.AddChild(titleLabel);

        MultylineTextFitted messageLabel = new MultylineTextFitted(message);
        messageLabel.setTop(80);
        messageLabel.setLeft(10);
        messageLabel.setWidth(400);
        messageLabel.setHeight(80);
        messageLabel.setFontSize(32);
        messageLabel.setTextAlign(TextAlignment.CENTER);
        panel.AddChild(messageLabel);

        okButton = new Button(okButtonText);
        okButton.setTop(170);
        okButton.setLeft(60);
        okButton.setWidth(300);
        okButton.setHeight(50);
        panel.AddChild(okButton);
    }

    public void setOnOkClick(ActionVoid cl)
    {
        // okButton is created in the constructor, so it is already set whenever this runs.
        okButton.setOnClick(cl);
    }

    public static int argb(float alpha, float red, float green, float blue) {
        // Each channel from 0 to 1 is scaled to 0 to 255 with rounding and shifted into its byte;
        // a value above 1 would spill into the next channel.
        return (((int) (alpha * 255.0f + 0.5f)) << 24) |
                (((int) (red * 255.0f + 0.5f)) << 16) |
                (((int) (green * 255.0f + 0.5f)) << 8) |
                ((int) (blue * 255.0f + 0.5f));
    }
}
