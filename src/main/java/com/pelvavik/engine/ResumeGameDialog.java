/*
 * Builds a modal three-answer question in three layers: a full-size panel dimmed with translucent
 * black holds a centred design panel, and that holds a fixed grey box with a fitted message and
 * three stacked buttons. Callers attach each answer through the three setters, which hand the
 * action straight to the matching button. The buttons keep their references in fields only so that
 * those setters can reach them.
 */
package com.pelvavik.engine;

/**
 * Modal question with three answers (resume, start over, cancel) in a 420x370 box centred in the
 * design area, over a dimmed screen.
 */
public class ResumeGameDialog extends FixedDesignPanel
{
    Button resumeButton;
    Button startOverButton;
    Button cancelButton;

    public ResumeGameDialog(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight, String text, String resumeText, String startOverText, String cancelText, Fonts font)
    {
        super(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight);
        setBackgroundColor(Color.argb(166, 0, 0, 0));

        CenteredFixedDesignPanel centered = new CenteredFixedDesignPanel(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight);
        centered.setLeft(0); centered.setTop(0); centered.setRight(0); centered.setBottom(0);
        AddChild(centered);

        Panel box = new Panel();
        // Left and top are given per orientation: (design width - 420) / 2 centres the box, so a
        // 480-wide portrait design puts it at 30, and (800 - 370) / 2 puts it 215 from the top.
        box.setLeft((portraitWidth - 420) / 2, (landscapeWidth - 420) / 2);
        box.setTop((portraitHeight - 370) / 2, (landscapeHeight - 370) / 2);
        box.setWidth(420); box.setHeight(370);
        box.setBorderColor(Color.rgb(0, 0, 0));
        box.setBorderWidth(2);
        box.setBorderRadius(10);
        box.setBackgroundColor(Color.rgb(204, 204, 204));
        centered.AddChild(box);

        MultylineTextFitted message = new MultylineTextFitted(text);
        message.setTop(20); message.setLeft(10); message.setWidth(400); message.setHeight(110);
        message.setFontSize(32);
        message.setTextAlign(TextAlignment.CENTER);
        box.AddChild(message);

        // The buttons start at 140 and sit 70 apart, each 50 high, so the last ends at 330 inside
        // the 370-high box, below the message that ends at 130.
        resumeButton = AddButton(box, resumeText, 140, font);
        startOverButton = AddButton(box, startOverText, 210, font);
        cancelButton = AddButton(box, cancelText, 280, font);
    }

    /**
     * A 300-wide button at left 60 is centred in the 420-wide box, since 60 + 300 + 60 = 420.
     */
    private static Button AddButton(Panel box, String text, int top, Fonts font)
    {
        Button button = new Button(text);
        button.setTop(top); button.setLeft(60); button.setWidth(300); button.setHeight(50);
        button.setFont(AppResources.getFont(font));
        box.AddChild(button);
        return button;
    }

    public void setOnResumeClick(ActionVoid action) { resumeButton.setOnClick(action); }
    public void setOnStartOverClick(ActionVoid action) { startOverButton.setOnClick(action); }
    public void setOnCancelClick(ActionVoid action) { cancelButton.setOnClick(action); }
}
