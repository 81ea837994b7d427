package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;

/**
 * Presenter of the theme detail page; the fragment itself loads, downloads and applies the theme.
 */
public class ThemeDetailPresenter extends FragmentPresenter<ThemeDetailFragment> {

    public ThemeDetailPresenter(ThemeDetailFragment view) {
        super(view);
    }
}
