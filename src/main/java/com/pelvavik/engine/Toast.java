package com.pelvavik.engine;

/**
 * A short message shown near the bottom of its box for about two seconds. It is hidden, and takes
 * no touches, while no message shows.
 */
public class Toast extends Component
{
    String text = "";
    Font font = AppResources.getFont(Fonts.arial);
    IntervalTimer timer = new IntervalTimer();

    public Toast()
    {
        font.setSize(24);
        font.setColor(Color.rgb(255, 255, 255));
        setVisibility(false);
    }

    public void ShowToast(String text)
    {
        this.text = text;
        setVisibility(true);
        timer.Start(2000, () -> {
            // The timer stops on its first tick, so the message hides once.
            timer.Stop();
            setVisibility(false);
        });
    }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        int w = getComputedWidth(isPortrait);
        int h = getComputedHeight(isPortrait);
        float textWidth = canvas.measureText(text, font);
        // The pill is 20 wider than the text on each side and runs from h - 100 to h - 50; the
        // text is centred on its middle, h - 75.
        canvas.drawRoundFilledRect(w / 2f - textWidth / 2 - 20, h - 100, textWidth + 40, 50, 25, 25, Color.argb(200, 50, 50, 50));
        canvas.drawText(text, w / 2f, h - 75, font, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
    }
}
