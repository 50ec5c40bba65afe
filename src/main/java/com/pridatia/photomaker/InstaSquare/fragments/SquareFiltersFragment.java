package com.pridatia.photomaker.InstaSquare.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pridatia.photomaker.BlendFilters.BlendScreenEffectService;
import com.pridatia.photomaker.InstaSquare.activities.FragmentParentActivity;
import com.pridatia.photomaker.InstaSquare.adapter.SquareBlendScreenAdapter;
import com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragment;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.CommonUtilities;

/**
 * The square editor's last step: the photo editor's curves, blend and blur over the square picture
 * (CommonUtilities.FinalBitmap), numbered as FragmentParentActivity's back code expects (1 curves,
 * 2 blend, 3 blur), and its save.
 */
public class SquareFiltersFragment extends PhotoEditorFiltersFragment {

    public SquareFiltersFragment() {
        blendCounter = 2;
        blurCounter = 3;
    }

    @Override
    protected Bitmap picture() {
        return CommonUtilities.FinalBitmap;
    }

    @Override
    protected Bitmap startBlend() {
        return FragmentParentActivity.bmpBlend;
    }

    @Override
    protected BaseAdapter blendAdapter() {
        return new SquareBlendScreenAdapter(getActivity(), BlendScreenEffectService.getInst().getLocalFilters());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Text and stickers were placed on the previous square screen.
        for (int id : new int[]{R.id.LL_Text, R.id.LL_Sticker, R.id.LL_ABCs}) {
            view.findViewById(id).setVisibility(View.GONE);
        }
        return view;
    }
}
