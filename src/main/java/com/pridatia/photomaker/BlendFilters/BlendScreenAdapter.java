/*
 * Feeds the bottom row of blend filter choices to an AdapterView. The item count and items come
 * from the effect list, but each cell shows a thumbnail taken by position from a fixed drawable
 * array, and recycled cells are reused through a holder tag.
 */
package com.pridatia.photomaker.BlendFilters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridatia.photomaker.R;

import java.util.List;

/**
 * 下方滤镜选择Adapter
 * 
 */
public class BlendScreenAdapter extends BaseAdapter {
	Context mContext;
	List<BlendScreenFilterEffect> filterUris;
	/**
	 * Index of the chosen filter; it is only stored and returned here, and getView does not read
	 * it.
	 */
	private int selectFilter = 0;

	public BlendScreenAdapter(Context mContext, List<BlendScreenFilterEffect> filterUris) {
		this.filterUris = filterUris;
		this.mContext = mContext;
	}

	public void setSelectFilter(int selectFilter) {
		this.selectFilter = selectFilter;
	}

	public int getSelectFilter() {
		return selectFilter;
	}

	@Override
	public int getCount() {
		return filterUris.size();
	}

	@Override
	public Object getItem(int position) {
		return filterUris.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getView indexes these thumbnails by position, so the effect list must hold at most these 18
	 * entries or a higher position throws ArrayIndexOutOfBoundsException.
	 */
	int[] img = { R.drawable.ic_start, R.drawable.prev1, R.drawable.prev2, R.drawable.prev3, R.drawable.prev4, R.drawable.prev5,
			R.drawable.prev6, R.drawable.prev7, R.drawable.prev8, R.drawable.prev9, R.drawable.prev10, R.drawable.prev11,
			R.drawable.prev12, R.drawable.prev13, R.drawable.prev14, R.drawable.prev15, R.drawable.prev16, R.drawable.prev17 };

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EffectHolder effectHolder;
		// A recycled cell already carries its holder, so only new cells are inflated and looked
		// up.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.blend_screen_bottom_filter, null);
			effectHolder = new EffectHolder();
			effectHolder.filteredImg = (ImageView) convertView.findViewById(R.id.small_filter);
			convertView.setTag(effectHolder);
		} else {
			effectHolder = (EffectHolder) convertView.getTag();
		}
		effectHolder.filteredImg.setImageResource(img[position]);
		return convertView;
	}

	class EffectHolder {
		ImageView filteredImg;
	}
}
