/*
 * Runs the photo editor screen. onCreate sets the layout, stores the activity and a bitmap decoded
 * from a transparent drawable in static fields, and puts a PhotoEditorFiltersFragment in
 * R.id.Container. startWithUri opens the screen with an image uri as the intent data.
 * onBackPressed uses the fragment's static Counter to close open panels one level at a time,
 * flying each out and showing its parent. When Counter is 0 it closes the editor and opens
 * MainActivity. Other fragments in the container get the default back behaviour.
 */
package com.pridatia.photomaker.PhotoEditor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragment;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.activities.MainActivity;

public class PhotoEditorActivity extends AppCompatActivity {

    /**
     * Static handle to the latest created instance, assigned in onCreate so other classes can
     * reach it without being passed a Context.
     */
    public static AppCompatActivity activity;

    /**
     * Decoded again on each onCreate and kept static, so it stays null until the activity has been
     * created at least once.
     */
    public static Bitmap bmpBlend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_photoeditor);
        activity = this;
        bmpBlend = BitmapFactory.decodeResource(getResources(), R.drawable.ic_full_transperent);

        PhotoEditorFiltersFragment filtersFragment = new PhotoEditorFiltersFragment();
        // replace rather than add leaves only the filters fragment in the container, which is the
        // fragment onBackPressed looks up by the same id.
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, filtersFragment).commit();
    }

    /**
     * Builds an explicit intent for this activity, carries the uri as its data and starts it from
     * the caller's context.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, PhotoEditorActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Whatever fragment currently occupies the container decides whether the press is handled
        // here or by the default.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Container);
        getSupportFragmentManager();

        if (fragment instanceof PhotoEditorFiltersFragment) {
            // Counter tracks which sub-menu is open; step back one level instead of leaving
            if (PhotoEditorFiltersFragment.Counter != 0) {
                // Every step back resets the button icon to ic_next and hides the padding view
                // before the panel moves.
                PhotoEditorFiltersFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                PhotoEditorFiltersFragment.fragment_padding.setVisibility(View.GONE);
                // Each case flies the open panel out, brings its parent back and sets Counter to
                // the parent level: 5 and 6 return to 4, 8 and 9 to 7, 11 to 10, the rest to 0.
                // Example: with Counter 8, Sticker_recycler_view gives way to
                // Sticker_Category_recycler_view and Counter becomes 7, so a second press takes
                // case 7 back to the main menu. A value outside 1 to 11 matches no case, and the
                // press does nothing.
                switch (PhotoEditorFiltersFragment.Counter) {
                    case 1:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.curveList, PhotoEditorFiltersFragment.MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        break;
                    case 2:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.fragment_Blur, PhotoEditorFiltersFragment.LL_MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        break;
                    case 3:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.blend_List, PhotoEditorFiltersFragment.MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        break;
                    case 4:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.LL_TextMainLayout, PhotoEditorFiltersFragment.LL_MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        // Only the text level also hides its close button when going back to the
                        // main menu.
                        PhotoEditorFiltersFragment.imgTextClose.setVisibility(View.GONE);
                        break;
                    case 5:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.Fonts_recycler_view, PhotoEditorFiltersFragment.LL_TextMainLayout);
                        PhotoEditorFiltersFragment.Counter = 4;
                        break;
                    case 6:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.fragment_Blur, PhotoEditorFiltersFragment.LL_TextMainLayout);
                        PhotoEditorFiltersFragment.Counter = 4;
                        break;
                    case 7:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.Sticker_Category_recycler_view, PhotoEditorFiltersFragment.LL_MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        break;
                    case 8:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.Sticker_recycler_view, PhotoEditorFiltersFragment.Sticker_Category_recycler_view);
                        PhotoEditorFiltersFragment.Counter = 7;
                        break;
                    case 9:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.DownloadFragment, PhotoEditorFiltersFragment.MainContainer);
                        PhotoEditorFiltersFragment.Counter = 7;
                        // Leaving the download panel rebinds the sticker list so its rows are
                        // shown again from the current data.
                        PhotoEditorFiltersFragment.stickerAdapter.notifyDataSetChanged();
                        break;
                    case 10:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.ABCsCategory, PhotoEditorFiltersFragment.LL_MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        break;
                    case 11:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.ABCs, PhotoEditorFiltersFragment.ABCsCategory);
                        PhotoEditorFiltersFragment.Counter = 10;
                        break;
                }
            } else {
                // Counter 0 means no panel is open, so the editor closes and MainActivity starts.
                // Calling overridePendingTransition after startActivity applies the
                // right_in/left_out slide to that switch.
                finish();
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.right_in,
                        R.anim.left_out);
            }
        } else {
            // Any fragment other than the filters fragment gets the platform's normal back
            // handling.
            super.onBackPressed();
        }
    }
}
