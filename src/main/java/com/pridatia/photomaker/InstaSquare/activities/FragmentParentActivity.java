/*
 * Hosts the square editor: onCreate tries to show an ad, inflates the layout, stores itself and
 * the display width in static fields, and puts a SquareMainFragment into R.id.container. Adapters
 * and fragments read these statics directly, so they always refer to the most recently created
 * instance. onBackPressed checks which fragment fills the container and handles back differently
 * for each. In the filters screen, an open submenu closes first, and only then does back open
 * MainActivity.
 */
package com.pridatia.photomaker.InstaSquare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Display;

import com.pridatia.photomaker.InstaSquare.fragments.SquareFiltersFragment;
import com.pridatia.photomaker.InstaSquare.fragments.SquareMainFragment;
import com.pridatia.photomaker.InstaSquare.fragments.SquareStickersDownloadFragment;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.AdManager;
import com.pridatia.photomaker.activities.MainActivity;

public class FragmentParentActivity extends FragmentActivity {

    public static Activity activity;
    public static Context context;

    public static Bitmap bmpBlend;
    public static Bitmap BlendBitmap;
    public static int width;

    /**
     * Starts this activity with the image Uri as the intent data; this class never reads that data
     * itself.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, FragmentParentActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If creating the ad fails, the exception is swallowed so the editor still opens.
        try {
            AdManager.getInstance().createAd(this);
        }catch (Exception e){}

        setContentView(R.layout.square_activity_crop);

        // Reassigned on every creation; the background adapter registers its download receivers on
        // this activity field.
        context = this;
        activity = this;

        Display display = getWindowManager().getDefaultDisplay();
        // Width in pixels of the default display, read once each time the activity is created.
        width = display.getWidth();

        // replace, not add, so only one fragment is left in the container even after the system
        // has restored one during recreation.
        SquareMainFragment fragment = new SquareMainFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();


    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        FragmentManager manager = getSupportFragmentManager();
        // The main fragment runs its own back logic through a static method.
        if (fragment instanceof SquareMainFragment) {
            SquareMainFragment.manageBackPressed();
        } else if (fragment instanceof SquareStickersDownloadFragment) {
            // Back from the sticker download screen shows a new main fragment instead of popping a
            // back stack.
            SquareMainFragment mFragment = new SquareMainFragment();
            manager.beginTransaction().replace(R.id.container, mFragment).commit();
        } else if (fragment instanceof SquareFiltersFragment) {

            // Counter records the open submenu: 1 curves, 2 blend, 3 blur. Back slides that
            // submenu out, restores the main menu and the next icon, and resets Counter to 0, so
            // the next back press reaches the else branch.
            if (SquareFiltersFragment.Counter != 0) {
                SquareFiltersFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                switch (SquareFiltersFragment.Counter) {
                    case 1:

                        SquareFiltersFragment.flyOut(SquareFiltersFragment.curveList, SquareFiltersFragment.MainMenu);
                        SquareFiltersFragment.Counter = 0;
                        break;
                    case 2:

                        SquareFiltersFragment.flyOut(SquareFiltersFragment.blend_List,SquareFiltersFragment.MainMenu);
                        SquareFiltersFragment.Counter = 0;
                        break;
                    case 3:

                        SquareFiltersFragment.flyOut(SquareFiltersFragment.fragment_Blur, SquareFiltersFragment.LL_MainMenu);
                        SquareFiltersFragment.Counter = 0;

                        break;
                }
            }
            else{
                // Opens MainActivity with a slide animation; this activity is not finished here.
                startActivity(new Intent(FragmentParentActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

        } else {
            // Any other fragment gets the default back handling.
            super.onBackPressed();
        }

    }


}
