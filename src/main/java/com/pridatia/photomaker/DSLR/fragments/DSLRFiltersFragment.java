/*
 * Fills PhotoEditorFiltersFragment's hooks. The base calls these from onCreateView or openPack, so
 * each runs only once the fragment has an activity.
 */
package com.pridatia.photomaker.DSLR.fragments;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.pridatia.photomaker.BlendFilters.BlendScreenAdapter;
import com.pridatia.photomaker.BlendFilters.BlendScreenEffectService;
import com.pridatia.photomaker.DSLR.activities.DSLRFilterMainActivity;
import com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragment;

/**
 * The photo editor's filters screen for DSLRFilterMainActivity: its own blend strip and blend, and
 * DSLR's StickersDownloadFragment in the download panel.
 */
public class DSLRFiltersFragment extends PhotoEditorFiltersFragment {

    @Override
    protected Bitmap startBlend() {
        // May be null, which the base treats as no blend.
        return DSLRFilterMainActivity.bmpBlend;
    }

    @Override
    protected BaseAdapter blendAdapter() {
        // Positions must line up with getLocalFilters(), since the base looks up the tapped effect
        // by the same index.
        return new BlendScreenAdapter(getActivity(), BlendScreenEffectService.getInst().getLocalFilters());
    }

    @Override
    protected Fragment downloadFragment() {
        return new StickersDownloadFragment();
    }

    @Override
    protected void bindDownload(String category) {
        // The base's openPack calls this for a pack not found on storage, just before the download
        // panel opens.
        StickersDownloadFragment.BindStickerDataByCategory(category);
    }
}
