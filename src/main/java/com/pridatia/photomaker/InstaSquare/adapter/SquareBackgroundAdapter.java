/*
 * Shows background thumbnails and loads a chosen one into the main fragment. A thumbnail comes
 * from a file under external storage if one exists, otherwise Picasso fetches it from the remote
 * URL. Tapping a local file decodes it into SquareMainFragment.imageViewBlur and
 * CommonUtilities.BlurBitmap. Tapping a missing one adds its position to a queue. DownloadManager
 * fetches the queue one item at a time. On each completion the broadcast receiver advances the
 * queue and refreshes the rows, so the download icons and progress overlays follow the queue and
 * the files on disk.
 */
package com.pridatia.photomaker.InstaSquare.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatia.photomaker.InstaSquare.activities.FragmentParentActivity;
import com.pridatia.photomaker.InstaSquare.fragments.SquareMainFragment;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.AppPrefs;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.activities.MainActivity;
import com.pridatia.photomaker.bean.BackgroundBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SquareBackgroundAdapter extends RecyclerView.Adapter<SquareBackgroundAdapter.MyViewHolder> {

    /**
     * Positions kept in stack index into this list, so its order must not change while downloads
     * are queued.
     */
    public ArrayList<BackgroundBean> dataSet;

    private Context mContext;
    private Activity activity;

    /**
     * Static, so every new adapter overwrites them in its constructor.
     */
    private static int DisplayWidth;
    private static int DisplayHeight;

    /**
     * Reassigned by each Download call; the receiver always works on the latest manager and
     * request.
     */
    DownloadManager downloadManager;
    DownloadManager.Request request;
    String pipname;
    AppPrefs appPrefs;

    /**
     * True while a download is in progress; while it is set, taps only add to the queue.
     */
    boolean currentDownloadingFlag = false;
    /**
     * Id returned by enqueue for the current download; the receiver queries status by this id.
     */
    long downloadvalue;
    /**
     * FIFO queue of positions; the head is downloading, and every queued row shows the progress
     * overlay.
     */
    ArrayList<Integer> stack;


    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query q = new DownloadManager.Query();
            // The status looked up is that of the current id, whichever download the broadcast was
            // about.
            q.setFilterById(downloadvalue);

            Cursor c = downloadManager.query(q);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    // The download has ended, so its receiver goes; Download() registers it for
                    // the next.
                    FragmentParentActivity.activity.unregisterReceiver(this);
                    request.setDescription("Please Wait ...");
                    request.setDescription(status == DownloadManager.STATUS_SUCCESSFUL ? "Download Complete" : "Download failed");


                    try {

                        // On success or failure the head is dropped and the next queued position
                        // starts; a failed position can be tapped again. An empty queue clears the
                        // flag so the next tap starts a new download.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs in finally so rows recheck file presence and queue membership even
                        // if starting the next download throws.
                        notifyDataSetChanged();
                    }
                }

            }
            // The cursor is closed whether or not a row was found.
            c.close();
        }
    };

    public SquareBackgroundAdapter(ArrayList<BackgroundBean> BackgdataSet, Context context) {
        this.dataSet = BackgdataSet;
        this.mContext = context;

        appPrefs = new AppPrefs(mContext);
        stack = new ArrayList<>();
        // The context must be an Activity; any other Context throws ClassCastException here.
        activity = (Activity) mContext;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();
        DisplayHeight = display.getHeight();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        ImageView imageView = holder.imageViewIcon;
        // The position is kept as a string tag, and the click listener parses it back.
        imageView.setTag("" + listPosition);
        String pipcategory = dataSet.get(listPosition).getCategoryName();

        pipcategory = pipcategory.trim();

        // Reset to visible on every bind because holders are recycled, then hidden when the file
        // exists.
        holder.download_icon.setVisibility(View.VISIBLE);
        if (CommonUtilities.isFileFound(pipcategory, dataSet.get(listPosition).getImageName())) {
            holder.download_icon.setVisibility(View.GONE);

            String extr = Environment.getExternalStorageDirectory().toString();
            Uri imageUri = Uri.fromFile(new File(extr + CommonUtilities.SDCardPath + pipcategory + "/" + dataSet.get(listPosition).getImageName()));
            holder.imageViewIcon.setImageURI(imageUri);

        } else {


            // The remote URL uses the untrimmed category name, while the local path uses the
            // trimmed one; thumbnails are center-cropped to 100x100.
            Picasso.with(mContext).load(appPrefs.getDownloadURL() + dataSet.get(listPosition).getCategoryName() + "/" + dataSet.get(listPosition).getImageName()).resize(100, 100).centerCrop()
                    .into(holder.imageViewIcon);

        }

        // The overlay follows queue membership, so rebinding after notifyDataSetChanged clears it
        // for finished items.
        if (stack.contains(listPosition)) {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);

        }


        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    int pos = Integer.parseInt(v.getTag().toString());
                    String category = dataSet.get(pos).getCategoryName();
                    category = category.trim();

                    if (CommonUtilities.isFileFound(category, dataSet.get(pos).getImageName())) {
                        String extr = Environment.getExternalStorageDirectory().toString();
                        Uri imageUri = Uri.fromFile(new File(extr + CommonUtilities.SDCardPath + category + "/" + dataSet.get(pos).getImageName()));

                        CommonUtilities.BlurBitmap =
                                MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri);

                        // The shown copy is a DisplayWidth square whatever the source aspect: on a
                        // 1080 px wide display it is 1080x1080.
                        SquareMainFragment.imageViewBlur.setImageBitmap(Bitmap.createScaledBitmap(CommonUtilities.BlurBitmap, DisplayWidth, DisplayWidth, true));

                        // The stored copy is 10% per side with integer division and no filtering:
                        // 1000x805 becomes 100x80.
                        CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(CommonUtilities.BlurBitmap, (CommonUtilities.BlurBitmap.getWidth() * 10) / 100, (CommonUtilities.BlurBitmap.getHeight() * 10) / 100, false);
                    } else {

                        // Repeated taps on the same missing item do not queue it twice.
                        if (!stack.contains(pos)) {
                            stack.add(pos);
                        }

                        // A download starts only when none is running; otherwise the receiver
                        // starts this one when it reaches the head.
                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;

                            Download(pos);

                        }


                        // Shows the overlay at once without waiting for a rebind.
                        holder.LL_Progress.setVisibility(View.VISIBLE);

                    }


                } catch (Exception e) {
                    // Failures such as a bad tag or a failed decode are printed, and the tap has
                    // no further effect.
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
        ImageView imageViewIcon;
        ImageView download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);

            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }


    /**
     * Creates the category folder, then downloads base URL + trimmed category + "/" + image name.
     * It saves to the same external-storage path that onBindViewHolder later reads, so the next
     * bind finds the file.
     */
    private void Download(int pos) {
        pipname = dataSet.get(pos).getCategoryName();
        pipname = pipname.trim();
        File SDCardRoot_pip = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + pipname + "/");
        if (!SDCardRoot_pip.exists()) {
            SDCardRoot_pip.mkdirs();
        }

        // Gets the service through the static MainActivity.activity, not through this adapter's
        // context.
        downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(appPrefs.getDownloadURL() + pipname + "/" + dataSet.get(pos).getImageName());


        request = new DownloadManager.Request(Download_Uri);
        // Allows Wi-Fi or mobile data but not roaming; the notification stays visible while the
        // download runs.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(pipname)
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + pipname + "/", dataSet.get(pos).getImageName());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //downloadvalue is reference id
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // The receiver is registered on FragmentParentActivity.activity each time a download
        // starts, and unregistered when it ends.
        FragmentParentActivity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
    }


}
