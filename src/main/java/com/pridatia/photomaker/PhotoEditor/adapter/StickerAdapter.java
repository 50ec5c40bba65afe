/*
 * Lists sticker images for categories already on local storage. onBindViewHolder shows each image
 * from external root + SDCardPath + "Stickers/" + category + "/" + image and hides the download
 * icon. A tap checks the file again with isStickersFileFound; if it exists, the tap decodes it and
 * passes the bitmap to PhotoEditorFiltersFragment.AddSticker. This adapter starts no downloads.
 */
package com.pridatia.photomaker.PhotoEditor.adapter;

import android.content.Context;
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
import com.pridatia.photomaker.bean.StickerBeans;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

    public ArrayList<StickerBeans> dataSet;
    AppPrefs appPrefs;
    private Context mContext;

    public StickerAdapter(ArrayList<StickerBeans> data, Context context) {
        this.dataSet = data;
        this.mContext = context;

        appPrefs = new AppPrefs(context);


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        holder.imageViewIcon.setTag("" + listPosition);
        // The folder name is the category trimmed with spaces replaced by %20, so "Love Hearts" is
        // read from "Love%20Hearts"; onClick builds the same form.
        String cate = dataSet.get(listPosition).getSticker().trim().replaceAll(" ", "%20");

        // Always hidden because images here are read only from local storage.
        holder.download_icon.setVisibility(View.GONE);

        String root = Environment.getExternalStorageDirectory().toString();
        Uri imageUri = Uri.fromFile(new File(root + CommonUtilities.SDCardPath + "Stickers/" + cate + "/" + dataSet.get(listPosition).getImages()));
        holder.imageViewIcon.setImageURI(imageUri);


        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uses the listPosition captured at bind time rather than the view tag.
                    String cate1 = dataSet.get(listPosition).getSticker();
                    String images = dataSet.get(listPosition).getImages();
                    cate1 = cate1.trim();
                    cate1 = cate1.replaceAll(" ", "%20");
                    // When the file is missing, the tap does nothing.
                    if (CommonUtilities.isStickersFileFound(cate1, images)) {
                        Bitmap bmap = null;
                        String root = Environment.getExternalStorageDirectory().toString();
                        Uri imageUri = Uri.fromFile(new File(root + CommonUtilities.SDCardPath + "Stickers/" + cate1 + "/" + dataSet.get(listPosition).getImages()));
                        bmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri);
                        PhotoEditorFiltersFragment.AddSticker(bmap);
                    }

                } catch (Exception e) {
                    // Decode errors are printed and the tap is ignored.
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
     * Holds the same view ids as ABCsAdapter's holder, because both inflate cards with the same
     * ids.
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

}
