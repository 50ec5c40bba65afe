/*
 * Shows the stickers of one category, chosen by the "SCID" argument and read from the local
 * database, in a five-column grid under a preview image whose dark muted palette colours the
 * screen. The Download button builds a zip URL from the shown category name and enqueues it with
 * DownloadManager into Stickers/temp. It then registers a receiver that checks that download's
 * status, unzips a successful file into Stickers/<name> and unregisters once the download succeeds
 * or fails. Grid cells load from the unpacked folder when the file exists there, otherwise from
 * the server. A native ad is also loaded into its own container.
 */
package com.pridatia.photomaker.InstaSquare.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.pridatia.photomaker.InstaSquare.activities.FragmentParentActivity;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.AppPrefs;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.activities.MainActivity;
import com.pridatia.photomaker.adapter.DatabaseAdapter;
import com.pridatia.photomaker.bean.StickerBeans;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SquareStickersDownloadFragment extends Fragment implements View.OnClickListener {

    AppPrefs appPrefs;

    DatabaseAdapter databaseAdapter;

    ArrayList<StickerBeans> arStickerBean;

    StickerAdapter stickerAdapter;

    String CID;

    GridLayoutManager layoutManager;
    /**
     * Read once at class load; the receiver builds its temp and unzip paths from it.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    LinearLayout mainlayout;

    //Controls
    RecyclerView Sticker_Detail_Recycler_View;

    FrameLayout PaletteContainer;

    TextView txtCategoryName, AppName;

    ImageView PreviewIcon;

    Button btnDownload;

    //Downloading

    DownloadManager downloadManager;

    DownloadManager.Request request;

    /**
     * The id returned by enqueue, which the receiver uses to filter its query; a second enqueue
     * overwrites it, so only the latest download is checked.
     */
    long downloadvalue;
    /**
     * True from registration in Download until the receiver unregisters itself, so the receiver is
     * never registered twice.
     */
    boolean receiverRegistered;

    LinearLayout LL_Done;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);
        try {
            getActivity().setTitle("Sticker Download");
            //Load Required Objects
            databaseAdapter = new DatabaseAdapter(getActivity());
            appPrefs = new AppPrefs(getActivity());
            FindControls(rootView);
            // A missing arguments bundle throws here and is caught below, leaving the grid
            // unbound.
            CID = getArguments().getString("SCID");

            // Needs FindControls to have run first, because it writes to txtCategoryName,
            // PreviewIcon and the recycler view.
            BindStickerDataByCategory(CID);
            //Add Google native ad
            AddContainer(rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;

    }

    private void AddContainer(View rootView) {
        try {
            RelativeLayout adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            final com.google.android.gms.ads.NativeExpressAdView nativeAdView = new com.google.android.gms.ads.NativeExpressAdView(getActivity());
            nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            nativeAdView.setAdSize(new com.google.android.gms.ads.AdSize(360, 320));
            nativeAdView.setAdUnitId("" + CommonUtilities.AM_NATIVE_BIG_HOME);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adrequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            nativeAdView.loadAd(adrequest);
            // The ad view joins the layout only after it loads, replacing whatever the container
            // held.
            nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(nativeAdView);
                        Log.e("NativeAddStatus", "Loded");
                    } catch (Exception e) {
                    }
                }
            });


        } catch (Exception e) {

        }
    }


    private void FindControls(View rootView) {
        PreviewIcon = (ImageView) rootView.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) rootView.findViewById(R.id.txtCategoryName);
        AppName = (TextView) rootView.findViewById(R.id.AppName);
        btnDownload = (Button) rootView.findViewById(R.id.btnDownload);
        PaletteContainer = (FrameLayout) rootView.findViewById(R.id.PaletteContainer);
        Sticker_Detail_Recycler_View = (RecyclerView) rootView.findViewById(R.id.Sticker_Detail_Recycler_View);

        TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
        Typeface myTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Rochester-Regular.ttf");
        txtHeaderName.setTypeface(myTypeFace);
        mainlayout = (LinearLayout) rootView.findViewById(R.id.mainlayout);
        LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.GONE);
        btnDownload.setOnClickListener(this);
    }

    /**
     * Fills the grid from the database and takes the category name from the first row, which the
     * preview, the download URL and the folder names all depend on.
     */
    private void BindStickerDataByCategory(String CID) {

        layoutManager = new GridLayoutManager(getActivity(), 5);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());

        arStickerBean = new ArrayList<>();
        arStickerBean.addAll(databaseAdapter.getStickerByCategory(CID));

        // An empty category throws IndexOutOfBoundsException here, which onCreateView catches, so
        // no adapter is set.
        txtCategoryName.setText(arStickerBean.get(0).getSticker());

        // Spaces become %20; for example, "Love Birds" loads base + Stickers +
        // "Love%20Birds/promo.jpg".
        Picasso.with(getActivity()).load(appPrefs.getALLDataURL() + CommonUtilities.Stickers + arStickerBean.get(0).getSticker().trim().replaceAll(" ", "%20") + "/" + "promo.jpg").into(PreviewIcon, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                // Runs only after Picasso has set the drawable, so the bitmap is available here.
                Palette palette = Palette.from(((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap()).generate();
                Palette.Swatch textSwatch = palette.getDarkMutedSwatch();

                // With no dark muted swatch, every colour stays as the layout defines it.
                if (textSwatch != null) {
                    PaletteContainer.setBackgroundColor((textSwatch.getRgb()));
                    mainlayout.setBackgroundColor(textSwatch.getRgb());
                    txtCategoryName.setTextColor(Color.WHITE);
                    AppName.setTextColor((textSwatch.getBodyTextColor()));
                    btnDownload.setBackgroundColor((textSwatch.getTitleTextColor()));

                    // Status bar colouring exists only from API 21, so older devices skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            Window window = getActivity().getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor((textSwatch.getRgb()));
                        } catch (Exception ex) {
                        }
                    }

                }
            }

            @Override
            public void onError() {

            }
        });

        stickerAdapter = new StickerAdapter(arStickerBean, getActivity());

        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);

    }

    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        public ArrayList<StickerBeans> dataSet;

        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageViewIcon, download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);

                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);

                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);

            }

        }

        public StickerAdapter(ArrayList<StickerBeans> beans, Context context) {

            this.dataSet = beans;

            this.mContext = context;
        }

        @Override

        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);

            return new MyViewHolder(itemView);

        }

        @Override

        public void onBindViewHolder(final MyViewHolder holder, int position) {

            try {

                // BImage is the category folder name, and SImage is this sticker's file name
                // inside it.
                String BImage = dataSet.get(position).getSticker();

                String SImage = dataSet.get(position).getImages();

                BImage = BImage.trim();

                String BImage1 = BImage.replaceAll(" ", "%20");

                holder.imageViewIcon.setTag("" + position);
                // Reset on every bind, because holders are reused and an earlier bind may have
                // hidden the icon.
                holder.download_icon.setVisibility(View.VISIBLE);

                // Rows whose file name contains "Accessories.zip", "favicon" or "promo" get no
                // image here, but their download icon stays visible.
                if (!dataSet.get(position).getImages().contains("Accessories.zip")) {
                    if (!dataSet.get(position).getImages().contains("favicon")) {
                        if (!dataSet.get(position).getImages().contains("promo")) {

                            // Looks in the encoded folder, the same name the receiver unzips into;
                            // for example, "Love%20Birds/heart.png".
                            if (CommonUtilities.isStickersFileFound(BImage1, SImage)) {

                                holder.download_icon.setVisibility(View.GONE);

                                String path = Environment.getExternalStorageDirectory().toString();

                                Uri URI_IMAGE_FILE = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + "Stickers/" + BImage1 + "/" + SImage));
                                holder.imageViewIcon.setImageURI(URI_IMAGE_FILE);
                                Log.e("File Found", " " + SImage);

                            } else {

                                // Not unpacked yet, so the image comes from the server and the
                                // download icon stays visible.
                                Picasso.with(mContext).load(appPrefs.getALLDataURL() + CommonUtilities.Stickers + BImage1 + "/" + SImage).into(holder.imageViewIcon);
                            }

                        }
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override

        public int getItemCount() {

            return dataSet.size();

        }
    }


    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            // Restricts the query to the download this fragment last enqueued.
            DownloadManager.Query complete = new DownloadManager.Query();

            complete.setFilterById(downloadvalue);

            Cursor c = downloadManager.query(complete);

            // If the download has no row, nothing is done and the cursor is only closed.
            if (c.moveToFirst()) {

                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                if (status == DownloadManager.STATUS_SUCCESSFUL) {

                    try {

                        // Hidden only on success; on IOException it comes back below.
                        btnDownload.setVisibility(View.GONE);

                        request.setDescription("Please Wait ...");

                        // Rebuilds the same encoded name Download used, so the temp file and the
                        // target folder match its request.
                        String CategoryName = txtCategoryName.getText().toString().trim();
                        CategoryName = CategoryName.replaceAll(" ", "%20");

                        // The zip is stored without an extension; for example, temp/Love%20Birds
                        // unzips into Stickers/Love%20Birds, the folder onBindViewHolder checks.
                        File file = new File(path + CommonUtilities.SDCardPath + "Stickers/temp/" + CategoryName);
                        CommonUtilities.unzip(file, (path + CommonUtilities.SDCardPath + "Stickers/" + CategoryName));


                        if (!file.delete())

                            request.setDescription("Download Complete");

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Nothing was installed, so the button comes back for another try.
                        btnDownload.setVisibility(View.VISIBLE);
                        btnDownload.setText("Download");
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {

                    request.setDescription("Download failed");
                }
                // The download has ended, so the receiver that Download() registered goes.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    // Unregisters on the same activity that Download registered on, so both places
                    // must keep using one context.
                    FragmentParentActivity.activity.unregisterReceiver(this);
                    receiverRegistered = false;
                }
            }
            c.close();
        }
    };

    private void Download() {

        // Checking if the directory is present or not else creating one

        File pathFile = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Stickers/temp/");

        if (!pathFile.exists())

            pathFile.mkdirs();

        downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);

        String CategoryName = txtCategoryName.getText().toString().trim();
        CategoryName = CategoryName.replaceAll(" ", "%20");
        // For example, "Love Birds" gives base + Stickers + "Love%20Birds/Love%20Birds.zip".
        Uri uri = Uri.parse(appPrefs.getALLDataURL() + CommonUtilities.Stickers + CategoryName + "/" + CategoryName + ".zip");

        request = new DownloadManager.Request(uri);

        // Allows Wi-Fi or mobile data but not roaming, and saves under SDCardPath +
        // "Stickers/temp/" using the encoded category name as the file name.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle(txtCategoryName.getText()).setDescription("Something useful. No, really.").setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "Stickers/temp/", CategoryName);

        // The system notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        downloadvalue = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // A tap while a download runs enqueues again; the receiver is registered once.
        if (!receiverRegistered) {
            FragmentParentActivity.activity.registerReceiver(downloadReceiver, intentFilter);
            receiverRegistered = true;
        }

    }

    @Override

    public void onClick(View v) {

        // Button text changes before the download starts, and only a failed unzip resets it to
        // "Download".
        btnDownload.setText("Please Wait ...");
        Download();
    }
}
