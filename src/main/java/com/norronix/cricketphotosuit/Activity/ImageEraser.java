/*
 * Erases by finger. Each touch event draws a 40-pixel, round-capped line in CLEAR mode onto the
 * shown copy, which makes those pixels fully transparent. Done saves that shown copy itself, so
 * what the user sees is exactly what gets written.
 */
package com.norronix.cricketphotosuit.Activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;

/** Erases the man's photo: the pixels that the user's finger rubs become transparent. Returns "out_put_eraser". */
public class ImageEraser extends FingerEditActivity {
    public Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStrokeWidth(40);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public String inputExtra() {
        return "erase_image_Uri";
    }

    @Override
    public String outputExtra() {
        return "out_put_eraser";
    }

    @Override
    public void onFinger(float x, float y, boolean start) {
        // On a start, the line runs from the point to itself, so no segment joins a new stroke to
        // where the previous one ended.
        shownCanvas.drawLine(start ? x : lastX, start ? y : lastY, x, y, eraserPaint);
    }

    @Override
    public Bitmap editedBitmap() {
        return shownBitmap;
    }
}
