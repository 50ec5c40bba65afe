package com.pridatia.photomaker.PhotoEditor.fragments;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pridatia.photomaker.PhotoEditor.adapter.StickerAdapter;

/**
 * SKELETON (being written): the photo editor's filters screen.
 */
public class PhotoEditorFiltersFragment extends Fragment {
    public static int Counter = 0;
    public static ImageView imgButtonImage, imgTextClose;
    public static View MainMenu, LL_MainMenu, curveList, blend_List, fragment_Blur, fragment_padding, LL_TextMainLayout,
            Fonts_recycler_view, Sticker_Category_recycler_view, Sticker_recycler_view, DownloadFragment, MainContainer,
            ABCsCategory, ABCs;
    public static StickerAdapter stickerAdapter;
    public static RecyclerView.Adapter abCsCategoryAdapter;

    public static void flyOut(View out, View in) {
        out.setVisibility(View.GONE);
        in.setVisibility(View.VISIBLE);
    }

    public static void AddSticker(Bitmap bitmap) {
    }
}
