/*
 * Wraps an Android graphics canvas so engine code can draw with x, y, width and height values
 * instead of Android's left, top, right and bottom edges. Each shape method builds a new Paint
 * from a color and line width and hands the shape to the wrapped canvas. Bitmap draws share one
 * dithering paint. Transform and clip state live only in the wrapped canvas, so save, restore,
 * translate, scale, rotate and the clip calls stack there in call order. Text methods change the
 * alignment on the font's own textpaint, and that setting stays on the Font for later calls.
 */
package com.pelvavik.engine;

import System.Collections.Generic.List;

import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

public class Canvas
{
    /**
     * Every call is forwarded here, so the matrix and clip set by one caller stay in force for
     * later calls until restore pops them.
     */
    android.graphics.Canvas nativeCanvas;

    public Canvas(android.graphics.Canvas canvas)
    {
        this.nativeCanvas = canvas;
        // Only the bitmap draws use this paint; each shape method makes its own Paint per call.
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    /**
     * Each save must be paired with a later restore, as the panels do around child drawing, or the
     * transform and clip leak into later frames.
     */
    public void save()
    {
        this.nativeCanvas.save();
    }
    public void drawColor(int color)
    {
        this.nativeCanvas.drawColor(color);
    }
    public void translate(int x, int y)
    {
        this.nativeCanvas.translate(x, y);
    }
    public void translate(float x, float y)
    {
        this.nativeCanvas.translate(x, y);
    }
    /**
     * Width and height become right and bottom edges: clipRect(10, 20, 100, 50) clips to 10,20 to
     * 110,70, intersected with the current clip and undone only by restore.
     */
    public void clipRect(int x, int y, int width, int height)
    {
        this.nativeCanvas.clipRect(x, y, width + x, height + y);
    }
    public void restore()
    {
        this.nativeCanvas.restore();
    }
    public void scale(float sx, float sy)
    {
        this.nativeCanvas.scale(sx, sy);
    }
    Paint mBitmapPaint;
    public void drawBitmap(Bitmap bitmap, int x, int y, int width, int height)
    {
        // The source covers the whole bitmap, so the image is stretched to fit dest; a 64x32
        // bitmap drawn with width 128 and height 32 is doubled horizontally only.
        android.graphics.Rect source = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        android.graphics.Rect dest = new android.graphics.Rect(x, y, width + x, height + y);
        this.nativeCanvas.drawBitmap(bitmap.nativeBitmap, source, dest, mBitmapPaint);
    }
    public void drawBitmap(Bitmap bitmap, float x, float y, float width, float height)
    {
        android.graphics.Rect source = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dest = new RectF(x, y, width + x, height + y);
        this.nativeCanvas.drawBitmap(bitmap.nativeBitmap, source, dest, mBitmapPaint);
    }
    public void drawBitmap(Bitmap bitmap, Rect sourceRect, int x, int y, int width, int height)
    {
        // The engine Rect's width and height are turned into right and bottom edges, so only that
        // region of the bitmap is copied, scaled to the destination box.
        android.graphics.Rect source = new android.graphics.Rect(sourceRect.left, sourceRect.top, sourceRect.left + sourceRect.width, sourceRect.top + sourceRect.height);
        android.graphics.Rect dest = new android.graphics.Rect(x, y, width + x, height + y);
        this.nativeCanvas.drawBitmap(bitmap.nativeBitmap, source, dest, mBitmapPaint);
    }


    public void drawRoundFilledRect(int x, int y, int width, int height, int rx, int ry, int color)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Right and bottom are x+width-1 and y+height-1, so width 10 at x 0 gives edges 0 and 9,
        // and the 1-pixel stroke, centered on those edges, spans about 10 pixels.
        nativeCanvas.drawRoundRect(
                new RectF(x, y, x + width - 1, y + height - 1),
                rx, ry, paint);
    }

    public void drawRoundFilledRect(float x, float y, float width, float height, int rx, int ry, int color)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        nativeCanvas.drawRoundRect(
                new RectF(x, y, width + x - 1, height + y - 1),
                rx, ry, paint);
    }

    public void drawFilledRect(float left, float top, float width, float height, int color)
    {
        // The casts truncate toward zero, so left 10.9 and width 4.7 draw as 10 and 4.
        drawFilledRect((int)left, (int)top, (int)width, (int)height, color);
    }
    public void drawFilledRect(int left, int top, int width, int height, int color)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The same minus-one edge rule as the rounded fill applies here.
        nativeCanvas.drawRect(left, top, left + width - 1, top + height - 1, paint);
    }

    public void drawRoundRect(float left, float top, float width, float height, float rx, float ry, int color, int lineWidth)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the edge, so lineWidth spreads half inside and half outside
        // the box.
        nativeCanvas.drawRoundRect(
                new RectF(left, top, width + left - 1, height + top - 1),
                rx, ry, paint);
    }
    public void drawRect(float left, float top, float width, float height, int color, float lineWidth)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        nativeCanvas.drawRect(
                new RectF(left, top, width + left - 1, height + top - 1),
                paint);
    }


    public void drawText(String text, float x, float y,
                         Font font,
                         TextAlignment horizontalAlign,
                         TextVerticalAlignment verticalAlign)
    {

        // The alignment stays on the shared textpaint, so it also affects later text drawn with
        // this Font, and x is taken as the left edge, the center or the right edge.
        switch (horizontalAlign)
        {
            case LEFT:
                font.textpaint.setTextAlign(Paint.Align.LEFT);
                break;
            case CENTER:
                font.textpaint.setTextAlign(Paint.Align.CENTER);
                break;
            case RIGHT:
                font.textpaint.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                break;
        }
        android.graphics.Rect bounds = new android.graphics.Rect();

        // The bounds are measured from the baseline: top is negative (ink above it) and bottom is
        // the depth below it.
        font.textpaint.getTextBounds(text,0,text.length(),bounds);
        switch (verticalAlign)
        {
            // TOP uses y itself as the baseline, so most glyphs sit above y.
            case TOP:
                nativeCanvas.drawText(text, x, y, font.textpaint);
                break;
            case CENTER:
                // For a bounds top of -20 and bottom of 5, height is 25 and the baseline is
                // y+12.5-5 = y+7.5, so the ink spans y-12.5 to y+12.5, centered on y.
                nativeCanvas.drawText(text, x, y+ bounds.height()/2.0f - bounds.bottom, font.textpaint);
                break;
            case BOTTOM:
                // With the same bounds the baseline is y+25-5 = y+20, which puts the top of the
                // ink at y and its bottom at y+25.
                nativeCanvas.drawText(text, x, y +bounds.height() - bounds.bottom, font.textpaint);
                break;
            default:
                break;
        }
    }
    public float  measureText(String text, Font font)
    {
        android.graphics.Rect bounds = new android.graphics.Rect();
        font.textpaint.getTextBounds(text,0,text.length(),bounds);
        // This is the width of the tight ink box, so it can differ from the advance width the
        // paint reports; an empty string gives 0.
        return bounds.width();
    }
    public float  measureTextHeight(String text, Font font, int maxWidth)
    {
        // The wrapping settings match drawTextWithLimit (spacing multiplier 1, no extra spacing,
        // no font padding), so this height is the height that method draws at the same maxWidth.
        StaticLayout r = new StaticLayout(text,
                font.textpaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return r.getHeight();
    }

    public void drawTextWithLimit(String text, int x, int y,
                         Font font, int maxWidth, TextAlignment horizontalAlign,
                         TextVerticalAlignment verticalAlign)
    {
        // The paint is reset to LEFT so that only the layout alignment places each line, and an
        // alignment left over from drawText doesn't carry into this draw.
        font.textpaint.setTextAlign(Paint.Align.LEFT);
        // CENTER stays in effect for any alignment value the switch doesn't handle.
        Layout.Alignment aligment = StaticLayout.Alignment.ALIGN_CENTER;
        switch (horizontalAlign)
        {
            case LEFT:
                aligment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case CENTER:
                aligment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                // ALIGN_OPPOSITE puts left-to-right text flush right.
                aligment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                break;
        }
        StaticLayout r = new StaticLayout(text,
                font.textpaint, maxWidth, aligment, 1.0f, 0.0f, false);
        // The translation sits inside save/restore, so the caller's matrix is unchanged
        // afterwards.
        nativeCanvas.save();
        nativeCanvas.translate(x, y);
        // CENTER moves the block up by half its height: a 60-pixel layout is shifted by -30 so it
        // is centered on y; any other value keeps y as the top.
        if (verticalAlign == TextVerticalAlignment.CENTER) nativeCanvas.translate(0, (int)(r.getHeight() / -2.0));
        r.draw(nativeCanvas);
        nativeCanvas.restore();
    }
    public void drawLine(float x1, float y1, float x2, float y2, int color, int lineWidth)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        nativeCanvas.drawLine(x1, y1, x2, y2, paint);
    }
    public void drawFilledPoly(List<float []> points, int color)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Each point is an {x, y} array, and get(0) fails on an empty list; the loop starts from
        // the first point again, and close joins the last point back to it.
        float [] start = points.get(0);
        android.graphics.Path path = new android.graphics.Path();
        path.moveTo(start[0], start[1]);
        for (float[] point: points)
            path.lineTo(point[0], point[1]);
        path.close();
        nativeCanvas.drawPath(path, paint);
    }
    public void drawPoly(List<float []> points, int color, float lineWidth)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Same path building as the filled version, but only the outline is stroked at lineWidth.
        float [] start = points.get(0);
        android.graphics.Path path = new android.graphics.Path();
        path.moveTo(start[0], start[1]);
        for (float[] point: points)
            path.lineTo(point[0], point[1]);
        path.close();
        nativeCanvas.drawPath(path, paint);
    }
    public void rotate(int degrees)
    {
        // The rotation is about the current origin, so translate first to turn around another
        // point, inside save/restore.
        nativeCanvas.rotate(degrees);
    }
    // A rounded rect whose corner radii equal its half-size is drawn as an ellipse.
    public void drawElipse(float cx, float cy, float radiusX, float radiusY, int color, int lineWidth)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        RectF oval = new RectF(cx- radiusX, cy- radiusY, cx+ radiusX,cy+ radiusY);
        nativeCanvas.drawRoundRect(oval, radiusX, radiusY, paint);
    }
    public void drawFilledElipse(float cx, float cy, float radiusX, float radiusY, int color)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The box spans cx-radiusX to cx+radiusX and cy-radiusY to cy+radiusY, with the radii used
        // as corner radii as in the outline version.
        RectF oval = new RectF(cx- radiusX, cy- radiusY, cx+ radiusX,cy+ radiusY);
        nativeCanvas.drawRoundRect(oval, radiusX, radiusY, paint);
    }
    // Angles are measured from the top (12 o'clock) instead of Android's 3 o'clock.
    public void drawArc(float left, float top, float width, float height, float startAngle, float sweepAngle, int color, int lineWidth)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // With the minus-one edge rule as for rects, startAngle 90 becomes Android's 0 (3
        // o'clock), a positive sweep goes clockwise, and useCenter false draws an open curve
        // without radii.
        RectF oval = new RectF(left, top, left + width - 1, top + height - 1);
        nativeCanvas.drawArc(oval, startAngle-90, sweepAngle, false, paint);
    }
    public void clipPath(Path path)
    {
        // The clip is intersected with the current one and lasts until the matching restore.
        nativeCanvas.clipPath(path.nativePath);
    }
    public void drawPath(Path path, int color, float lineWidth)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Only the outline is stroked; the path is never filled here.
        nativeCanvas.drawPath(path.nativePath, paint);
    }
}
