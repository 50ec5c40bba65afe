/*
 * Adapter for a list of 18 fixed blend preview drawables. Each item is a drawable resource id.
 * Rows are inflated once and then reused through a tagged holder. selectFilter is kept for callers
 * through its setter and getter.
 */
package com.pridatia.photomaker.InstaSquare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridatia.photomaker.R;

public class BlendAdapter extends BaseAdapter {

    /**
     * Position 0 shows ic_start and position n shows prevn, so the 18 entries map to 18 positions.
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
    Context mContext;

    /**
     * Starts at 0, the first entry.
     */
    private int selectFilter = 0;


    public BlendAdapter(

            Context mContext) {

        this.mContext = mContext;

    }

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
    }

    public int getSelectFilter() {
        return this.selectFilter;
    }


    public int getCount() {
        // Always 18, the array length.
        return img.length;
    }


    public Object getItem(int position) {
        // Returns the drawable resource id, boxed as an Integer.
        return img[position];
    }


    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        EffectHolder holder = null;
        // A new row is inflated only when none is recycled; the holder is stored in the tag so
        // recycled rows skip findViewById. Inflating with a null parent means the XML root's
        // layout params are not applied.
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
