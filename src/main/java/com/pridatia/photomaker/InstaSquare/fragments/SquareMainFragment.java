/*
 * Drives the square photo editor screen. It shows the chosen photo (CommonUtilities.bitmap) inside
 * a square canvas over a blurred background and lets the user change margin, border, drop shadow,
 * flip, rotation, background, an overlay text bubble and stickers. It then copies the canvas
 * drawing cache into CommonUtilities.FinalBitmap and opens SquareFiltersFragment. The fragment
 * itself is the click, touch, seek bar and text-dialog listener for the controls it wires, and
 * onClick dispatches on view id. Bottom panels are swapped by flyOutAndIn, the static viewCounter
 * records which panel is open so manageBackPressed can step back to its parent, and the label of
 * txtApply decides what the Done button does. Views live in static fields so the static helpers
 * can reach them, which requires onCreateView to have run first.
 */
package com.pridatia.photomaker.InstaSquare.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pridatia.photomaker.InstaSquare.activities.FragmentParentActivity;
import com.pridatia.photomaker.InstaSquare.adapter.SquareBackgroundAdapter;
import com.pridatia.photomaker.InstaSquare.adapter.SquareColorAdapter;
import com.pridatia.photomaker.InstaSquare.adapter.SquareStickerAdapter;
import com.pridatia.photomaker.InstaSquare.adapter.SquareTextFontsAdapter;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.AppPrefs;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.activities.MainActivity;
import com.pridatia.photomaker.adapter.DatabaseAdapter;
import com.pridatia.photomaker.bean.BackgroundBean;
import com.pridatia.photomaker.bean.StickerBeans;
import com.pridatia.photomaker.multiTouchLib.MultiTouchListener;
import com.pridatia.photomaker.stickerView.StickerView;
import com.pridatia.photomaker.textviewBubble.BubbleInputDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implementing all four listener interfaces lets this single instance be passed as "this" to
 * buttons, the canvas, seek bars and the bubble dialog; each callback then tells its sources apart
 * by view or seek bar id.
 */
public class SquareMainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, BubbleInputDialog.CompleteCallBack {
    /**
     * Incremented at the start of every onClick call, whichever control was pressed.
     */
    public static int adsCounter = 1;
    /**
     * Code of the bottom panel on screen, as set in onClick: 0 main menu, 1 background menu, 2
     * padding, 3 border, 4 drop shadow, 5 text menu, 6 text opacity, 7 font list, 8 sticker
     * categories, 9 sticker list, 10 blur, 11 patterns, 12 backgrounds, 13 gradients, 14 textures,
     * 15 colors.
     */
    public static int viewCounter = 0;
    /**
     * Wraps the photo card; its padding on all four sides is the margin, twice the margin seek
     * bar's progress.
     */
    public static LinearLayout LL_ImageCrop;
    public static LinearLayout LL_Background;
    public static LinearLayout LL_FLIP_VERTICAL;
    public static LinearLayout FLIP_HORIZONTAL;
    public static LinearLayout LL_Rotate;
    public static LinearLayout LL_Padding;
    public static LinearLayout LL_Border;
    public static LinearLayout LL_Drop_Shadow;
    public static LinearLayout LL_Done;
    /**
     * Its text is the mode of the Done button: "Next" exports the canvas, "Apply" and "Done" close
     * the open panel (see the LL_Done case in onClick).
     */
    public static TextView txtApply;
    public static LinearLayout LL_Main_Menu;
    public static LinearLayout LL_View_Border;
    public static LinearLayout LL_View_Padding;
    public static LinearLayout LL_View_Drop_Shadow;
    public static LinearLayout LL_View_Background;
    public static LinearLayout LL_Text;
    public static LinearLayout LL_Sticker;
    /**
     * Set in onCreateView and used by the static animation helpers to load animation resources, so
     * those helpers fail until a view has been created.
     */
    private static Context mContext;
    /**
     * Shared by flyIn and flyOutAndIn; each call loads a fresh animation into this field,
     * replacing the one stored by the previous call.
     */
    private static Animation animation;
    /**
     * Used by manageBackPressed to leave the editor for MainActivity from the top-level menu.
     */
    private static Activity mActivity;
    /**
     * Decides what the background shows when blur reaches 0: true puts back the unblurred photo,
     * false decodes CommonUtilities.imageBlurResourse.
     */
    public static boolean imageBackFlag = true;
    public static LinearLayout TextOpacityFragment;
    /**
     * Text options panel, opened from the main menu with viewCounter 5.
     */
    public static FrameLayout FL_View_Text;
    public static LinearLayout LL_TextOpacity;
    public static LinearLayout LL_done;

    //Blur Background
    public static LinearLayout LL_Background_MainMenu;
    /**
     * Panel holding the blur seek bar, reached from the background menu with viewCounter 10.
     */
    public static LinearLayout LL_Background_Blur_Fragment;
    public static LinearLayout LL_Background_Blur;
    public static LinearLayout LL_Background_Color;
    public static LinearLayout LL_Background_Pattern;
    public static LinearLayout LL_Background_Texture;
    public static LinearLayout LL_Background_Rotate;
    public static LinearLayout LL_Background_Background;
    /**
     * Background layer behind the photo card; normally a blurred copy of
     * CommonUtilities.BlurBitmap, rotated in place by the background rotate action.
     */
    public static ImageView imageViewBlur;
    /**
     * The photo itself. Its padding is the border width, and its background color shows through
     * that padding, so together they draw the border.
     */
    public static ImageView imageViewFront;
    public static ImageView shadowImage;
    public static LinearLayout LL_Background_Gradiant;
    /**
     * Blur strength passed to CommonUtilities.fastblur; the default of 40 matches the initial
     * position of seekBarBlur.
     */
    public static int BlurProgress = 40;
    /**
     * Text bubble on the canvas: the bubble dialog writes its text, the text color picker colors
     * it and the opacity seek bar sets its alpha.
     */
    public static TextView textView;
    /**
     * The square canvas holding background, photo, text and stickers; its drawing cache becomes
     * the exported image.
     */
    public static FrameLayout layoutmain;
    public static ImageView download_icon;

    //************* Text Options layout *************//
    public static int txtCounter = 0;
    public static LinearLayout LL_FontStyle;
    public static LinearLayout LL_TextColor;
    /**
     * Container of the text bubble; hidden by the close icon and shown again by Add Text or when
     * the dialog completes.
     */
    public static FrameLayout FrameLayoutText;
    public static ImageView imgTextClose;
    public static LinearLayout LL_TextMainLayout;
    public static LinearLayout LL_Add_Text;
    public static RecyclerView recyclerViewTextFonts;
    private RecyclerView.Adapter mAdapter;
    CardView card_front;
    View view;
    /**
     * Padding is in pixels and equals the margin progress times 2, Border is the photo padding in
     * pixels, and DropShadow is the card elevation; each is overwritten by its seek bar or reset
     * icon.
     */
    public int Padding = 10, Border = 2, DropShadow = 26;
    public SeekBar seekBarMargin, seekBarBorder, seekBarDropShadow, seekBarBlur;
    ImageView ic_clear_margin, ic_clear_border, ic_clear_drop_shadow, ic_clear_blur, ic_setting_reset;
    public TextView txtMarginProgressValue, txtBorderProgressValue, txtDropShadowProgressValue, txtBlurProgressValue;
    FrameLayout frameLayout;
    /**
     * Edits textView's text; the typed text comes back through onComplete.
     */
    BubbleInputDialog mBubbleInputDialog;
    AdView adView2;
    DatabaseAdapter databaseAdapter;
    /**
     * Reset to 0 by the background rotate action and compared in onTouch.
     */
    public static int counter = 0;
    FrameLayout imgFrameLayout;
    private static RecyclerView recyclerSticker, recyclerViewStickerCategory;
    FrameLayout LL_Progress;
    TextView txtProgressValue, txtButtonText;
    SeekBar opacityseekbar;
    /**
     * True while the text bubble is shown; after the close icon sets it false, the next Add Text
     * press brings the bubble back with placeholder text instead of opening the dialog.
     */
    Boolean flag = true;
    private static RecyclerView.Adapter colorAdapter, backgroundAdapter, patternAdapter, gradientAdapter, textureAdapter;
    private RecyclerView.Adapter shadowAdapter;
    private static RecyclerView recyclerViewColor, background_recycler_view;
    private LinearLayoutManager layoutManager;
    private RecyclerView.LayoutManager layoutManagerSticker;
    AppPrefs appPrefs;
    ArrayList<String> arrayList;
    com.google.android.gms.ads.AdView mAdView;
    private ArrayList<String> arrayListFonts;
    /**
     * Static so AddSticker, which is static, can add bitmaps to the canvas's sticker layer.
     */
    private static StickerView mStickerView;
    private RecyclerView.LayoutManager RecyclerLayoutManager;

    static RelativeLayout adViewContainer;
    static int AddLoadedCounter;

    /**
     * Creates an interstitial with the unit id from CommonUtilities, requests an ad and shows it
     * as soon as it loads, through displayInterstitial in onAdLoaded.
     */
    private static void displayAdMobInAd() {
        try {
            // If construction throws, the exception is swallowed and the calls below use whatever
            // interstitial already holds.
            interstitial = new InterstitialAd(mContext);
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (Exception e) {
        }
        // The request registers CommonUtilities.TestDeviceID as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Showing happens straight from the load callback, so the ad appears as soon as it
                // is ready.
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Shared between displayAdMobInAd, which creates and loads it, and displayInterstitial, which
     * shows it.
     */
    private static InterstitialAd interstitial;

    /**
     * Animates view out and, once that exit animation ends, hides it (GONE), then animates flyin
     * in and makes it visible. The incoming panel therefore appears only after the outgoing one
     * has finished, e.g. main menu out, then padding panel in.
     */
    public static void flyOutAndIn(final View view, final View flyin) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {

                // The listener is cleared from the animation the shared field holds at this
                // moment, before flyIn below replaces that field.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                // flyIn starts the enter animation, and the visibility change right after lets it
                // play on the now-visible panel.
                flyIn(flyin);
                flyin.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }

        });
    }

    /**
     * Plays the bottom enter animation on view and clears it when done; it does not change
     * visibility, so callers make the view visible themselves.
     */
    public static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }

        });
    }

    // Steps back from the open sub-menu, or returns to the main screen from the top menu.
    public static void manageBackPressed() {
        // Each case undoes the onClick step that set that code: it animates the open panel out,
        // animates its parent in, and sets viewCounter to the parent's code. Sub-panels of the
        // text, sticker and background menus return to codes 5, 8 and 1.
        if (viewCounter != 0)
            switch (viewCounter) {
                case 1:
                    txtApply.setText("Next");
                    flyOutAndIn(LL_View_Background, LL_Main_Menu);
                    viewCounter = 0;
                    break;
                case 2:
                    txtApply.setText("Next");
                    flyOutAndIn(LL_View_Padding, LL_Main_Menu);
                    viewCounter = 0;
                    break;
                case 3:
                    txtApply.setText("Next");
                    flyOutAndIn(LL_View_Border, LL_Main_Menu);
                    viewCounter = 0;
                    break;
                case 4:
                    txtApply.setText("Next");
                    flyOutAndIn(LL_View_Drop_Shadow, LL_Main_Menu);
                    viewCounter = 0;
                    break;
                case 5:
                    txtApply.setText("Next");
                    flyOutAndIn(FL_View_Text, LL_Main_Menu);
                    viewCounter = 0;
                    break;
                case 6:
                    txtApply.setText("Done");
                    // The opacity panel returns to the text menu, whose button reads "Done".
                    flyOutAndIn(TextOpacityFragment, LL_TextMainLayout);
                    viewCounter = 5;
                    break;
                case 7:
                    // Unlike case 6, the button label is left as it is.
                    flyOutAndIn(recyclerViewTextFonts, LL_TextMainLayout);
                    viewCounter = 5;
                    break;
                case 8:
                    txtApply.setText("Next");
                    flyOutAndIn(recyclerViewStickerCategory, LL_Main_Menu);
                    viewCounter = 0;
                    break;
                case 9:
                    flyOutAndIn(recyclerSticker, recyclerViewStickerCategory);
                    viewCounter = 8;
                    break;
                case 10:
                    flyOutAndIn(LL_Background_Blur_Fragment, LL_Background_MainMenu);
                    viewCounter = 1;
                    break;
                case 11:
                    // Codes 11 to 14 share background_recycler_view because BindBackground refills
                    // it with the chosen category; the codes differ only by category, and each
                    // returns to the background menu.
                    flyOutAndIn(background_recycler_view, LL_Background_MainMenu);
                    viewCounter = 1;
                    break;
                case 12:
                    flyOutAndIn(background_recycler_view, LL_Background_MainMenu);
                    viewCounter = 1;
                    break;
                case 13:
                    flyOutAndIn(background_recycler_view, LL_Background_MainMenu);
                    viewCounter = 1;
                    break;
                case 14:
                    flyOutAndIn(background_recycler_view, LL_Background_MainMenu);
                    viewCounter = 1;
                    break;
                case 15:
                    flyOutAndIn(recyclerViewColor, LL_Background_MainMenu);
                    viewCounter = 1;
                    break;
            }
        else if (viewCounter == 0) {
            // With no panel open, back leaves the editor: MainActivity is started and the host
            // activity is finished.
            mActivity.startActivity(new Intent(mActivity, MainActivity.class));
            mActivity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.square_fragment_main, container, false);
        // Refreshed on each view creation, so the static helpers use the current activity.
        mContext = getActivity();
        mActivity = getActivity();
        adViewContainer = (RelativeLayout) mainView.findViewById(R.id.adViewContainer);
        imageViewBlur = (ImageView) mainView.findViewById(R.id.blurImage);
        imageViewFront = (ImageView) mainView.findViewById(R.id.CropImage);
        shadowImage = (ImageView) mainView.findViewById(R.id.shadowImage);
        view = mainView.findViewById(R.id.mainMenu);

        layoutmain = (FrameLayout) mainView.findViewById(R.id.LL_Main);
        // Drawing cache is enabled so the Next action can copy layoutmain.getDrawingCache() into
        // the final bitmap.
        layoutmain.setDrawingCacheEnabled(true);
        layoutmain.buildDrawingCache();
        // FragmentParentActivity.width is used for both sides, which makes the canvas square.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FragmentParentActivity.width, FragmentParentActivity.width);
        layoutmain.setLayoutParams(layoutParams);

        layoutmain.setOnTouchListener(this);
        LL_ImageCrop = (LinearLayout) mainView.findViewById(R.id.LL_ImageCrop);

        //************* Main Menu Findviews *************//
        FLIP_HORIZONTAL = (LinearLayout) mainView.findViewById(R.id.LL_FLIP_HORIZONTAL);
        LL_FLIP_VERTICAL = (LinearLayout) mainView.findViewById(R.id.LL_FLIP_VERTICAL);
        LL_Padding = (LinearLayout) mainView.findViewById(R.id.LL_Padding);
        LL_Border = (LinearLayout) mainView.findViewById(R.id.LL_Border);
        LL_Rotate = (LinearLayout) mainView.findViewById(R.id.LL_Rotate);
        LL_Drop_Shadow = (LinearLayout) mainView.findViewById(R.id.LL_Drop_Shadow);
        LL_Background = (LinearLayout) mainView.findViewById(R.id.LL_BackGround);
        LL_done = (LinearLayout) mainView.findViewById(R.id.LL_Done);
        LL_Main_Menu = (LinearLayout) mainView.findViewById(R.id.LL_Main_Menu);
        LL_View_Border = (LinearLayout) mainView.findViewById(R.id.fragment_border);
        LL_View_Padding = (LinearLayout) mainView.findViewById(R.id.fragment_padding);
        LL_View_Drop_Shadow = (LinearLayout) mainView.findViewById(R.id.fragment_drop_shadow);
        LL_View_Background = (LinearLayout) mainView.findViewById(R.id.fragment_background);
        txtApply = (TextView) mainView.findViewById(R.id.txtButtonText);
        LL_Text = (LinearLayout) mainView.findViewById(R.id.LL_Text);
        FL_View_Text = (FrameLayout) mainView.findViewById(R.id.FL_View_Text);
        LL_Sticker = (LinearLayout) mainView.findViewById(R.id.LL_Sticker);
        //************* Main Menu Findviews *************//

        LL_done.setVisibility(View.VISIBLE);
        txtApply.setText("Next");

        TextView AppName = (TextView) mainView.findViewById(R.id.AppName);
        AppName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Rochester-Regular.otf"));
        try {
            // The check is on CommonUtilities.bitmap, but the blur source is
            // CommonUtilities.BlurBitmap at strength BlurProgress (40) and scale 1.0.
            if (CommonUtilities.bitmap != null) {
                imageViewBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1.0f, BlurProgress));
            } else {
                // This sets a background, not an image drawable, so the background rotate action
                // finds no BitmapDrawable and its try block exits without change.
                imageViewBlur.setBackgroundResource(R.drawable.img1);
            }

            imageViewFront.setImageBitmap(CommonUtilities.bitmap);
            // Plays the enter animation on the main menu when the screen opens.
            flyIn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //************* Main Menu Onclick Listeners *************//
        LL_Background.setOnClickListener(this);
        LL_done.setOnClickListener(this);
        FLIP_HORIZONTAL.setOnClickListener(this);
        LL_FLIP_VERTICAL.setOnClickListener(this);
        LL_Padding.setOnClickListener(this);
        LL_Border.setOnClickListener(this);
        LL_Rotate.setOnClickListener(this);
        LL_Drop_Shadow.setOnClickListener(this);
        LL_Text.setOnClickListener(this);
        layoutmain.setOnTouchListener(this);
        LL_Sticker.setOnClickListener(this);

        LL_View_Padding.setOnClickListener(this);
        LL_View_Border.setOnClickListener(this);
        //************* Main Menu Onclick Listeners *************//


        LL_ImageCrop.setDrawingCacheEnabled(true);
        LL_ImageCrop.buildDrawingCache();

        //************* SeekBar & textview & Image buttons Margin *************//
        seekBarMargin = (SeekBar) mainView.findViewById(R.id.seekBarMargin);
        txtMarginProgressValue = (TextView) mainView.findViewById(R.id.txtMarginProgressValue);
        ic_clear_margin = (ImageView) mainView.findViewById(R.id.ic_clear_margin);
        ic_clear_margin.setOnClickListener(this);
        seekBarMargin.setOnSeekBarChangeListener(this);
        // The listener is attached first, so if this call changes the progress, onProgressChanged
        // sets Padding to 20 * 2 = 40 before the next lines apply it.
        seekBarMargin.setProgress(20);
        txtMarginProgressValue.setText("20 %");
        LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);

        //************* SeekBar & textview & Image buttons Margin *************//


        //************* SeekBar & textview & Image buttons Border *************//
        seekBarBorder = (SeekBar) mainView.findViewById(R.id.seekBarBorder);
        txtBorderProgressValue = (TextView) mainView.findViewById(R.id.txtBorderProgressValue);
        ic_clear_border = (ImageView) mainView.findViewById(R.id.ic_clear_border);

        // Color swatch for the border; tapping it opens the border color picker, which repaints
        // the swatch.
        view_border_color = mainView.findViewById(R.id.view_border_color);
        view_border_color.setOnClickListener(this);

        ic_clear_border.setOnClickListener(this);


        seekBarBorder.setOnSeekBarChangeListener(this);
        seekBarBorder.setProgress(0);
        txtBorderProgressValue.setText("0");
        // Uses the Border field as it stands: 2 from its initializer, unless the setProgress call
        // above changed the progress and ran onProgressChanged.
        imageViewFront.setPadding(Border, Border, Border, Border);
        //************* SeekBar & textview & Image buttons Border *************//


        //************* SeekBar & textview & Image buttons Drop Shadow *************//
        seekBarDropShadow = (SeekBar) mainView.findViewById(R.id.seekBarDropShadow);
        txtDropShadowProgressValue = (TextView) mainView.findViewById(R.id.txtDropShadowProgressValue);

        ic_clear_drop_shadow = (ImageView) mainView.findViewById(R.id.ic_clear_drop_shadow);
        ic_clear_drop_shadow.setOnClickListener(this);
        seekBarDropShadow.setOnSeekBarChangeListener(this);
        seekBarDropShadow.setProgress(0);
        txtDropShadowProgressValue.setText("0");
        card_front = (CardView) mainView.findViewById(R.id.card_view_left);

        // Sets the largest elevation the card reserves room for to 100 dp converted to pixels.
        card_front.setMaxCardElevation(CommonUtilities.getPixelsFromDPs(100, getActivity()));
        // The initial elevation is DropShadow (26) converted from pixels to dp; later seek bar
        // changes pass the progress straight to setCardElevation.
        card_front.setCardElevation(CommonUtilities.convertPixelsToDp(DropShadow, getActivity()));
        //************* SeekBar & textview & Image buttons Drop Shadow *************//


        //************* SeekBar & textview & Background Options *************//
        seekBarBlur = (SeekBar) mainView.findViewById(R.id.seekBarBlur);
        txtBlurProgressValue = (TextView) mainView.findViewById(R.id.txtBlurProgressValue);
        ic_clear_blur = (ImageView) mainView.findViewById(R.id.ic_clear_blur);
        ic_clear_blur.setOnClickListener(this);
        seekBarBlur.setOnSeekBarChangeListener(this);
        // Starts at 40 to match BlurProgress and the blur already applied above.
        seekBarBlur.setProgress(40);
        txtBlurProgressValue.setText("40 %");
        //************* SeekBar & textview & Background Options *************//


        //************* Blur view Background Buttons *************//
        LL_Background_Blur = (LinearLayout) mainView.findViewById(R.id.LL_Background_Blur);
        LL_Background_Color = (LinearLayout) mainView.findViewById(R.id.LL_Background_Color);
        LL_Background_Pattern = (LinearLayout) mainView.findViewById(R.id.LL_Background_Pattern);
        LL_Background_Texture = (LinearLayout) mainView.findViewById(R.id.LL_Background_Texture);
        LL_Background_Rotate = (LinearLayout) mainView.findViewById(R.id.LL_Background_Rotate);
        LL_Background_MainMenu = (LinearLayout) mainView.findViewById(R.id.LL_Background_MainMenu);
        LL_Background_Blur_Fragment = (LinearLayout) mainView.findViewById(R.id.fragment_Blur);
        LL_Background_Background = (LinearLayout) mainView.findViewById(R.id.LL_Background_Background);
        LL_Background_Gradiant = (LinearLayout) mainView.findViewById(R.id.LL_Background_Gradiant);

        LL_Background_Blur.setOnClickListener(this);
        LL_Background_Color.setOnClickListener(this);
        LL_Background_Pattern.setOnClickListener(this);
        LL_Background_Texture.setOnClickListener(this);
        LL_Background_Rotate.setOnClickListener(this);
        LL_Background_MainMenu.setOnClickListener(this);
        LL_Background_Blur_Fragment.setOnClickListener(this);
        LL_Background_Background.setOnClickListener(this);
        LL_Background_Gradiant.setOnClickListener(this);
        //************* Blur view Background Buttons *************//


        //************* Color Section *************//
        recyclerViewColor = (RecyclerView) mainView.findViewById(R.id.color_recycler_view);
        background_recycler_view = (RecyclerView) mainView.findViewById(R.id.background_recycler_view);
        layoutManager = new GridLayoutManager(getActivity(), 6);
        recyclerViewColor.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 6);
        recyclerViewColor.setLayoutManager(layoutManager);
        recyclerViewColor.setItemAnimator(new DefaultItemAnimator());
        arrayList = new ArrayList<String>();
        int[] mColors = getResources().getIntArray(R.array.BackColor);
        // Each color int is stored as its decimal string, the form SquareColorAdapter receives.
        for (int i = 0; i < mColors.length; i++) {
            arrayList.add(String.valueOf(mColors[i]));
        }
        colorAdapter = new SquareColorAdapter(arrayList, getActivity());
        recyclerViewColor.setAdapter(colorAdapter);
        //****************************** Color Section end ******************************//


        //************* Text Options layout *************//
        LL_Add_Text = (LinearLayout) mainView.findViewById(R.id.LL_AddText);
        LL_FontStyle = (LinearLayout) mainView.findViewById(R.id.LL_FontStyle);
        LL_TextColor = (LinearLayout) mainView.findViewById(R.id.LL_TextColor);
        LL_TextOpacity = (LinearLayout) mainView.findViewById(R.id.LL_TextOpacity);
        FrameLayoutText = (FrameLayout) mainView.findViewById(R.id.FrameLayoutText);
        // Touches on the text container go to MultiTouchListener rather than to this fragment.
        FrameLayoutText.setOnTouchListener(new MultiTouchListener());
        imgTextClose = (ImageView) mainView.findViewById(R.id.imgTextClose);
        textView = (TextView) mainView.findViewById(R.id.textbubble);

        // txtButtonText and txtApply are found by the same id, R.id.txtButtonText, so they are one
        // view and setting either label changes both.
        txtButtonText = (TextView) mainView.findViewById(R.id.txtButtonText);
        LL_Done = (LinearLayout) mainView.findViewById(R.id.LL_Done);
        // Reassigns the static LL_Text to the Add Text button; the click listener attached earlier
        // stays on the R.id.LL_Text view, whose clicks still reach the LL_Text case in onClick.
        LL_Text = (LinearLayout) mainView.findViewById(R.id.LL_AddText);
        LL_TextMainLayout = (LinearLayout) mainView.findViewById(R.id.LL_TextMainLayout);
        TextOpacityFragment = (LinearLayout) mainView.findViewById(R.id.fragment_TextOpacity);

        txtButtonText.setText("Next");

        mBubbleInputDialog = new BubbleInputDialog(getActivity());

        opacityseekbar = (SeekBar) mainView.findViewById(R.id.seekBarTextOpacity);
        // Opacity runs 0 to 255, the alpha range; the label is progress * 100 / 255 in integer
        // math, so 255 shows "100%" and 128 shows "50%".
        opacityseekbar.setMax(255);
        opacityseekbar.setProgress(255);
        ic_setting_reset = (ImageView) mainView.findViewById(R.id.ic_clear_opacity);
        ic_setting_reset.setOnClickListener(this);

        txtProgressValue = (TextView) mainView.findViewById(R.id.txtProgressValue);
        txtProgressValue.setText("" + (((opacityseekbar.getProgress() * 100)) / opacityseekbar.getMax()) + "%");

        imgTextClose.setOnClickListener(this);
        // Registers this fragment so onComplete receives the typed text.
        mBubbleInputDialog.setCompleteCallBack(this);

        opacityseekbar.setOnSeekBarChangeListener(this);
        LL_Add_Text.setOnClickListener(this);

        LL_FontStyle.setOnClickListener(this);
        LL_TextColor.setOnClickListener(this);
        LL_TextOpacity.setOnClickListener(this);



        /*********** Text Fonts HorizontalList **************/
        recyclerViewTextFonts = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerViewTextFonts.setHasFixedSize(true);


        RecyclerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        recyclerViewTextFonts.setLayoutManager(RecyclerLayoutManager);
        recyclerViewTextFonts.setItemAnimator(new DefaultItemAnimator());
        // A new list is assigned instead of clearing the old one, which the color adapter still
        // holds.
        arrayList = new ArrayList<String>();

        Collections.addAll(arrayList, getResources().getStringArray(R.array.fonts_array));
        mAdapter = new SquareTextFontsAdapter(arrayList, getActivity());
        recyclerViewTextFonts.setAdapter(mAdapter);

        opacityseekbar = (SeekBar) mainView.findViewById(R.id.seekBarTextOpacity);
        opacityseekbar.setMax(255);
        opacityseekbar.setProgress(255);
        ic_setting_reset = (ImageView) mainView.findViewById(R.id.ic_clear_opacity);
        ic_setting_reset.setOnClickListener(this);

        txtProgressValue = (TextView) mainView.findViewById(R.id.txtProgressValue);
        txtProgressValue.setText("" + (((opacityseekbar.getProgress() * 100)) / opacityseekbar.getMax()) + "%");
        //******************** End TextFonts horizontalList ********************//

        //******************** Sticker Section *****************************//
        mStickerView = (StickerView) mainView.findViewById(R.id.sticker_view);
        mStickerView.setOnTouchListener(this);


        LL_done = (LinearLayout) mainView.findViewById(R.id.LL_Done);

        LL_done.setVisibility(View.VISIBLE);
        appPrefs = new AppPrefs(getActivity());

        // Category list (viewCounter 8) and the stickers of one category (viewCounter 9) share the
        // bottom area and are swapped by flyOutAndIn.
        recyclerViewStickerCategory = (RecyclerView) mainView.findViewById(R.id.recycler_view_sticker_category);
        recyclerSticker = (RecyclerView) mainView.findViewById(R.id.recycler_sticker);
        databaseAdapter = new DatabaseAdapter(getActivity());

        LL_done.setOnClickListener(this);

        // Fills the category list from the database before the user can open the sticker menu.
        stickerData();

        // ads code
        adView2 = new AdView(getContext(),
                getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        final LinearLayout adContainer = (LinearLayout) mainView.findViewById(R.id.banner_container);
        adContainer.addView(adView2);
        adContainer.setVisibility(View.GONE);

        adView2.loadAd();
        adView2.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                adContainer.setVisibility(View.GONE);
                loadGoogleBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
        return mainView;
    }

    /**
     * Fallback banner: looks up R.id.adView in the activity's layout rather than this fragment's,
     * loads a plain request, shows the view on load and hides it on failure.
     */
    private void loadGoogleBanner() {
        mAdView = (com.google.android.gms.ads.AdView) getActivity().findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens a color wheel dialog starting at white. Every wheel selection and the OK press paint
     * both the swatch and the photo's background, which shows as the border through the photo's
     * padding. Cancel does nothing, so the last previewed color stays.
     */
    private void viewBorderColorPicker() {
        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Border Color")
                .initialColor(Color.parseColor("#ffffff"))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        view_border_color.setBackgroundColor(selectedColor);
                        imageViewFront.setBackgroundColor(selectedColor);
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        view_border_color.setBackgroundColor(selectedColor);
                        imageViewFront.setBackgroundColor(selectedColor);
                        if (allColors != null) {
                            StringBuilder colorsForToast = null;
                            for (Integer color : allColors) {
                                if (color != null) {
                                    if (colorsForToast == null) {
                                        colorsForToast = new StringBuilder("Color List:");
                                    }
                                    colorsForToast.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
                            }
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))
                .build()
                .show();
    }


    /**
     * Same dialog flow as the border picker, but the color goes to the text bubble. Colors are
     * applied live while choosing, so Cancel keeps the last previewed color.
     */
    private void viewTextColorPicker() {
        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Border Color")
                .initialColor(Color.parseColor("#ffffff"))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        textView.setTextColor(selectedColor);
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        textView.setTextColor(selectedColor);
                        if (allColors != null) {
                            StringBuilder colorsForToast = null;
                            for (Integer color : allColors) {
                                if (color != null) {
                                    if (colorsForToast == null) {
                                        colorsForToast = new StringBuilder("Color List:");
                                    }
                                    colorsForToast.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
                            }
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))
                .build()
                .show();
    }


    /**
     * Reads every sticker category from a new DatabaseAdapter into a horizontal
     * StickerCategoryAdapter list.
     */
    private void stickerData() {

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewStickerCategory.setLayoutManager(layoutManager);
        recyclerViewStickerCategory.setItemAnimator(new DefaultItemAnimator());

        ArrayList<StickerBeans> StickerBeans = new ArrayList<>();

        StickerBeans.addAll(new DatabaseAdapter(getActivity()).getAllStrickers());

        StickerCategoryAdapter mAdapter = new StickerCategoryAdapter(StickerBeans, getActivity());
        recyclerViewStickerCategory.setAdapter(mAdapter);

    }

    /**
     * Nothing happens when a drag starts; values are applied in onProgressChanged as they change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seek) {

    }

    /**
     * Static entry point that adds a bitmap to the canvas's sticker layer; mStickerView is set in
     * onCreateView, so this requires a created view.
     */
    public static void AddSticker(Bitmap bitmap) {
        mStickerView.addSticker(bitmap);
    }

    /**
     * Lists the files in external storage under CommonUtilities.SDCardPath + "Stickers/" +
     * category and shows them in the sticker list. The category arrives with spaces encoded as
     * %20, and that encoded name is the folder looked up.
     */
    public void StickerData(String category) {

        String sd = Environment.getExternalStorageDirectory().toString();
        File[] files = new File(sd + CommonUtilities.SDCardPath + "Stickers/" + category).listFiles();
        ArrayList<com.pridatia.photomaker.bean.StickerBeans> arrayList = new ArrayList<>();

        if (files != null) {
            for (File file : files) {
                // Skips folders and any file whose name contains "favicon", "promo" or the
                // category name; e.g. in folder "cats" with favicon.png, promo.jpg, cats.zip and
                // a.png, only a.png is kept.
                if (file.isFile() && !file.getName().contains("favicon") && !file.getName().contains("promo") && !file.getName().contains(category)) {
                    arrayList.add(new com.pridatia.photomaker.bean.StickerBeans(category, file.getName()));
                }
            }
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerSticker.setLayoutManager(layoutManager);
            recyclerSticker.setItemAnimator(new DefaultItemAnimator());

            SquareStickerAdapter mAdapter = new SquareStickerAdapter(arrayList, getActivity());
            recyclerSticker.setAdapter(mAdapter);
        } else {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerSticker.setLayoutManager(layoutManager);
            recyclerSticker.setItemAnimator(new DefaultItemAnimator());

            SquareStickerAdapter mAdapter = new SquareStickerAdapter(arrayList, getActivity());
            recyclerSticker.setAdapter(mAdapter);
        }
    }


    /**
     * Inner (non-static) class so its click handler can call the fragment's StickerData and
     * getFragmentManager. Each row shows a category's favicon.png, from storage when downloaded or
     * from the network with Picasso otherwise.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {
        AppPrefs appPrefs;
        ArrayList<Integer> stack;
        public ArrayList<StickerBeans> dataSet;
        private Context mContext;

        public StickerCategoryAdapter(ArrayList<StickerBeans> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
            appPrefs = new AppPrefs(mContext);
            stack = new ArrayList<>();
        }

        @Override
        public StickerCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_tab_image_card_row, parent, false);
            return new StickerCategoryAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final StickerCategoryAdapter.MyViewHolder holder, final int listPosition) {
            holder.imageViewIcon.setTag("" + listPosition);
            // The trimmed name with spaces turned into %20 serves as both the local folder name
            // and the URL path segment; e.g. " Cute Cats" becomes "Cute%20Cats".
            String mSticker = dataSet.get(listPosition).getSticker().trim().replaceAll(" ", "%20");

            // The download icon is reset to visible on each bind because holders are recycled,
            // then hidden when the category's favicon is already on the device.
            holder.download_icon.setVisibility(View.VISIBLE);
            if (CommonUtilities.isStickersFileFound(mSticker, "favicon.png")) {
                holder.download_icon.setVisibility(View.GONE);
                String sd = Environment.getExternalStorageDirectory().toString();
                Uri myImageUri = Uri.fromFile(new File(sd + CommonUtilities.SDCardPath + "Stickers/" +
                        mSticker + "/favicon.png"));

                holder.imageViewIcon.setImageURI(myImageUri);
            } else {
                // Remote icon URL: appPrefs.getALLDataURL() + CommonUtilities.Stickers + encoded
                // name + "/favicon.png".
                Picasso.with(mContext).load(appPrefs.getALLDataURL() + CommonUtilities.Stickers + mSticker + "/favicon.png").into(holder.imageViewIcon);
            }

            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The name is re-derived at click time from the position captured at bind
                        // time.
                        String mSticker = dataSet.get(listPosition).getSticker().trim();
                        mSticker = mSticker.replaceAll(" ", "%20");

                        if (CommonUtilities.isStickersFileFound(mSticker, "favicon.png")) {
                            // Downloaded: fill the sticker list, swap it in, and set code 9 so
                            // back returns to the categories.
                            StickerData(mSticker);
                            flyOutAndIn(recyclerViewStickerCategory, recyclerSticker);
                            viewCounter = 9;
                        } else {
                            // Not downloaded: the download fragment replaces the editor on the
                            // back stack and gets the trimmed name without %20 encoding as "SCID".
                            // commit() only schedules the transaction, so the arguments set below
                            // are in place before the fragment is attached.
                            FragmentManager fragmentManager = getFragmentManager();
                            SquareStickersDownloadFragment mFragment = new SquareStickersDownloadFragment();
                            fragmentManager.beginTransaction().replace(R.id.container, mFragment)
                                    .addToBackStack(null).commit();
                            Bundle args = new Bundle();
                            args.putString("SCID", dataSet.get(listPosition).getSticker().trim());
                            mFragment.setArguments(args);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;
            FrameLayout LL_Progress;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }
    }

    /**
     * Called by the bubble dialog with the TextView given to setBubbleTextView; writes the text
     * and makes the bubble's container visible.
     */
    @Override
    public void onComplete(View view, String data) {
        TextView v = (TextView) view;
        v.setText(data);
        FrameLayoutText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        ++adsCounter;
        switch (v.getId()) {

            case R.id.LL_Background_Blur:
                txtApply.setText("Apply");
                viewCounter = 10;
                flyOutAndIn(LL_Background_MainMenu, LL_Background_Blur_Fragment);
                break;
            case R.id.LL_Background_Color:
                txtApply.setText("Apply");
                viewCounter = 15;
                flyOutAndIn(LL_Background_MainMenu, recyclerViewColor);
                break;
            case R.id.LL_Background_Pattern:
                txtApply.setText("Apply");
                viewCounter = 11;
                // Loads the "Patterns" category into the shared background list before it animates
                // in; textures, backgrounds and gradients do the same with their own names and
                // codes.
                BindBackground("Patterns");
                flyOutAndIn(LL_Background_MainMenu, background_recycler_view);
                break;

            case R.id.LL_Background_Texture:
                txtApply.setText("Apply");
                viewCounter = 14;
                BindBackground("Textures");
                flyOutAndIn(LL_Background_MainMenu, background_recycler_view);
                break;
            case R.id.LL_Background_Rotate:
                try {
                    // Rotates whatever bitmap the background holds by 90 degrees into a new
                    // bitmap; e.g. 1080x720 becomes 720x1080. A later blur change regenerates the
                    // background from CommonUtilities.BlurBitmap, dropping this rotation.
                    BitmapDrawable drawable = (BitmapDrawable) imageViewBlur.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    imageViewBlur.setImageBitmap(bitmap);
                } catch (Exception e) {
                }

                counter = 0;
                break;
            case R.id.LL_Background_Background:
                txtApply.setText("Apply");
                viewCounter = 12;
                BindBackground("Backgrounds");
                flyOutAndIn(LL_Background_MainMenu, background_recycler_view);
                break;
            case R.id.LL_Background_Gradiant:
                txtApply.setText("Apply");
                viewCounter = 13;
                BindBackground("Gradiants");
                flyOutAndIn(LL_Background_MainMenu, background_recycler_view);
                break;

            /****************** IMAGE CROP SECTION *****************/

            case R.id.LL_FLIP_HORIZONTAL:
                // Without a photo the front image holds no bitmap and nothing flips.
                // preScale(-1, 1) mirrors the image left to right into a new bitmap.
                BitmapDrawable bmpDrawable = (BitmapDrawable) imageViewFront.getDrawable();
                Bitmap bmp_flip_hori = bmpDrawable.getBitmap();
                if (bmp_flip_hori == null) break;
                Matrix flip_hori = new Matrix();
                flip_hori.preScale(-1, 1);
                bmp_flip_hori = Bitmap.createBitmap(bmp_flip_hori, 0, 0, bmp_flip_hori.getWidth(), bmp_flip_hori.getHeight(), flip_hori, true);
                imageViewFront.setImageBitmap(bmp_flip_hori);
                break;
            case R.id.LL_FLIP_VERTICAL:
                // preScale(1, -1) mirrors the image top to bottom. The same BitmapDrawable
                // requirement applies, and without a photo nothing flips.
                BitmapDrawable bmpDrawable1 = (BitmapDrawable) imageViewFront.getDrawable();
                Bitmap bmp_flip_verti = bmpDrawable1.getBitmap();
                if (bmp_flip_verti == null) break;
                Matrix flip_verti = new Matrix();
                flip_verti.preScale(1, -1);
                bmp_flip_verti = Bitmap.createBitmap(bmp_flip_verti, 0, 0, bmp_flip_verti.getWidth(), bmp_flip_verti.getHeight(), flip_verti, true);
                imageViewFront.setImageBitmap(bmp_flip_verti);
                break;
            case R.id.LL_Padding:
                txtApply.setText("Apply");
                flyOutAndIn(LL_Main_Menu, LL_View_Padding);
                viewCounter = 2;
                break;

            case R.id.LL_Border:
                txtApply.setText("Apply");
                flyOutAndIn(LL_Main_Menu, LL_View_Border);
                viewCounter = 3;
                break;

            case R.id.LL_Rotate:
                // Without a photo the front image holds no bitmap and nothing rotates.
                BitmapDrawable bmpDrawable2 = (BitmapDrawable) imageViewFront.getDrawable();
                Bitmap bmp_rotate = bmpDrawable2.getBitmap();
                if (bmp_rotate == null) break;
                Matrix rotate = new Matrix();
                // A 90-degree rotation swaps width and height, e.g. 1200x800 becomes 800x1200, and
                // the true filter flag smooths the resampling.
                rotate.setRotate(90);
                bmp_rotate = Bitmap.createBitmap(bmp_rotate, 0, 0, bmp_rotate.getWidth(), bmp_rotate.getHeight(), rotate, true);
                imageViewFront.setImageBitmap(bmp_rotate);
                break;
            case R.id.LL_Drop_Shadow:
                txtApply.setText("Apply");
                flyOutAndIn(LL_Main_Menu, LL_View_Drop_Shadow);
                viewCounter = 4;
                break;
            case R.id.LL_BackGround:
                txtApply.setText("Done");
                // The background menu gets "Done" rather than "Apply" because pressing Done here
                // should step straight back to the main menu.
                flyOutAndIn(LL_Main_Menu, LL_View_Background);
                viewCounter = 1;
                break;
            case R.id.LL_Done:
                if (txtApply.getText().equals("Next")) {
                    // Snapshots the whole canvas (background, photo, text, stickers) from its
                    // drawing cache and opens the filters screen on the back stack.
                    CommonUtilities.FinalBitmap = (Bitmap.createBitmap(layoutmain.getDrawingCache()));
                    FragmentManager fragmentManager = getFragmentManager();
                    SquareFiltersFragment mFragment = new SquareFiltersFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, mFragment).addToBackStack(null).commit();
                } else if (txtApply.getText().equals("Apply")) {
                    // From a background sub-panel (codes 10 to 15) the first press keeps "Apply"
                    // and returns to the background menu with code 1; a second press then sees
                    // code 1, switches to "Done", and case 1 returns to the main menu with "Next".
                    if (viewCounter == 1)
                        txtApply.setText("Done");
                    manageBackPressed();
                } else if (txtApply.getText().equals("Done")) {
                    // The label is set to "Next" before stepping back; cases that reach the main
                    // menu set it again.
                    txtApply.setText("Next");
                    manageBackPressed();
                }
                break;

            /****************** TEXT OPTION SECTION *****************/
            case R.id.LL_AddText:
                // After the bubble was closed, Add Text shows it again with placeholder text;
                // otherwise it opens the dialog to edit the current text.
                if (!flag) {
                    FrameLayoutText.setVisibility(View.VISIBLE);
                    textView.setText("Enter Text..");
                    flag = true;
                } else {
                    mBubbleInputDialog.setBubbleTextView(textView);
                    mBubbleInputDialog.show();
                }
                break;
            case R.id.imgTextClose:
                FrameLayoutText.setVisibility(View.GONE);
                flag = false;
                break;
            case R.id.LL_FontStyle:
                // Hides the opacity panel in case it is showing, so only the font list is open
                // under code 7.
                viewCounter = 7;
                TextOpacityFragment.setVisibility(View.GONE);
                txtButtonText.setText("Apply");
                flyOutAndIn(LL_TextMainLayout, recyclerViewTextFonts);
                break;
            case R.id.LL_TextColor:
                viewTextColorPicker();
                break;
            case R.id.LL_TextOpacity:
                viewCounter = 6;
                // Hides the font list in case it is showing, so only the opacity panel is open
                // under code 6.
                recyclerViewTextFonts.setVisibility(View.GONE);
                txtButtonText.setText("Apply");
                flyOutAndIn(LL_TextMainLayout, TextOpacityFragment);
                break;

            /****************** STICKER SECTION *****************/
            case R.id.LL_Text:
                txtApply.setText("Done");
                flyOutAndIn(LL_Main_Menu, FL_View_Text);
                viewCounter = 5;
                break;
            case R.id.LL_Sticker:
                viewCounter = 8;
                txtApply.setText("Done");
                flyOutAndIn(LL_Main_Menu, recyclerViewStickerCategory);
                break;
            case R.id.ic_clear_margin:
                // Reset restores 40 px, the padding that the initial margin progress of 20 gives.
                Padding = 40;
                LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
                txtMarginProgressValue.setText("20 %");
                // The margin seek bar holds half of the padding value
                seekBarMargin.setProgress(Padding / 2);
                break;
            case R.id.ic_clear_border:
                // With zero padding the photo covers its whole background, so no border color
                // shows.
                Border = 0;
                imageViewFront.setPadding(Border, Border, Border, Border);
                txtBorderProgressValue.setText("0");
                seekBarBorder.setProgress(Border);
                break;
            case R.id.ic_clear_drop_shadow:
                // Resetting to 0 removes the card's shadow entirely.
                DropShadow = 0;
                txtDropShadowProgressValue.setText(DropShadow + " %");
                seekBarDropShadow.setProgress(0);
                card_front.setCardElevation(DropShadow);
                break;
            case R.id.ic_clear_blur:
                try {
                    // Restores the default blur of 40 from CommonUtilities.BlurBitmap; setProgress
                    // also runs onProgressChanged when the value actually changes, which applies
                    // the same blur again. Exceptions are ignored and the image stays as it was.
                    BlurProgress = 40;
                    txtBlurProgressValue.setText(BlurProgress + " %");
                    seekBarBlur.setProgress(40);
                    imageViewBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1.0f, BlurProgress));
                } catch (Exception e) {
                }

                break;
            case R.id.view_border_color:
                viewBorderColorPicker();
                break;
        }
    }

    /**
     * Border color swatch; it opens the border picker and shows the chosen color.
     */
    View view_border_color;

    /**
     * Loads every database background of CategoryName into a new SquareBackgroundAdapter on the
     * shared background list, replacing whatever category was there. The name is passed to the
     * database as given, e.g. "Gradiants".
     */
    public void BindBackground(final String CategoryName) {

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        background_recycler_view.setLayoutManager(layoutManager);
        background_recycler_view.setItemAnimator(new DefaultItemAnimator());
        ArrayList<BackgroundBean> arrayList = new ArrayList<>();

        arrayList.addAll(databaseAdapter.getAllBackgrounds(CategoryName));

        SquareBackgroundAdapter backgroundAdapter = new SquareBackgroundAdapter(arrayList, getActivity());
        background_recycler_view.setAdapter(backgroundAdapter);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();

        switch (id) {
            case R.id.seekBarMargin:
                // E.g. progress 15 gives 30 px of padding on each side.
                Padding = progress * 2;
                LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
                txtMarginProgressValue.setText(progress + " %");

                break;
            case R.id.seekBarBorder:
                Border = progress;
                imageViewFront.setPadding(Border, Border, Border, Border);
                txtBorderProgressValue.setText(Border + "");
                // Setting the same progress the bar already has does not call this listener again,
                // so there is no recursion.
                seekBarBorder.setProgress(Border);

                break;
            case R.id.seekBarDropShadow:
                DropShadow = progress;
                txtDropShadowProgressValue.setText(DropShadow + " %");
                // The progress goes to setCardElevation without the pixel-to-dp conversion used
                // for the initial value.
                card_front.setCardElevation(DropShadow);
                break;
            case R.id.seekBarBlur:
                BlurProgress = progress;
                txtBlurProgressValue.setText(BlurProgress + " %");
                try {
                    // Each positive value re-blurs CommonUtilities.BlurBitmap from scratch, so the
                    // result reflects only the current strength, not earlier ones.
                    if (BlurProgress > 0) {
                        if (imageBackFlag) {
                            imageViewBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1.0f, BlurProgress));
                        } else {
                            imageViewBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1.0f, BlurProgress));
                        }
                    } else if (BlurProgress == 0) {
                        if (imageBackFlag) {
                            imageViewBlur.setImageBitmap(CommonUtilities.bitmap);
                        } else {
                            imageViewBlur.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), CommonUtilities.imageBlurResourse));
                        }
                    }
                } catch (Exception e) {

                }

                break;
            case R.id.seekBarTextOpacity:
                // Integer percent of 255, e.g. 200 gives 20000 / 255 = 78 %.
                txtProgressValue.setText("" + (((progress * 100)) / seekBar.getMax()) + "%");

                // Alpha is progress / 255 as a float, e.g. 200 gives about 0.784; opacityseekbar
                // is the bar being moved in this case.
                textView.setAlpha(((float) opacityseekbar.getProgress()) / seekBar.getMax());
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        switch (id) {

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (counter == 0) {
                }
            }
            break;
        }
        return false;
    }

    /**
     * Shows the interstitial only once it has loaded; if it was never created, the resulting
     * NullPointerException is caught and nothing is shown.
     */
    public static void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }
}
