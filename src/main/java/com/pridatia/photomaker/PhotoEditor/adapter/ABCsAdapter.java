/*
 * Lists the letter images of one category. Each row shows the local file when it exists and
 * otherwise loads the remote image with Picasso. Tapping a local item decodes it and passes the
 * bitmap to PhotoEditorFiltersFragment.AddSticker. Tapping a missing item adds its position to
 * stack, a first-in-first-out queue, and calls Download when nothing is running. Only one download
 * is active at a time: request, downloadvalue and currentDownloadingFlag describe it, and the
 * receiver moves the queue on when it ends. Queued positions show a progress overlay on each bind.
 */
package com.pridatia.photomaker.PhotoEditor.adapter;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragment;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.AppPrefs;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.bean.ABCBeans;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ABCsAdapter extends RecyclerView.Adapter<ABCsAdapter.MyViewHolder> {

    public ArrayList<ABCBeans> dataSet;
    /**
     * Category of the item most recently passed to Download, used to build its folder and URL.
     */
    String CategoryName;
    /**
     * Positions waiting to download, with the active download at index 0; onClick checks contains
     * before adding, so a position appears at most once.
     */
    ArrayList<Integer> stack;
    DownloadManager.Request request;
    /**
     * True from the first tap that starts a download until the queue empties, so further taps only
     * enqueue and do not start a second download.
     */
    boolean currentDownloadingFlag = false;
    AppPrefs appPrefs;
    /**
     * Id returned by enqueue for the active download, which the receiver queries.
     */
    long downloadvalue;
    DownloadManager downloadManager;
    private Context mContext;

    // On each finished download, drop it from the queue and start the next one
    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {

        // A successful or failed status advances the queue; a failed position can be tapped again.
        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver queries the active id rather than the id in the broadcast, so a
            // completion broadcast for any download triggers a check. If the active download is
            // still pending or running, its status matches neither case and the receiver stays
            // registered.
            final DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);

            Cursor cursor = downloadManager.query(query);
            // An id the manager no longer knows gives an empty cursor, and nothing changes.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    // The download has ended, so its receiver goes; Download() registers it for
                    // the next.
                    mContext.unregisterReceiver(this);
                    request.setDescription("Please Wait ...");
                    request.setDescription(status == DownloadManager.STATUS_SUCCESSFUL ? "Download Complete" : "Download failed");
                    try {
                        // Drop the ended head, then start the new head. For example, stack [3,
                        // 7] becomes [7] and position 7 downloads next.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            // With the queue empty, clearing the flag lets the next tap start
                            // Download directly.
                            currentDownloadingFlag = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if advancing the queue threw, so progress overlays here and
                        // the category list's state catch up with the files now on disk.
                        notifyDataSetChanged();
                        PhotoEditorFiltersFragment.abCsCategoryAdapter.notifyDataSetChanged();
                    }

                }
            }
            cursor.close();
        }
    };

    /**
     * stack starts empty and the flag false, so no row shows progress until a tap.
     */
    public ABCsAdapter(ArrayList<ABCBeans> data, Context context) {
        this.dataSet = data;
        this.mContext = context;

        appPrefs = new AppPrefs(context);

        stack = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_editor_abc_card_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // The position is stored as a string tag, and onClick parses it back.
        holder.imageViewIcon.setTag("" + listPosition);
        // Reset on every bind because holders are recycled; it is hidden only when the local file
        // exists.
        holder.download_icon.setVisibility(View.VISIBLE);
        if (CommonUtilities.isABCsFileFound(dataSet.get(listPosition).getCategoryName(), dataSet.get(listPosition).getABCs())) {
            holder.download_icon.setVisibility(View.GONE);
            String root = Environment.getExternalStorageDirectory().toString();
            // Same path that Download writes to: external storage root + SDCardPath + "ABCs/" +
            // category + "/" + file name.
            Uri uri = Uri.fromFile(new File(root + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(listPosition).getCategoryName() + "/" + dataSet.get(listPosition).getABCs()));
            holder.imageViewIcon.setImageURI(uri);
        } else {
            // Remote URL: data URL + ABC + category, trimmed and with spaces encoded as %20, + "/"
            // + file name. For example, category " Big Set " becomes "Big%20Set".
            Picasso.with(mContext)
                    .load(appPrefs.getALLDataURL()
                            + CommonUtilities.ABC
                            + dataSet
                            .get(listPosition)
                            .getCategoryName().trim()
                            .replaceAll(" ", "%20")
                            + "/"
                            + dataSet.get(listPosition).getABCs())
                    .into(holder.imageViewIcon);
        }

        // Set in both directions because a recycled holder may still show another row's overlay.
        if (stack.contains(listPosition)) {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);
        }


        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int position = Integer.parseInt(view.getTag().toString());
                    if (CommonUtilities.isABCsFileFound(dataSet.get(listPosition).getCategoryName(), dataSet.get(position).getABCs())) {
                        Bitmap bmap = null;
                        String root = Environment.getExternalStorageDirectory().toString();
                        Uri uri = Uri.fromFile(new File(root + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(position).getCategoryName() + "/" + dataSet.get(position).getABCs()));
                        // Decodes the local file through the content resolver into a bitmap for
                        // the editor.
                        bmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                        PhotoEditorFiltersFragment.AddSticker(bmap);
                    } else {
                        // Example: tapping 3 while idle gives stack [3], sets the flag and
                        // downloads 3. Tapping 7 then gives [3, 7] with no new download. Tapping 7
                        // again leaves the stack unchanged.
                        if (!stack.contains(position)) {
                            stack.add(position);
                        }
                        if (currentDownloadingFlag == false) {
                            currentDownloadingFlag = true;
                            Download(position);
                        }
                        // The overlay is shown at once instead of waiting for the next bind.
                        holder.LL_Progress.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    // Decode or download errors are printed and swallowed, so the tap has no other
                    // effect.
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * Caches the three views of the card layout so binding does not search the view tree again.
     */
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

    /**
     * Enqueues one file with DownloadManager into the same external path the bind code checks,
     * then registers the completion receiver on mContext, the activity hosting the list.
     */
    private void Download(int position) {
        CategoryName = dataSet.get(position).getCategoryName();
        // The destination folder is created first; the result of mkdirs is not checked.
        File folder = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "ABCs/" + CategoryName + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // URL built the same way as the Picasso URL in onBindViewHolder.
        Uri Download_Uri = Uri.parse(appPrefs.getALLDataURL() + CommonUtilities.ABC + CategoryName.trim().replaceAll(" ", "%20") + "/" + dataSet.get(position).getABCs());

        request = new DownloadManager.Request(Download_Uri);
        // Allowed over Wi-Fi or mobile data, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle("ABCs Downloading");
        request.setDescription("Something useful. No, really.");

        request.setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "ABCs/" + CategoryName + "/", dataSet.get(position).getABCs());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The enqueue id is kept so the receiver can query this download's status.
        downloadvalue = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on each Download call; the receiver unregisters itself when the download
        // ends, which keeps one registration for the active download.
        mContext.registerReceiver(BackgrounddownloadReceiver, intentFilter);
    }

}
