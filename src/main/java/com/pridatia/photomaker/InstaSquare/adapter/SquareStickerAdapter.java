/*
 * Shows stickers already saved under external storage in Stickers/<sticker>/<image> and adds a
 * tapped one to the main fragment. Nothing is downloaded here: the download icon stays hidden and
 * every thumbnail comes from the local file. A tap checks again that the file exists, decodes it
 * at full size and passes the bitmap to SquareMainFragment.AddSticker.
 */
package com.pridatia.photomaker.InstaSquare.adapter;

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

import com.pridatia.photomaker.InstaSquare.fragments.SquareMainFragment;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.AppPrefs;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.bean.StickerBeans;

import java.io.File;
import java.util.ArrayList;

public class SquareStickerAdapter extends RecyclerView.Adapter<SquareStickerAdapter.MyViewHolder> {

    public ArrayList<StickerBeans> dataSet;
    private Context mContext;
    AppPrefs appPrefs;

    public SquareStickerAdapter(ArrayList<StickerBeans> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        appPrefs = new AppPrefs(mContext);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        ImageView imageView = holder.imageViewIcon;
        imageView.setTag("" + listPosition);
        String pipcategory = dataSet.get(listPosition).getSticker();
        // Spaces become %20, so "Love Cards" is looked for in the folder "Love%20Cards"; the click
        // handler applies the same rule.
        pipcategory = pipcategory.trim().replaceAll(" ", "%20");

        // Always hidden, because this adapter only lists local files.
        holder.download_icon.setVisibility(View.GONE);


        String extr = Environment.getExternalStorageDirectory().toString();
        // The image name is used exactly as stored, with no trimming or encoding.
        Uri imageUri = Uri.fromFile(new File(extr + CommonUtilities.SDCardPath + "Stickers/" + pipcategory + "/" + dataSet.get(listPosition).getImages()));
        holder.imageViewIcon.setImageURI(imageUri);

        // A new listener is made on each bind and uses the captured listPosition, not the tag.
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String sticker = dataSet.get(listPosition).getSticker();
                    String images = dataSet.get(listPosition).getImages();

                    sticker = sticker.trim();
                    sticker = sticker.replaceAll(" ", "%20");

                    // If the file has gone, the tap does nothing.
                    if (CommonUtilities.isStickersFileFound(sticker, images)) {
                        String extr1 = Environment.getExternalStorageDirectory().toString();
                        Uri imageUri1 = Uri.fromFile(new File(extr1 + CommonUtilities.SDCardPath + "Stickers/" + sticker + "/" + dataSet.get(listPosition).getImages()));

                        // Decodes at full resolution through the content resolver; no downscaling
                        // is done before AddSticker.
                        Bitmap bitmap =
                                MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri1);


                        SquareMainFragment.AddSticker(bitmap);
                    }


                } catch (Exception e) {
                    // Failures to decode or read are printed, and no sticker is added.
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
     * Same row layout as the background adapter, so it holds the same three views.
     */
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


}
