/*
 * Hosts the DSLR filter screen. onCreate loads DSLRFiltersFragment into the main container, and
 * the back key then walks that fragment's panels back one level at a time. The fragment's static
 * Counter records which panel is open, and onBackPressed both reads and rewrites it, so the two
 * classes share it as their navigation state. When Counter is 0, back closes this screen and opens
 * MainActivity. Two public static fields expose the running activity and a transparent bitmap.
 */
package com.pridatia.photomaker.DSLR.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pridatia.photomaker.DSLR.fragments.DSLRFiltersFragment;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.activities.MainActivity;

public class DSLRFilterMainActivity extends AppCompatActivity {
    /**
     * Decoded again from a transparent drawable on every onCreate, so readers of this static field
     * see the bitmap from the most recent creation.
     */
    public static Bitmap bmpBlend;  //for BLEND
    /**
     * Points at the most recently created instance of this screen.
     */
    public static AppCompatActivity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dslrfilter_main);
        activity = this;
        bmpBlend = BitmapFactory.decodeResource(getResources(), R.drawable.ic_full_transperent);
        DSLRFiltersFragment dslrFiltersFragment = new DSLRFiltersFragment();
        // Using replace rather than add leaves the container holding only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, dslrFiltersFragment).commit();
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager().findFragmentById(R.id.Container);
        getSupportFragmentManager();

        // A nonzero Counter means a panel above the main menu is open. Each case passes two views
        // to flyOut and then sets Counter one level back. Top-level panels (1, 2, 3, 4, 7, 10)
        // drop to 0, while nested ones return to their parent: 5 and 6 to 4, 8 and 9 to 7, and 11
        // to 10. For example, Counter 8 goes to 7, and a second press takes 7 to 0. Values outside
        // 1 to 11 only get the icon and padding reset.
        if (DSLRFiltersFragment.Counter != 0) {
            DSLRFiltersFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
            DSLRFiltersFragment.fragment_padding.setVisibility(View.GONE);
            switch (DSLRFiltersFragment.Counter) {
                case 1://curve fragment Counter
                    DSLRFiltersFragment.flyOut(DSLRFiltersFragment.curveList, DSLRFiltersFragment.MainMenu);
                    DSLRFiltersFragment.Counter = 0;
                    break;
                case 2: //blur fragment Counter
                    DSLRFiltersFragment.flyOut(DSLRFiltersFragment.fragment_Blur, DSLRFiltersFragment.LL_MainMenu);
                    DSLRFiltersFragment.Counter = 0;
                    break;
                case 3: //BackGROUND Counter
                    DSLRFiltersFragment.flyOut(DSLRFiltersFragment.blend_List, DSLRFiltersFragment.MainMenu);
                    DSLRFiltersFragment.Counter = 0;
                    break;
                case 4: //TEXT Counter
                    DSLRFiltersFragment.flyOut(DSLRFiltersFragment.LL_TextMainLayout, DSLRFiltersFragment.LL_MainMenu);
                    DSLRFiltersFragment.Counter = 0;
                    // Leaving the text panel also hides its close button.
                    DSLRFiltersFragment.imgTextClose.setVisibility(View.GONE);
                    break;
                case 5:   //font Category
                    DSLRFiltersFragment.flyOut(DSLRFiltersFragment.Fonts_recycler_view, DSLRFiltersFragment.LL_TextMainLayout);
                    DSLRFiltersFragment.Counter = 4;
                    break;
                case 6:
                    DSLRFiltersFragment.flyOut(DSLRFiltersFragment.fragment_Blur, DSLRFiltersFragment.LL_TextMainLayout);
                    DSLRFiltersFragment.Counter = 4;
                    break;
                case 7: // sticker Counter
                    DSLRFiltersFragment.flyOut(DSLRFiltersFragment.Sticker_Category_recycler_view, DSLRFiltersFragment.LL_MainMenu);
                    DSLRFiltersFragment.Counter = 0;

                    break;
                case 8: //stickers
                    DSLRFiltersFragment.flyOut(DSLRFiltersFragment.Sticker_recycler_view, DSLRFiltersFragment.Sticker_Category_recycler_view);
                    DSLRFiltersFragment.Counter = 7;
                    break;
                case 9:
                    DSLRFiltersFragment.flyOut(DSLRFiltersFragment.DownloadFragment, DSLRFiltersFragment.MainContainer);
                    DSLRFiltersFragment.Counter = 7;
                    // Rebinds the sticker list after returning from the download view.
                    DSLRFiltersFragment.stickerAdapter.notifyDataSetChanged();
                    break;
                case 10://ABC MAIN
                    DSLRFiltersFragment.flyOut(DSLRFiltersFragment.ABCsCategory, DSLRFiltersFragment.LL_MainMenu);
                    DSLRFiltersFragment.Counter = 0;
                    break;
                case 11: //ABCs
                    DSLRFiltersFragment.flyOut(DSLRFiltersFragment.ABCs, DSLRFiltersFragment.ABCsCategory);
                    DSLRFiltersFragment.Counter = 10;
                    break;
            }
        } else {

            // With Counter at 0, back closes this screen and starts MainActivity with a slide
            // transition in place of the default back behavior.
            finish();
            startActivity(new Intent(DSLRFilterMainActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

    }
}
