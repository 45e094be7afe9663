// Stand-in for the image-cropper library's CropImageView, which no registry here serves: a small
// working crop view with only the members that the editor calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted in the view under a crop window. The user moves the window by dragging
 * inside it and resizes it by dragging a corner; while the aspect ratio is fixed it keeps X:Y.
 */
public class CropImageView extends View {
    private static final float MIN_SIZE = 10;
    private static final int MOVE = 4;

    /** The crop window's aspect ratio, which it keeps while the ratio is fixed. */
    private int aspectRatioX = 1, aspectRatioY = 1;
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    /** The window, in the image's pixels. */
    private final RectF window = new RectF();
    /** The corner being dragged (0 top left, then clockwise), MOVE, or -1. */
    private int dragging = -1;
    private float lastX, lastY;
    private final Paint paint = new Paint();

    /**
     * Here attrs only reach View; the library's view also reads its own cropping attributes from
     * the XML, which this stub ignores.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (fixedAspectRatio) {
            fitAspectRatio();
        }
        requestLayout();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        if (fixedAspectRatio && bitmap != null) {
            fitAspectRatio();
            invalidate();
        }
    }

    /** Sets the crop window's aspect ratio to X:Y and fixes it. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        setFixedAspectRatio(true);
    }

    /** Rotates the image by the given degrees; the window starts again on the whole image. */
    public void rotateImage(int degrees) {
        // With no image set this throws at bitmap.getWidth(), while the library's rotateImage does
        // nothing.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The image's pixels under the window. */
    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        window.round(r);
        // With no image set this throws here, while the library's getCroppedImage returns null.
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** Shrinks the window about its centre to the largest one of the fixed ratio inside it. */
    private void fitAspectRatio() {
        float ratio = (float) aspectRatioX / aspectRatioY;
        float w = Math.min(window.width(), window.height() * ratio) / 2, h = w / ratio;
        window.set(window.centerX() - w, window.centerY() - h, window.centerX() + w, window.centerY() + h);
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float s = scale();
        canvas.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), Path.Direction.CW);
        outside.addRect(window, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 / s);
        paint.setColor(Color.WHITE);
        canvas.drawRect(window, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float s = scale();
        float x = (event.getX() - (getWidth() - bitmap.getWidth() * s) / 2) / s;
        float y = (event.getY() - (getHeight() - bitmap.getHeight() * s) / 2) / s;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float reach = 24 * getResources().getDisplayMetrics().density / s;
            float[] cornersX = {window.left, window.right, window.right, window.left};
            float[] cornersY = {window.top, window.top, window.bottom, window.bottom};
            dragging = window.contains(x, y) ? MOVE : -1;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(x - cornersX[i]) <= reach && Math.abs(y - cornersY[i]) <= reach) {
                    dragging = i;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == MOVE) {
            window.offset(Math.max(-window.left, Math.min(x - lastX, bitmap.getWidth() - window.right)),
                    Math.max(-window.top, Math.min(y - lastY, bitmap.getHeight() - window.bottom)));
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging >= 0) {
            resize(x, y);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the dragged corner to (x, y) inside the image; the opposite corner stays. */
    private void resize(float x, float y) {
        boolean left = dragging == 0 || dragging == 3, top = dragging < 2;
        float oppositeX = left ? window.right : window.left, oppositeY = top ? window.bottom : window.top;
        float w = Math.max(MIN_SIZE, left ? oppositeX - Math.max(x, 0) : Math.min(x, bitmap.getWidth()) - oppositeX);
        float h = Math.max(MIN_SIZE, top ? oppositeY - Math.max(y, 0) : Math.min(y, bitmap.getHeight()) - oppositeY);
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            w = Math.min(w, h * ratio);
            h = w / ratio;
        }
        window.set(left ? oppositeX - w : oppositeX, top ? oppositeY - h : oppositeY, left ? oppositeX : oppositeX + w, top ? oppositeY : oppositeY + h);
    }
}
