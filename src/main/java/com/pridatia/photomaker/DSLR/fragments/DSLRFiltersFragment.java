package com.pridatia.photomaker.DSLR.fragments;

import com.pridatia.photomaker.PhotoEditor.fragments.PhotoEditorFiltersFragment;

/**
 * SKELETON (being written).
 */
public class DSLRFiltersFragment extends PhotoEditorFiltersFragment {
}
