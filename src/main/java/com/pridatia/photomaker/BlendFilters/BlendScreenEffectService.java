/*
 * Supplies the fixed list of blend filters offered below the image through a lazily created single
 * instance. getLocalFilters pairs each filter type with a preview drawable and a numeric title, in
 * the order the selection adapter shows them. It builds a fresh list on each call, so callers may
 * change the result without affecting later calls.
 */
package com.pridatia.photomaker.BlendFilters;

import com.pridatia.photomaker.GPUImageFilterTools;
import com.pridatia.photomaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下方滤镜选择数据
 * 
 */
public class BlendScreenEffectService {
	/**
	 * Created on the first getInst call and then kept in this static field; the constructor is
	 * private, so getInst is the only way to obtain it.
	 */
	private static BlendScreenEffectService mInstance = null;

	public static BlendScreenEffectService getInst() {
		// The unlocked check skips synchronisation once the instance exists; the check repeated
		// inside the lock stops two threads that both saw null from each creating one.
		if (null == mInstance) {
			synchronized (BlendScreenEffectService.class) {
				if (null == mInstance) {
					mInstance = new BlendScreenEffectService();
				}
			}
		}
		return mInstance;
	}

	private BlendScreenEffectService() {

	}

	/**
	 * Returns 18 entries: titles run "1" to "18", so entry i has title i+1, and every degree is 0.
	 * The adapter picks its thumbnail by the same position, so reordering these entries changes
	 * which thumbnail is shown beside which filter.
	 */
	public List<BlendScreenFilterEffect> getLocalFilters() {
		List<BlendScreenFilterEffect> filterUris = new ArrayList<BlendScreenFilterEffect>();
		// The first entry uses the NORMAL type and the start icon rather than a blend type and
		// blend image.
		BlendScreenFilterEffect Blend_start = new BlendScreenFilterEffect("1", GPUImageFilterTools.FilterType.NORMAL, 0, R.drawable.ic_start);
		filterUris.add(Blend_start);
		BlendScreenFilterEffect Blend_img1 = new BlendScreenFilterEffect("2", GPUImageFilterTools.FilterType.Blend_img1, 0, R.drawable.img1);
		filterUris.add(Blend_img1);
		BlendScreenFilterEffect Blend_img2 = new BlendScreenFilterEffect("3", GPUImageFilterTools.FilterType.Blend_img2, 0, R.drawable.img2);
		filterUris.add(Blend_img2);
		BlendScreenFilterEffect Blend_img3 = new BlendScreenFilterEffect("4", GPUImageFilterTools.FilterType.Blend_img3, 0, R.drawable.img3);
		filterUris.add(Blend_img3);
		BlendScreenFilterEffect Blend_img4 = new BlendScreenFilterEffect("5", GPUImageFilterTools.FilterType.Blend_img4, 0, R.drawable.img4);
		filterUris.add(Blend_img4);
		BlendScreenFilterEffect Blend_img5 = new BlendScreenFilterEffect("6", GPUImageFilterTools.FilterType.Blend_img5, 0, R.drawable.img5);
		filterUris.add(Blend_img5);
		BlendScreenFilterEffect Blend_img6 = new BlendScreenFilterEffect("7", GPUImageFilterTools.FilterType.Blend_img6, 0, R.drawable.img6);
		filterUris.add(Blend_img6);
		BlendScreenFilterEffect Blend_img7 = new BlendScreenFilterEffect("8", GPUImageFilterTools.FilterType.Blend_img7, 0, R.drawable.img7);
		filterUris.add(Blend_img7);
		BlendScreenFilterEffect Blend_img8 = new BlendScreenFilterEffect("9", GPUImageFilterTools.FilterType.Blend_img8, 0, R.drawable.img8);
		filterUris.add(Blend_img8);
		BlendScreenFilterEffect Blend_img9 = new BlendScreenFilterEffect("10", GPUImageFilterTools.FilterType.Blend_img9, 0, R.drawable.img9);
		filterUris.add(Blend_img9);
		BlendScreenFilterEffect Blend_img10 = new BlendScreenFilterEffect("11", GPUImageFilterTools.FilterType.Blend_img10, 0, R.drawable.img10);
		filterUris.add(Blend_img10);
		BlendScreenFilterEffect Blend_img11 = new BlendScreenFilterEffect("12", GPUImageFilterTools.FilterType.Blend_img11, 0, R.drawable.img11);
		filterUris.add(Blend_img11);
		BlendScreenFilterEffect Blend_img12 = new BlendScreenFilterEffect("13", GPUImageFilterTools.FilterType.Blend_img12, 0, R.drawable.img12);
		filterUris.add(Blend_img12);
		BlendScreenFilterEffect Blend_img13 = new BlendScreenFilterEffect("14", GPUImageFilterTools.FilterType.Blend_img13, 0, R.drawable.img13);
		filterUris.add(Blend_img13);
		BlendScreenFilterEffect Blend_img14 = new BlendScreenFilterEffect("15", GPUImageFilterTools.FilterType.Blend_img14, 0, R.drawable.img14);
		filterUris.add(Blend_img14);

		BlendScreenFilterEffect Blend_img15 = new BlendScreenFilterEffect("16", GPUImageFilterTools.FilterType.Blend_img15, 0, R.drawable.img15);
		filterUris.add(Blend_img15);
		BlendScreenFilterEffect Blend_img16 = new BlendScreenFilterEffect("17", GPUImageFilterTools.FilterType.Blend_img16, 0, R.drawable.img16);
		filterUris.add(Blend_img16);
		BlendScreenFilterEffect Blend_img17 = new BlendScreenFilterEffect("18", GPUImageFilterTools.FilterType.Blend_img17, 0, R.drawable.img17);
		filterUris.add(Blend_img17);
		return filterUris;
	}
}
