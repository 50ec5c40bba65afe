/*
 * Displays a picture decoded from the file path in the launching intent; pressing back closes this
 * screen, starts the home screen and applies a slide transition.
 */
package com.pridatia.photomaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.pridatia.photomaker.R;

/**
 * Shows the saved picture whose path comes as the "FinalURI" extra. Back returns to MainActivity.
 */
public class FinalImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);
        ImageView imgFinal = (ImageView) findViewById(R.id.imgFinal);
        // decodeFile yields null for a file it cannot decode, which leaves the ImageView empty
        // instead of failing.
        imgFinal.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("FinalURI")));
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(FinalImageActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
