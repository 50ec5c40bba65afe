/*
 * Shows a row of color swatches and applies the tapped color as the background behind the main
 * image. Each entry is a decimal string parsed to a packed ARGB int. The bind step writes the
 * position into the view tag, and one click listener per holder reads the tag back. A tap clears
 * any picture in SquareMainFragment.imageViewBlur before setting the color.
 */
package com.pridatia.photomaker.InstaSquare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridatia.photomaker.InstaSquare.fragments.SquareMainFragment;
import com.pridatia.photomaker.R;

import java.util.ArrayList;

public class SquareColorAdapter extends RecyclerView.Adapter<SquareColorAdapter.MyViewHolder>   {

    /**
     * Each entry is a signed decimal color int; "-16777216" is 0xFF000000, opaque black. A
     * non-numeric entry throws from onBindViewHolder, which has no catch.
     */
    public ArrayList<String> dataSet;
    private Context mContext;

    public SquareColorAdapter(ArrayList<String> data, Context context) {
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_color_card_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        ImageView imageView = holder.imageViewIcon;
        // Rewritten on every bind so the recycled holder's single listener sees the current
        // position.
        imageView.setTag(""+listPosition);
        imageView.setBackgroundColor(Integer.parseInt(dataSet.get(listPosition)));

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;



        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);

            // Attached once per holder; it depends on the tag rather than on a captured position.
            this.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        // Clears the drawable and bitmap so that a background picture set earlier
                        // does not hide the new color.
                        SquareMainFragment.imageViewBlur.setImageDrawable(null);
                        SquareMainFragment.imageViewBlur.setImageBitmap(null);
                        SquareMainFragment.imageViewBlur.setBackgroundResource(android.R.color.transparent);
                        SquareMainFragment.imageViewBlur.setBackgroundColor(Integer.parseInt(dataSet.get(position)));

                        Log.e("Color Code :"," " + Integer.parseInt(dataSet.get(position)));
                    } catch (Exception e) {
                        // A bad tag or a number that will not parse is printed, and the background
                        // stays as it was.
                        e.printStackTrace();
                    }

                }
            });
        }
    }



}
