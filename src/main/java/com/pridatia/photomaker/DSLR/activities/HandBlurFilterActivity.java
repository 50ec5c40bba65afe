/*
 * Lets the user overlay one of seventeen pictures on the shared photo in CommonUtilities.bitmap
 * with a GPU screen blend, fade that overlay and save the result. onCreate wires the views and
 * ads, then a one-time pre-draw callback sizes the preview to the laid-out photo and applies the
 * first overlay. Taps in the horizontal list swap the blend bitmap and animate the chosen
 * thumbnail and a status label. Releasing the slider runs BlendOpacityImage to fade the current
 * overlay. Save captures the GPU view and passes it to saveImageToSD. The blend, blendFilter,
 * viewDown and flag fields carry state between these steps.
 */
package com.pridatia.photomaker.DSLR.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.activities.FinalImageActivity;
import com.pridatia.photomaker.activities.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class HandBlurFilterActivity extends Activity implements View.OnClickListener {
    /**
     * Built in the first pre-draw pass and then shared by row taps and the opacity task; it is
     * null before that pass runs.
     */
    GPUImageTwoInputFilter blendFilter;
    /**
     * Overlay as decoded from the chosen drawable. Opacity changes feed it to adjustOpacity but
     * never assign the faded result back here.
     */
    Bitmap blend;
    ProgressDialog dia;

    GPUImageView MainGpuImageView;
    RelativeLayout RL_Main;
    AdView adView2;
    LinearLayout LL_Save;


    TextView txtApplied;

    RecyclerView blend_List;
    private RecyclerView horizontal_recycler_view;
    private HorizontalAdapter horizontalAdapter;
    private ArrayList<Integer> horizontalList;
    DiscreteSeekBar seekBar;
    ImageView imgTemp;

    /**
     * Row currently shown scaled up, or null before the first tap; ScaleUp and ScaleDown update it
     * when their animations end.
     */
    View viewDown;

    /**
     * Thumbnails shown in the list, read by the same position that indexes horizontalList. Both
     * hold 18 entries and must stay the same length, since getItemCount uses horizontalList.
     */
    int img[] = {R.drawable.ic_start, R.drawable.cp1, R.drawable.cp2, R.drawable.cp3, R.drawable.cp4,
            R.drawable.cp5, R.drawable.cp6, R.drawable.cp7, R.drawable.cp8, R.drawable.cp9, R.drawable.cp10, R.drawable.cp11,
            R.drawable.cp12, R.drawable.cp13, R.drawable.cp14, R.drawable.cp15, R.drawable.cp16, R.drawable.cp17};


    com.google.android.gms.ads.AdView mAdView;

    GPUImageScreenBlendFilter screenblendFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_blur_filter);

        MainGpuImageView = (GPUImageView) findViewById(R.id.MainGPUImageView);

        RL_Main = (RelativeLayout) findViewById(R.id.RL_Main);

        LL_Save = (LinearLayout) findViewById(R.id.LL_Save);
        LL_Save.setOnClickListener(this);

        txtApplied = (TextView) findViewById(R.id.txtApplied);

        // The Facebook banner's container stays hidden until an ad loads. An error hides it and
        // falls back to the Google banner.
        adView2 = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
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
        seekBar = (DiscreteSeekBar) findViewById(R.id.seekbar);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar slider, int progress, boolean formUser) {


            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar slider) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar slider) {
                try {
                    // Runs only when the finger lifts, so dragging does not start a task for every
                    // step; the slider value goes straight to adjustOpacity as alpha.
                    BlendOpacityImage blendOpacityImage = new BlendOpacityImage(slider.getProgress());
                    blendOpacityImage.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });


        BindRecyclerView();

        imgTemp = (ImageView) findViewById(R.id.imgTemp);
        imgTemp.setImageBitmap(CommonUtilities.bitmap);
        // The photo can be sized only after layout, so the setup waits for the first pre-draw of
        // imgTemp.
        imgTemp.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // onPreDraw fires before every frame, and the flag limits the setup to the first
                // one.
                if (flag) {

                    int height = imgTemp.getMeasuredHeight();
                    int width = imgTemp.getMeasuredWidth();

                    flag = false;

                    // Sizes the GPU container to the measured size of the plain ImageView showing
                    // the same bitmap, centred with 10 px margins, so the preview keeps that size.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.setMargins(10, 10, 10, 10);
                    RL_Main.setLayoutParams(layoutParams);
                    MainGpuImageView.setImage(CommonUtilities.bitmap);

                    // Starts with overlay c1, which is index 1 in horizontalList, although no row
                    // is raised yet.
                    blend = BitmapFactory.decodeResource(getResources(), R.drawable.c1);
                    blendFilter = new GPUImageScreenBlendFilter();
                    blendFilter.setBitmap(blend);
                    MainGpuImageView.setFilter(blendFilter);
                    // Hiding imgTemp leaves only the GPU preview on screen. Returning true lets
                    // the current frame draw.
                    imgTemp.setVisibility(View.GONE);
                }

                return true;
            }
        });
    }

    /**
     * Shows the view with the zoom animation, waits 500 ms after it ends, then hands it to
     * SingleflyOut.
     */
    private void SingleflyIn(final View view) {


        view.setVisibility(View.VISIBLE);

        final Animation animation;


        animation = AnimationUtils.loadAnimation(this, R.anim.zoo_out);
        view.startAnimation(animation);


        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation1) {


                animation.setAnimationListener(null);
                view.clearAnimation();


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SingleflyOut(view);
                    }
                }, 500);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Plays the exit animation and hides the view when it ends, so the label vanishes until the
     * next tap.
     */
    public void SingleflyOut(final View view) {

        final Animation animation;

        animation = AnimationUtils.loadAnimation(this, R.anim.right_out);
        view.startAnimation(animation);


        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);

                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Grows the tapped row and keeps it grown through fillAfter. When that ends, it shrinks the
     * previously raised row if there is one; otherwise it records the tapped row as raised.
     */
    public void ScaleUp(final View viewUp, final View viewDown) {

        final Animation animation;

        animation = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        animation.setFillAfter(true);
        viewUp.startAnimation(animation);


        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation1) {

                animation.setAnimationListener(null);
                if (viewDown != null) {
                    ScaleDown(viewUp, viewDown);
                } else {
                    HandBlurFilterActivity.this.viewDown = viewUp;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Shrinks the old row, then clears its animation so its kept scale is dropped, and records
     * viewUp as the raised row.
     */
    public void ScaleDown(final View viewUp, final View viewDown) {

        final Animation animation;

        animation = AnimationUtils.loadAnimation(this, R.anim.scale_down);
        viewDown.startAnimation(animation);


        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);

                viewDown.clearAnimation();
                HandBlurFilterActivity.this.viewDown = viewUp;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Modal dialog that back presses and outside taps cannot dismiss; the reference is kept in
     * dia.
     */
    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * True until the pre-draw setup has run once.
     */
    boolean flag = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.LL_Save:
                try {
                    // capture renders the filtered GPU output to a bitmap and may throw
                    // InterruptedException while waiting for it.
                    Bitmap bitmap = MainGpuImageView.capture();
                    mergeAndSave(this, bitmap);
                    flag = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Names the file photox_ plus a random number and saves it as JPEG. The final screen is opened
     * inside saveImageToSD, not here.
     */
    public static void mergeAndSave(Activity activity, Bitmap imageBitmap1) {
        int key1 = generateRandomName(1000000, 5000000);
        String name = "photox_" + key1 + ".jpg";
        saveImageToSD(activity, imageBitmap1, name, Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * Inclusive on both ends: nextInt(max - min + 1) + min. For 1000000 and 5000000 this gives one
     * of 4000001 values. A repeated draw reuses a name, and the new image replaces the older file.
     */
    private static int generateRandomName(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Shared by every screen that saves. Compresses at quality 100 into memory, writes to
     * DSLR/Gallery on external storage, opens FinalImageActivity on that path from activity, then
     * adds the file to MediaStore. Returns the file path, or "" if the file cannot be written (the
     * user is told and stays on the screen) or a NullPointerException or ParseException is caught.
     */
    public static String saveImageToSD(Activity activity, Bitmap bitmap, String filename, Bitmap.CompressFormat format) {
        try {
            String path = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fOutputStream = null;
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            // The whole image is compressed into memory first, so the later file write is a single
            // call.
            bitmap.compress(format, 100, bytearrayoutputstream);
            File file = new File(path + "/DSLR/Gallery/");
            // Creates DSLR/Gallery and any missing parents on first save.
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, filename);

            try {
                // A failure here is only logged. Opening the stream below decides whether saving
                // continues.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOutputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                // If the stream could not be opened, nothing is saved and the next screen is
                // never started.
                e.printStackTrace();
                Toast.makeText(activity, "Image not saved", Toast.LENGTH_SHORT).show();
                return "";
            }
            try {
                // The finally block closes the stream on success and on failure alike.
                fOutputStream.write(bytearrayoutputstream.toByteArray());
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Image not saved", Toast.LENGTH_SHORT).show();
                return "";
            } finally {
                try {
                    fOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The next screen gets the written path and also the uncompressed bitmap through
            // CommonUtilities.FinalBitmap. It starts before the MediaStore entry is added.
            String path1 = path + "/DSLR/Gallery/" + filename;
            CommonUtilities.FinalBitmap = bitmap;
            Intent i = new Intent(activity, FinalImageActivity.class);
            i.putExtra("FinalURI", path1);
            activity.startActivity(i);


            ContentValues values = new ContentValues();
            SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");
            Date oneWayTripDate = input.parse("04/05/2010");  // parse input
            SimpleDateFormat output = new SimpleDateFormat("MMMM dd, yyyy");

            String day = output.format(oneWayTripDate);

            values.put(MediaStore.Images.Media.TITLE, filename);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            values.put(MediaStore.Images.Media.DESCRIPTION, filename);
            // MediaStore dates are in seconds, so the millisecond clock is divided by 1000.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "");
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, "");
            // The MIME type follows the format name, e.g. JPEG gives image/jpeg.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + format.name().toLowerCase());
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);

            File f = file.getParentFile();
            String path2 = f.toString().toLowerCase();
            String name = f.getName().toLowerCase();
            // The gallery bucket is keyed by the hash of the lower-cased folder path and labelled
            // with the folder name, e.g. gallery.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path2.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            // Gives the media store the file's absolute path through the _data column.
            values.put("_data", file.getAbsolutePath());

            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return file.getPath().toString();
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("error", "SAve to disk");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only through the NullPointerException or ParseException catches.
        return "";
    }

    /**
     * Builds one row per entry of the list it is given. A tap on a row shows a status label, loads
     * that entry's overlay into blendFilter and raises the row.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgBlend;
            public LinearLayout LL_SingleBlend;

            public MyViewHolder(View view) {
                super(view);
                imgBlend = (ImageView) view.findViewById(R.id.imgBlend);
                LL_SingleBlend = (LinearLayout) view.findViewById(R.id.LL_SingleBlend);
            }
        }


        private List<Integer> horizontalList;

        public HorizontalAdapter(List<Integer> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.blend_recycler_row, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // The position is stored as a string tag on the image and the container; the click
            // handler parses it back to find the overlay.
            holder.imgBlend.setImageResource(img[position]);
            holder.imgBlend.setTag("" + position);
            holder.LL_SingleBlend.setTag("" + position);
            holder.LL_SingleBlend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int s = Integer.parseInt(v.getTag().toString());
                    // Position 0 is the transparent overlay, so the label reports the filter as
                    // removed.
                    if (s == 0) {
                        txtApplied.setText("FILTER REMOVED");
                    } else {
                        txtApplied.setText("FILTER APPLIED");
                    }
                    txtApplied.setTextColor(Color.parseColor("#ffffff"));
                    SingleflyIn(txtApplied);
                    // Decodes a new overlay at full opacity, so a fade set earlier with the slider
                    // does not carry over to the new choice.
                    blend = BitmapFactory.decodeResource(getResources(), horizontalList.get(s));
                    blendFilter.setBitmap(blend);
                    MainGpuImageView.setFilter(blendFilter);

                    // Tapping the row already raised does not animate again.
                    if (v != viewDown) {
                        ScaleUp(v, viewDown);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }


    /**
     * Keeps each pixel's colour and scales its alpha by opacity/255 through DST_IN with a black
     * source of that alpha. For example, 128 gives colour 0x80000000 and about half transparency.
     * Only the low byte is used, so 300 acts as 44.
     */
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        // An immutable bitmap is copied to ARGB_8888 before drawing. A mutable one is faded in
        // place.
        Bitmap mutableBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Fades the current overlay off the UI thread, then applies the filter again on the UI thread
     * so the preview redraws.
     */
    private class BlendOpacityImage extends AsyncTask<Object, Integer, String> {
        int progress = 0;

        public BlendOpacityImage(int progress) {
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(Object... params) {
            try {
                // Errors are only logged, and onPostExecute still sets the filter with whatever
                // bitmap it holds.
                blendFilter.setBitmap(adjustOpacity(blend, progress));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String f) {
            super.onPostExecute(f);
            MainGpuImageView.setFilter(blendFilter);

        }


    }

    /**
     * Fills the horizontal list with the overlay drawables, which the adapter decodes on tap.
     */
    private void BindRecyclerView() {
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);

        horizontalList = new ArrayList<>();

        // Index 0 is the transparent entry that stands for no filter; c1 to c17 follow at indexes
        // 1 to 17.
        horizontalList.add(R.drawable.ic_full_transperent);
        horizontalList.add(R.drawable.c1);
        horizontalList.add(R.drawable.c2);
        horizontalList.add(R.drawable.c3);
        horizontalList.add(R.drawable.c4);
        horizontalList.add(R.drawable.c5);
        horizontalList.add(R.drawable.c6);
        horizontalList.add(R.drawable.c7);
        horizontalList.add(R.drawable.c8);
        horizontalList.add(R.drawable.c9);
        horizontalList.add(R.drawable.c10);
        horizontalList.add(R.drawable.c11);
        horizontalList.add(R.drawable.c12);
        horizontalList.add(R.drawable.c13);
        horizontalList.add(R.drawable.c14);
        horizontalList.add(R.drawable.c15);
        horizontalList.add(R.drawable.c16);
        horizontalList.add(R.drawable.c17);


        horizontalAdapter = new HorizontalAdapter(horizontalList);

        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(HandBlurFilterActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }

    /**
     * Back closes this screen and opens MainActivity with a slide transition instead of returning
     * to the previous screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent mainIntent = new Intent(HandBlurFilterActivity.this, MainActivity.class);
        startActivity(mainIntent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    /**
     * Fallback when the Facebook banner fails. The Google banner is shown once loaded and hidden
     * if it also fails.
     */
    private void loadGoogleBanner() {
        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                mAdView.setVisibility(View.GONE);
            }
        });

    }

}
