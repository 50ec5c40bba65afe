/*
 * Adapter whose count and items come from a list of BlendScreenFilterEffect, while each row's
 * image comes from a fixed array of 18 drawables. The two are paired by index: list position n
 * shows img[n]. Rows are inflated once and reused through a tagged holder.
 */
package com.pridatia.photomaker.InstaSquare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridatia.photomaker.BlendFilters.BlendScreenFilterEffect;
import com.pridatia.photomaker.R;

import java.util.List;

public class SquareBlendScreenAdapter extends BaseAdapter {
    /**
     * Gives the count and the item objects.
     */
    List<BlendScreenFilterEffect> filterUris;
    Context mContext;


    /**
     * Position 0 shows ic_start and position n shows prevn.
     */
    int img[] = {
            R.drawable.ic_start,
            R.drawable.prev1,
            R.drawable.prev2,
            R.drawable.prev3,
            R.drawable.prev4,
            R.drawable.prev5,
            R.drawable.prev6,
            R.drawable.prev7,

            R.drawable.prev8,
            R.drawable.prev9,
            R.drawable.prev10,
            R.drawable.prev11,
            R.drawable.prev12,
            R.drawable.prev13,
            R.drawable.prev14,
            R.drawable.prev15,
            R.drawable.prev16,
            R.drawable.prev17};


    private int selectFilter = 0;


    public SquareBlendScreenAdapter(

            Context mContext, List<BlendScreenFilterEffect> filterUris) {
        this.filterUris = filterUris;
        this.mContext = mContext;

    }

    public int getCount() {
        // The count follows the list size, not the array length.
        return filterUris.size();
    }


    public Object getItem(int position) {
        // Returns the effect object itself, not a drawable id.
        return filterUris.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        EffectHolder holder = null;
        // Inflates only when no row is recycled; the holder in the tag saves findViewById on
        // reuse.
        if (convertView == null) {
            holder = new EffectHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.blend_screen_bottom_filter, null);
            holder.filteredImg = (ImageView) convertView.findViewById(R.id.small_filter);
            convertView.setTag(holder);
        } else {
            holder = (EffectHolder) convertView.getTag();
        }
        holder.filteredImg.setImageResource(img[position]);

        return convertView;

    }

    /**
     * Caches the one ImageView of a row.
     */
    class EffectHolder {
        ImageView filteredImg;

    }
}
