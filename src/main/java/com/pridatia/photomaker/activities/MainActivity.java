/*
 * Home screen that loads a gallery photo into shared static bitmaps and sends it to the editor
 * whose button was tapped. onCreate prepares the database, starts the download service and routes
 * four buttons to one click handler. onClick records which button fired and opens the system image
 * picker. onActivityResult resizes the photo with a 1080 x 1080 target, stores it and a tenth-size
 * copy in CommonUtilities, then opens the chosen editor. The editor field carries state from the
 * click to the result, so only the most recent click decides where the photo goes.
 */
package com.pridatia.photomaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pridatia.photomaker.BlendFilters.BlendScreenImageUtils;
import com.pridatia.photomaker.DSLR.activities.DSLRFilterMainActivity;
import com.pridatia.photomaker.DSLR.activities.HandBlurActivityWithoutGPU;
import com.pridatia.photomaker.InstaSquare.activities.FragmentParentActivity;
import com.pridatia.photomaker.PhotoEditor.activities.PhotoEditorActivity;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.adapter.DatabaseAdapter;
import com.pridatia.photomaker.services.DownloadService;

/**
 * The home screen. Each editor button asks for a photo first, then opens that editor with it.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The running home screen; the download code asks it for the DownloadManager.
     */
    public static Activity activity;
    /**
     * Request code that onActivityResult checks, so results from other requests are ignored.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Id of the editor button that asked for the photo.
     */
    private int editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set on every creation, so the static field refers to the latest instance.
        activity = this;

        new DatabaseAdapter(this).createDatabase();
        startService(new Intent(this, DownloadService.class));

        findViewById(R.id.LL_HandBlur).setOnClickListener(this);
        findViewById(R.id.LL_Square).setOnClickListener(this);
        findViewById(R.id.LL_PhotoEditor).setOnClickListener(this);
        findViewById(R.id.LL_DSLR).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        editor = v.getId();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result with no URI returns here, and no
        // editor opens.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        Bitmap picked = BlendScreenImageUtils.getResizedBitmap(this, uri, 1080, 1080);
        // If the photo cannot be loaded, no editor opens and the shared bitmaps keep their earlier
        // values.
        if (picked == null) {
            return;
        }
        // Math.max on the next line keeps the blur copy at least 1 px per side: a photo 9 px wide
        // would give 0, which createScaledBitmap rejects.
        CommonUtilities.bitmap = picked;
        // Backdrops are blurred from a copy at a tenth of the size.
        CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(picked, Math.max(1, picked.getWidth() / 10), Math.max(1, picked.getHeight() / 10), true);

        // An id that matches no case opens nothing, although the shared bitmaps have already been
        // replaced.
        switch (editor) {
            case R.id.LL_HandBlur:
                HandBlurActivityWithoutGPU.startWithUri(this, uri);
                break;
            case R.id.LL_Square:
                FragmentParentActivity.startWithUri(this, uri);
                break;
            case R.id.LL_PhotoEditor:
                PhotoEditorActivity.startWithUri(this, uri);
                break;
            case R.id.LL_DSLR:
                // Unlike the other three editors, this one is started with no URI in its intent.
                startActivity(new Intent(this, DSLRFilterMainActivity.class));
                break;
        }
    }
}
