/*
 * Base for screens that edit a picture file by finger. onCreate decodes the file named by the
 * subclass's inputExtra, shows a mutable ARGB_8888 copy of it, and maps every touch from view
 * coordinates back into picture pixels before handing it to onFinger. Subclasses draw on
 * shownCanvas and decide in editedBitmap what gets saved. Done compresses that bitmap as a PNG
 * over the same file and returns its path under outputExtra. If the write fails, a toast is shown
 * and the screen stays open.
 */
package com.norronix.cricketphotosuit.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norronix.cricketphotosuit.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A screen that edits the PNG at a path with the user's finger (CropView, ImageEraser): Done writes
 * the edited picture back to that path and returns the path with RESULT_OK; Back returns nothing.
 */
public abstract class FingerEditActivity extends AppCompatActivity {
    public String imagePath;
    /** The picture as it was loaded, and the copy that is on screen, which shownCanvas draws on. */
    public Bitmap originalBitmap, shownBitmap;
    public Canvas shownCanvas;
    /** The last finger position, in the picture's pixels. */
    public float lastX, lastY;

    /** The extra that names the picture's path. */
    public abstract String inputExtra();

    /** The extra that returns the path. */
    public abstract String outputExtra();

    /** The finger is down (start) or moves to (x, y), in the picture's pixels. */
    public abstract void onFinger(float x, float y, boolean start);

    /** The picture that Done writes. */
    public abstract Bitmap editedBitmap();

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_edit);
        imagePath = getIntent().getStringExtra(inputExtra());
        originalBitmap = BitmapFactory.decodeFile(imagePath);
        // The copy is mutable so shownCanvas can draw on it, while originalBitmap keeps the pixels
        // as they were loaded.
        shownBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        shownCanvas = new Canvas(shownBitmap);
        final ImageView imageView = (ImageView) findViewById(R.id.edit_image);
        imageView.setImageBitmap(shownBitmap);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float[] point = {event.getX(), event.getY()};
                Matrix toPicture = new Matrix();
                // Inverting the image matrix turns view coordinates into picture pixels, whatever
                // scale and offset the ImageView applied. For example, with a picture shown at
                // double size and no offset, a touch at (200, 100) maps to (100, 50).
                imageView.getImageMatrix().invert(toPicture);
                toPicture.mapPoints(point);
                // Only ACTION_DOWN counts as a start; every other action, UP included, is passed
                // on as a move to that point.
                onFinger(point[0], point[1], event.getActionMasked() == MotionEvent.ACTION_DOWN);
                // Stored after onFinger, so during that call lastX and lastY still hold the
                // previous point, which subclasses use as a segment's start.
                lastX = point[0];
                lastY = point[1];
                // Redraws the view so what onFinger drew on shownBitmap appears at once.
                imageView.invalidate();
                return true;
            }
        });
        findViewById(R.id.edit_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try (FileOutputStream out = new FileOutputStream(imagePath)) {
                    editedBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    Toast.makeText(FingerEditActivity.this, "The image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only after the PNG was written, so a caller given RESULT_OK can read the
                // file at the returned path.
                setResult(RESULT_OK, new Intent().putExtra(outputExtra(), imagePath));
                finish();
            }
        });
    }
}
