package com.pridatia.photomaker.InstaSquare.fragments;

import com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragment;

/**
 * SKELETON (being written).
 */
public class SquareFiltersFragment extends PhotoEditorFiltersFragment {
}
