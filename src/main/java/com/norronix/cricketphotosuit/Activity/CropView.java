/*
 * Lets the user draw an outline over the picture and, on Done, keeps only the pixels inside it.
 * onFinger adds each point to one Path and draws red segments on the on-screen copy, so the user
 * sees the trace. editedBitmap fills the closed path into a blank transparent bitmap of the same
 * size. It then draws the original with SRC_IN, so only the pixels under the filled shape survive.
 */
package com.norronix.cricketphotosuit.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;

/**
 * Cuts out the man's photo: the user traces round the part to keep, and Done makes everything
 * outside the traced shape transparent (with no trace the photo stays whole). Returns "out_put".
 */
public class CropView extends FingerEditActivity {
    public Path trace = new Path();
    public Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracePaint.setColor(Color.RED);
        tracePaint.setStrokeWidth(4);
    }

    @Override
    public String inputExtra() {
        return "crop_image";
    }

    @Override
    public String outputExtra() {
        return "out_put";
    }

    @Override
    public void onFinger(float x, float y, boolean start) {
        if (start) {
            trace.moveTo(x, y);
            return;
        }
        trace.lineTo(x, y);
        // lastX and lastY still hold the previous point here, because the base class updates them
        // only after onFinger returns. The red line goes only on shownBitmap, while editedBitmap
        // reads originalBitmap, so the trace never reaches the saved file.
        shownCanvas.drawLine(lastX, lastY, x, y, tracePaint);
    }

    @Override
    public Bitmap editedBitmap() {
        if (trace.isEmpty()) {
            return originalBitmap;
        }
        Bitmap cut = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Closing joins the last point back to the first, so the shape can be filled even when the
        // finger stopped short of where it began.
        trace.close();
        canvas.drawPath(trace, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        return cut;
    }
}
