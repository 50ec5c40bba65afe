/*
 * Fills one list cell per overlay with its favicon. The image comes from external storage when
 * CommonUtilities.isOverlayFileFound reports the file there, and otherwise Picasso fetches it from
 * the URL base held in AppPrefs. Cells are recycled through an EffectHolder kept in the view's
 * tag, and selectFilter holds a position that callers set and read.
 */
package com.pridatia.photomaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.AppPrefs;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.bean.OverlayBeans;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class OverlayCategoryAdapter extends BaseAdapter {
	ArrayList<OverlayBeans> filterUris;
	Context mContext;

	private int selectFilter = 0;
	AppPrefs appPrefs;

	public OverlayCategoryAdapter(Context mContext,ArrayList<OverlayBeans> filterUris) {

		this.filterUris = filterUris;
		this.mContext = mContext;
		appPrefs = new AppPrefs(mContext);
	}

	public void setSelectFilter(int i) {
		selectFilter = i;

	}

	public int getSelectFilter() {
		return selectFilter;
	}

	@Override
	public int getCount() {
		return filterUris.size();
	}

	@Override
	public Object getItem(int i) {
		return filterUris.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the ID, so IDs follow positions if the list is reordered.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		EffectHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.snow_bottom_filter, null);
			holder = new EffectHolder();
			holder.filteredImg = (ImageView) view.findViewById(R.id.imageView);

			view.setTag(holder);
		} else {
			holder = (EffectHolder) view.getTag();
		}

		// The trimmed name has spaces turned into %20 for both the local folder and the URL, so "
		// Gold Frame " becomes "Gold%20Frame" and the local path looks inside a folder of that
		// name.
		String name= filterUris.get(i).getOverlay().trim().replaceAll(" ", "%20");
		if (CommonUtilities.isOverlayFileFound(name, "favicon.png")) {
			String  path = Environment
					.getExternalStorageDirectory().toString();
			File imgFile = new File(path+CommonUtilities.SDCardPath+ "Overlay/" + name + "/favicon.png");

			Uri myUri = Uri.fromFile(imgFile);
			// A recycled cell may still wait for another overlay's favicon from the server.
			Picasso.with(mContext).cancelRequest(holder.filteredImg);
			holder.filteredImg.setImageURI(myUri);
		}
		else
		{
			// Builds the server path from AppPrefs and CommonUtilities.Overlay; Picasso replaces
			// any earlier request bound to this recycled ImageView.
			Picasso.with(mContext)
			.load(appPrefs.getALLDataURL()+ CommonUtilities.Overlay+ name + "/favicon.png")
			.into(holder.filteredImg);
		}

		return view;
	}

	class EffectHolder {
		ImageView filteredImg;
	}
}
