/*
 * Supplies a list or grid with 18 blend preview thumbnails: ic_start followed by prev1 to prev17.
 * Each row shows the drawable at its position, and rows are recycled through a holder kept in the
 * view's tag. selectFilter holds a selected index that callers set and read.
 */
package com.pridatia.photomaker.PhotoEditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridatia.photomaker.R;

public class PhotoEditorBlendAdapter extends BaseAdapter {

    /**
     * Index of the chosen entry, starting at 0, the ic_start thumbnail; the setter does no range
     * check.
     */
    private int selectFilter = 0;

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    Context mContext;

    /**
     * Position maps directly to a drawable: getCount is its length, getItem returns the resource
     * id and getItemId returns the position.
     */
    int img[] = {R.drawable.ic_start, R.drawable.prev1, R.drawable.prev2, R.drawable.prev3, R.drawable.prev4, R.drawable.prev5, R.drawable.prev6,
            R.drawable.prev7, R.drawable.prev8, R.drawable.prev9, R.drawable.prev10, R.drawable.prev11, R.drawable.prev12, R.drawable.prev13, R.drawable.prev14,
            R.drawable.prev15, R.drawable.prev16, R.drawable.prev17};

    public PhotoEditorBlendAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return img.length;
    }

    @Override
    public Object getItem(int position) {
        return img[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class EffectHolder {
        ImageView filteredImg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EffectHolder holder = null;
        // A new row is inflated once and its ImageView is cached in the tag; recycled rows reuse
        // the holder and only change the image.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.blend_screen_bottom_filter, null);
            holder = new EffectHolder();
            holder.filteredImg = (ImageView) convertView.findViewById(R.id.small_filter);
            convertView.setTag(holder);
        } else {
            holder = (EffectHolder) convertView.getTag();
        }
        holder.filteredImg.setImageResource(img[position]);
        return convertView;
    }

}
