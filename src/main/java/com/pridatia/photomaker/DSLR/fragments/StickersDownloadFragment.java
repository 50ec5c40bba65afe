/*
 * Shows one sticker category: a promo image whose colours tint the header, button and status bar,
 * a five-column grid of sticker thumbnails, a native ad, and a button that downloads and unpacks
 * the category's zip. Views and data live in static fields, so the static
 * BindStickerDataByCategory works only after onCreateView has run FindControls and set context,
 * appPrefs and databaseAdapter. The category name in txtCategoryName, with spaces turned into %20,
 * builds the download URL, the temp file name and the unzip folder. Download and the receiver must
 * therefore derive it the same way. Download registers the receiver, and the receiver unregisters
 * itself once the download succeeds or fails.
 */
package com.pridatia.photomaker.DSLR.fragments;

import android.app.Activity;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pridatia.photomaker.DSLR.activities.DSLRFilterMainActivity;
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
    public static Button btnDownload;
    static LinearLayout mainlayout;
    static Context context;
    static AppPrefs appPrefs;
    static DatabaseAdapter databaseAdapter;
    static ArrayList<StickerBeans> arStickerBean;
    static RecyclerView Sticker_Detail_Recycler_View;
    static GridLayoutManager layoutManager;
    static StickerAdapter stickerAdapter;
    static ImageView PreviewIcon;
    static Activity activity;
    static TextView txtCategoryName;
    static TextView AppName;
    static FrameLayout PaletteContainer;
    /**
     * The external storage root, which is prefixed to CommonUtilities.SDCardPath to form the temp
     * and sticker folders.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    LinearLayout LL_Done;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    long downloadvalue;
    boolean receiverRegistered;
    /**
     * Runs on ACTION_DOWNLOAD_COMPLETE and checks the status of the id that Download stored last.
     * For example, if two downloads were enqueued, only the second id is queried.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);

            Cursor cursor = downloadManager.query(query);

            // If the manager has no row for the id, the status is not read and only the cursor is
            // closed.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

                int status = cursor.getInt(columnIndex);

                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        btnDownload.setVisibility(View.GONE);
                        request.setDescription("Please Wait ...");
                        String Category = txtCategoryName.getText().toString().trim();
                        // The name is encoded as Download encoded it. For example, "Love Birds"
                        // becomes "Love%20Birds", so the zip read is Stickers/temp/Love%20Birds
                        // and it is unpacked into Stickers/Love%20Birds.
                        Category = Category.replaceAll(" ", "%20");
                        File src = new File(path + CommonUtilities.SDCardPath + "Stickers/temp/" + Category);
                        CommonUtilities.unzip(src, path + CommonUtilities.SDCardPath + "Stickers/" + Category);

                        // The button stays hidden when the temp zip is deleted, and it comes back
                        // with "Free" when the delete fails.
                        boolean isremove = src.delete();
                        btnDownload.setText("Free");
                        if (!isremove) {
                            request.setDescription("Download Complete");
                            btnDownload.setVisibility(View.VISIBLE);
                            btnDownload.setText("Free");
                        }


                    } catch (IOException e) {
                        // If unzipping fails, the button is shown again so the user can retry.
                        e.printStackTrace();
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
                    DSLRFilterMainActivity.activity.unregisterReceiver(this);
                    receiverRegistered = false;
                }
            }
            cursor.close();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Exceptions during setup are only printed, so the inflated view is returned even if setup
        // fails partway.
        View view = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);
        try {
            getActivity().setTitle("Sticker Download");
            databaseAdapter = new DatabaseAdapter(getActivity());
            appPrefs = new AppPrefs(getActivity());
            FindControls(view);
            context = getActivity();
            activity = getActivity();
            AddContainer(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Adds a 360x320 native ad to adViewContainer only after it loads, first removing anything
     * already in the container. Failures are ignored and leave the container as it is.
     */
    private void AddContainer(View view) {
        try {
            final RelativeLayout adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            final NativeExpressAdView nativeAdView = new NativeExpressAdView(getActivity());
            nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            nativeAdView.setAdSize(new AdSize(360, 320));
            nativeAdView.setAdUnitId("" + CommonUtilities.AM_NATIVE_BIG_HOME);
            AdRequest.Builder builder = new AdRequest.Builder();


            nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
            nativeAdView.setAdListener(new AdListener() {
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

    /**
     * Stores view references in the static fields that the static binder and the receiver use,
     * applies the asset font to the header and hides LL_Done.
     */
    private void FindControls(View view) {
        PreviewIcon = (ImageView) view.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
        AppName = (TextView) view.findViewById(R.id.AppName);
        btnDownload = (Button) view.findViewById(R.id.btnDownload);
        PaletteContainer = (FrameLayout) view.findViewById(R.id.PaletteContainer);
        Sticker_Detail_Recycler_View = (RecyclerView) view.findViewById(R.id.Sticker_Detail_Recycler_View);
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Rochester-Regular.ttf");
        txtHeaderName.setTypeface(font);

        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.GONE);

        btnDownload.setOnClickListener(this);
    }

    /**
     * The category title and promo URL come from the first row returned, so an empty result throws
     * at get(0). The promo URL is base URL + Stickers + encoded name + "/promo.jpg".
     */
    public static void BindStickerDataByCategory(String CategoryName) {
        layoutManager = new GridLayoutManager(context, 5);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean = new ArrayList<>();
        arStickerBean.addAll(databaseAdapter.getStickerByCategory(CategoryName));

        txtCategoryName.setText(arStickerBean.get(0).getSticker());
        String THumbnailPath = appPrefs.getALLDataURL() + CommonUtilities.Stickers + arStickerBean.get(0).getSticker().trim().replaceAll(" ", "%20") + "/promo.jpg";

        // Picasso loads the promo asynchronously, so the colours change after the grid adapter
        // below has already been set.
        Picasso.with(context).load(THumbnailPath).into(PreviewIcon, new Callback() {
            @Override
            public void onSuccess() {
                // Colours come from the dark muted swatch of the loaded promo. When Palette finds
                // no such swatch, the default colours stay.
                Palette palette = Palette.from(((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap()).generate();

                Palette.Swatch swatch = palette.getDarkMutedSwatch();


                if (swatch != null) {
                    PaletteContainer.setBackgroundColor(swatch.getRgb());
                    txtCategoryName.setTextColor(Color.WHITE);
                    AppName.setTextColor(swatch.getBodyTextColor());
                    btnDownload.setBackgroundColor(swatch.getTitleTextColor());

                    // Status bar colouring is applied only on API 21 and later, and any error
                    // there is ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            Window window = activity.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(swatch.getRgb());
                        } catch (Exception e) {
                        }

                    }

                }
            }

            @Override
            public void onError() {

            }
        });
        stickerAdapter = new StickerAdapter(arStickerBean, context);
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);
    }

    /**
     * Enqueues the category zip with DownloadManager. The URL is base + Stickers + name + "/" +
     * name + ".zip", and the destination file in Stickers/temp/ takes the encoded name with no
     * extension.
     */
    private void Download() {
        File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Stickers/temp/");
        if (!file.exists()) {
            // The temp folder is created first so the destination directory exists before the
            // download is enqueued.
            file.mkdirs();
        }
        downloadManager = (DownloadManager) DSLRFilterMainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        String CategoryName = txtCategoryName.getText().toString().trim();
        CategoryName = CategoryName.replaceAll(" ", "%20");

        Uri uri = Uri.parse(appPrefs.getALLDataURL() + CommonUtilities.Stickers + CategoryName + "/" + CategoryName + ".zip");
        request = new DownloadManager.Request(uri);
        // Wi-Fi and mobile networks are allowed but not roaming, and a notification is shown when
        // the download finishes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(txtCategoryName.getText())
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "Stickers/temp/", CategoryName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The returned id is the one the receiver filters its status query by.
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A tap while a download runs enqueues again; the receiver is registered once.
        if (!receiverRegistered) {
            DSLRFilterMainActivity.activity.registerReceiver(downloadReceiver, intentFilter);
            receiverRegistered = true;
        }
        btnDownload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The only view given this listener is btnDownload, so every click starts a download.
        btnDownload.setText("Please Wait ...");
        Download();
    }

    /**
     * Binds each StickerBeans row to a grid cell. It shows the local file when CommonUtilities
     * reports it present and otherwise loads the remote image with Picasso.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        public ArrayList<StickerBeans> dataSet;
        private Context mContext;

        public StickerAdapter(ArrayList<StickerBeans> data, Context context) {
            this.dataSet = data;

            this.mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int listPosition) {
            try {
                String CategoryName = dataSet.get(listPosition).getSticker();
                String StickersName=dataSet.get(listPosition).getImages();
                CategoryName = CategoryName.trim();

                String Category = CategoryName.replaceAll(" ", "%20");
                // The position is stored as a string tag on the image view.
                holder.imageViewIcon.setTag("" + listPosition);
                // The download icon is reset to visible on every bind because holders are
                // recycled, and it is hidden only when a local file is used.
                holder.download_icon.setVisibility(View.VISIBLE);


                // Rows whose image name contains "Accessories.zip", "favicon" or "promo" get no
                // image and keep the download icon.
                if (!dataSet.get(listPosition).getImages().contains("Accessories.zip")&&!dataSet.get(listPosition).getImages().contains("favicon")&&!dataSet.get(listPosition).getImages().contains("promo")) {
                    if (CommonUtilities.isStickersFileFound(Category,StickersName))
                    {
                        holder.download_icon.setVisibility(View.GONE);
                        String path = Environment.getExternalStorageDirectory().toString();
                        // For example, category "Love%20Birds" with image "a.png" reads
                        // Stickers/Love%20Birds/a.png under the external storage root.
                        Uri u = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + "Stickers/" + Category + "/" + StickersName));
                        holder.imageViewIcon.setImageURI(u);
                        Log.e("File Found", " " + StickersName);
                    } else {
                        // The remote URL uses the static appPrefs, so the fragment must have been
                        // created before the adapter binds.
                        String THumbnailPath = appPrefs.getALLDataURL() + CommonUtilities.Stickers + Category + "/" + StickersName;
                        Picasso.with(mContext).load(THumbnailPath).into(holder.imageViewIcon);
                    }
                }
            } catch (Exception e) {
                // Any bind error is printed and the cell is left as it was.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Caches the sticker image and the download icon for one grid cell.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }
    }

}
