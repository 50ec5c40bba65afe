/*
 * Shows one sticker category's preview and sticker grid, and downloads and unpacks that category's
 * zip archive on request. The views are found in onCreateView and kept in static fields, so the
 * static BindStickerDataByCategory can fill them, but only after a view has been created. A tap on
 * the download button enqueues the archive with DownloadManager and registers a completion
 * receiver. When the download ends, the receiver unzips the file from the temp folder into the
 * category folder and removes it. The grid adapter then shows locally unpacked stickers from disk
 * and fetches the rest from the server.
 */
package com.pridatia.photomaker.PhotoEditor.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pridatia.photomaker.PhotoEditor.activities.PhotoEditorActivity;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.AppPrefs;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.adapter.DatabaseAdapter;
import com.pridatia.photomaker.bean.StickerBeans;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StickersDownloadFragment extends Fragment implements View.OnClickListener {
    /**
     * Read once when the class loads; the receiver builds the temp file path and the unzip target
     * from this root.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    static AppPrefs appPrefs;
    static DatabaseAdapter databaseAdapter;
    static RecyclerView Sticker_Detail_Recycler_View;

    static GridLayoutManager layoutManager;
    static StickerAdapter stickerAdapter;

    static FrameLayout PaletteContainer;
    static ImageView PreviewIcon;
    static TextView txtCategoryName, AppName;

    public static Button btnDownload;

    static ArrayList<StickerBeans> arStickerBean;
    static Context context;
    static Activity activity;
    static LinearLayout mainlayout;
    LinearLayout LL_Done;
    /**
     * Id returned by the latest enqueue; the receiver queries only this id, so a second tap
     * replaces the id of an earlier download.
     */
    long downloadvalue;
    /**
     * Guards the receiver against double registration; the receiver clears it once it unregisters
     * itself.
     */
    boolean receiverRegistered;
    DownloadManager downloadManager;
    /**
     * Kept so the receiver can update the description on this same Request object after the
     * download ends.
     */
    DownloadManager.Request request;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewDownloadFragment = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);


        // If any setup step throws, the trace is printed and the inflated view is still returned,
        // possibly only partly bound.
        try {
            getActivity().setTitle("Sticker Download");

            databaseAdapter = new DatabaseAdapter(getActivity());
            appPrefs = new AppPrefs(getActivity());
            FindControls(viewDownloadFragment);
            // The static context and activity are set here, so BindStickerDataByCategory and the
            // palette callback work only after this runs.
            StickersDownloadFragment.context = getActivity();
            activity = getActivity();
            AddContainer(viewDownloadFragment);
            return viewDownloadFragment;
        } catch (Exception e) {
            e.printStackTrace();
            return viewDownloadFragment;
        }
    }

    private void AddContainer(View view) {
        try {
            final RelativeLayout adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            // The ad view is built in code and joins the layout only when an ad loads; on a load
            // failure the container keeps whatever it already holds.
            final NativeExpressAdView nativeAdView = new NativeExpressAdView(getActivity());
            nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            nativeAdView.setAdSize(new AdSize(360, 320));
            nativeAdView.setAdUnitId("" + CommonUtilities.AM_NATIVE_BIG_HOME);


            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest request = builder.addTestDevice(CommonUtilities.TestDeviceID).build();

            nativeAdView.loadAd(request);

            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Clearing the container first means that a later load puts exactly one ad
                        // view in it.
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(nativeAdView);
                        Log.e("NativeAddStatus", "Loded");
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            });
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Caches the views in static fields so static code can reach them, and routes button clicks to
     * this fragment's onClick.
     */
    private void FindControls(View viewDownloadFragment) {
        PreviewIcon = (ImageView) viewDownloadFragment.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) viewDownloadFragment.findViewById(R.id.txtCategoryName);
        AppName = (TextView) viewDownloadFragment.findViewById(R.id.AppName);
        btnDownload = (Button) viewDownloadFragment.findViewById(R.id.btnDownload);
        PaletteContainer = (FrameLayout) viewDownloadFragment.findViewById(R.id.PaletteContainer);
        Sticker_Detail_Recycler_View = (RecyclerView) viewDownloadFragment.findViewById(R.id.Sticker_Detail_Recycler_View);
        TextView txtHeaderName = (TextView) viewDownloadFragment.findViewById(R.id.txtHeaderName);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Rochester-Regular.ttf");
        txtHeaderName.setTypeface(typeface);
        mainlayout = (LinearLayout) viewDownloadFragment.findViewById(R.id.mainlayout);
        LL_Done = (LinearLayout) viewDownloadFragment.findViewById(R.id.LL_Done);
        // Hidden at creation; nothing in this class shows it again.
        LL_Done.setVisibility(View.GONE);
        btnDownload.setOnClickListener(this);

    }

    /**
     * Needs a created view, since it uses the static views, context and adapter set in
     * onCreateView. The first bean's sticker name becomes the category title, so an empty result
     * from getStickerByCategory makes get(0) throw.
     */
    public static void BindStickerDataByCategory(String stickerCategory) {
        layoutManager = new GridLayoutManager(context, 5);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean = new ArrayList<>();
        arStickerBean.addAll(databaseAdapter.getStickerByCategory(stickerCategory));
        // Download() and the receiver later read this text back to rebuild the archive name, so it
        // must keep the category name.
        txtCategoryName.setText(arStickerBean.get(0).getSticker());

        // Spaces in the name are encoded; for "Love Hearts" the URL ends in Stickers base plus
        // "Love%20Hearts/promo.jpg".
        Picasso.with(context).load(appPrefs.getALLDataURL() + CommonUtilities.Stickers + arStickerBean.get(0).getSticker().trim().replaceAll(" ", "%20") + "/promo.jpg").into(PreviewIcon, new Callback() {
            @Override
            public void onSuccess() {
                // Picasso has just set the loaded image on PreviewIcon, so its drawable holds the
                // bitmap used for palette extraction.
                Bitmap bitmap = ((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap();
                Palette.Swatch darkMutedSwatch = Palette.from(bitmap).generate().getDarkMutedSwatch();

                // When the image has no dark muted swatch, the header keeps its layout colours.
                if (darkMutedSwatch != null) {
                    PaletteContainer.setBackgroundColor(darkMutedSwatch.getRgb());
                    txtCategoryName.setTextColor(Color.WHITE);
                    AppName.setTextColor(darkMutedSwatch.getBodyTextColor());
                    btnDownload.setBackgroundColor(darkMutedSwatch.getTitleTextColor());
                    // Status bar colouring needs API 21 or higher; older devices only get the
                    // header colours.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            android.view.Window window = activity.getWindow();
                            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(darkMutedSwatch.getRgb());
                        } catch (Exception ex) {
                        }


                    }
                }
            }

            @Override
            public void onError() {

            }
        });
        // The adapter holds the same list object as arStickerBean, not a copy.
        stickerAdapter = new StickerAdapter(arStickerBean, context);
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);
    }

    /**
     * Fires for every ACTION_DOWNLOAD_COMPLETE broadcast, but it reads the status of downloadvalue
     * only.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //check status of the download
            DownloadManager.Query ImageDownloadQuery = new DownloadManager.Query();

            ImageDownloadQuery.setFilterById(downloadvalue);
            Cursor cursor = downloadManager.query(ImageDownloadQuery);
            // An empty cursor, such as a download that was removed, skips all handling and keeps
            // the receiver registered.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        btnDownload.setVisibility(View.GONE);
                        request.setDescription("Please Wait ...");
                        String strCTitle = txtCategoryName.getText().toString().trim();
                        // Rebuilds the same encoded name that Download() gave the destination
                        // file, so both must be derived the same way.
                        strCTitle = strCTitle.replaceAll(" ", "%20");

                        // The temp file has no .zip extension: for "Love Hearts" it is
                        // Stickers/temp/Love%20Hearts, unpacked into Stickers/Love%20Hearts.
                        File externalFile = new File(path + CommonUtilities.SDCardPath + "Stickers/temp/" + strCTitle);
                        CommonUtilities.unzip(externalFile, path + CommonUtilities.SDCardPath + "Stickers/" + strCTitle);
                        boolean fileDeleted = externalFile.delete();
                        btnDownload.setText("Free");
                        // The button reappears only if the zip could not be deleted; after a clean
                        // delete it stays hidden.
                        if (!fileDeleted) {
                            request.setDescription("Download Complete");
                            btnDownload.setVisibility(View.VISIBLE);
                            btnDownload.setText("Free");
                        }
                    } catch (IOException ev) {
                        ev.printStackTrace();
                        btnDownload.setVisibility(View.VISIBLE);
                        btnDownload.setText("Free");
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    request.setDescription("Download failed");
                    btnDownload.setVisibility(View.VISIBLE);
                    btnDownload.setText("Free");
                }
                // The download has ended, so the receiver that Download() registered goes.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    PhotoEditorActivity.activity.unregisterReceiver(this);
                    receiverRegistered = false;
                }
            }
            // The cursor is closed on every path, including when no row matched.
            cursor.close();
        }

    };

    //Download
    private void Download() {
        // Makes sure the temp folder exists before DownloadManager writes into it.
        File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Stickers/temp/");
        if (!file.exists()) {
            file.mkdirs();
        }
        downloadManager = (DownloadManager) PhotoEditorActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        String strCTitle = txtCategoryName.getText().toString().trim().replaceAll(" ", "%20");
        // Example: a category titled "Love Hearts" gives base plus Stickers plus
        // "Love%20Hearts/Love%20Hearts.zip".
        Uri uri = Uri.parse(appPrefs.getALLDataURL() + CommonUtilities.Stickers + strCTitle + "/" + strCTitle + ".zip");
        request = new DownloadManager.Request(uri);
        // Allows Wi-Fi or mobile data but not roaming; the notification stays visible during the
        // download and after it ends.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(txtCategoryName.getText())
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "Stickers/temp/", strCTitle);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadvalue = downloadManager.enqueue(request);

        IntentFilter filterDownloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A tap while a download runs enqueues again; the receiver is registered once.
        if (!receiverRegistered) {
            PhotoEditorActivity.activity.registerReceiver(downloadReceiver, filterDownloadFilter);
            receiverRegistered = true;
        }
        // The button stays visible during the download; the receiver decides whether to hide it
        // afterwards.
        btnDownload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The text shows waiting status until the receiver sets it to "Free".
        btnDownload.setText("Please Wait ...");
        Download();

    }

    /**
     * Static nested class that still reads the outer fragment's static appPrefs for remote URLs,
     * so it needs onCreateView to have run.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
        public ArrayList<StickerBeans> dataSet;
        private Context mContext;

        public StickerAdapter(ArrayList<StickerBeans> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            /**
             * download_icon marks stickers that are not yet on disk.
             */
            ImageView imageViewIcon, download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }

        @Override
        public StickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);

            return new StickerAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final StickerAdapter.MyViewHolder holder, final int listPosition) {

            try {
                String Stickers = dataSet.get(listPosition).getSticker();
                String Images = dataSet.get(listPosition).getImages();
                Stickers = Stickers.trim();
                String StickersEncoded = Stickers.replaceAll(" ", "%20");
                // Tags the icon with its list position as a string; no code in this class reads
                // that tag.
                holder.imageViewIcon.setTag("" + listPosition);
                // Every bind first resets the icon to visible, so a recycled holder does not keep
                // a hidden state from an earlier row.
                holder.download_icon.setVisibility(View.VISIBLE);
                // Image names containing "Accessories.zip", "favicon" or "promo" are archive or
                // preview entries, so no image is loaded for them.
                if (dataSet.get(listPosition).getImages().contains("Accessories.zip") || dataSet.get(listPosition).getImages().contains("favicon") || dataSet.get(listPosition).getImages().contains("promo")) {

                } else {

                    // Looks for the unpacked sticker under the same encoded category folder that
                    // the receiver unzips into.
                    if (CommonUtilities.isStickersFileFound(StickersEncoded, Images)) {
                        holder.download_icon.setVisibility(View.GONE);
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.SDCardPath + "Stickers/" + StickersEncoded + "/" + Images);
                        Uri uri = Uri.fromFile(file);
                        // A local file is shown straight from disk, with no network fetch.
                        holder.imageViewIcon.setImageURI(uri);
                        Log.e("File Found", " " + Images);


                    } else {

                        // No local copy exists, so the sticker is fetched from the server's folder
                        // for its encoded category and the download icon stays visible.
                        Picasso.with(mContext).load(appPrefs.getALLDataURL() + CommonUtilities.Stickers + StickersEncoded + "/" + Images).into(holder.imageViewIcon);


                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Counts every entry, including the preview and archive entries that are bound without
            // an image.
            return dataSet.size();
        }
    }
}
