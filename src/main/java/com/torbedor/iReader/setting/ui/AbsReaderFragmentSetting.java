package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/**
 * Base of the reader setting screens (default, CHM, PDF, cartoon), shown by
 * ActivityReaderSetting.
 */
public class AbsReaderFragmentSetting<P extends FragmentPresenter> extends AbsFragmentSetting<P> {
}
