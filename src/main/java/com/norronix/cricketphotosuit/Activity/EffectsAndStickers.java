/*
 * Displays the picture file named by the "image_Uri" extra, decoded straight from disk into the
 * effects_image view.
 */
package com.norronix.cricketphotosuit.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norronix.cricketphotosuit.R;

/** Shows the finished picture, whose path is the extra "image_Uri". */
public class EffectsAndStickers extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById can find effects_image.
        setContentView(R.layout.effects_and_stickers);
        ((ImageView) findViewById(R.id.effects_image)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("image_Uri")));
    }
}
