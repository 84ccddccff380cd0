package com.pelvavik.engine;

/**
 * A bitmap stretched over its box; with setOnClick it is a button.
 */
public class Image extends Component
{
    Bitmap bitmap;

    public Image(Images image)
    {
        bitmap = AppResources.getImage(image);
    }

    @Override
    public void Draw(Canvas canvas, boolean isPortrait)
    {
        // The bitmap is stretched to the box, so its own aspect ratio is not kept.
        canvas.drawBitmap(bitmap, 0, 0, getComputedWidth(isPortrait), getComputedHeight(isPortrait));
    }
}
