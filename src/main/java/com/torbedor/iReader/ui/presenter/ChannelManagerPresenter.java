package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.ui.fragment.ChannelManagerFragment;

/**
 * Presenter of the channel manager; the fragment itself keeps, reorders and saves the channels.
 */
public class ChannelManagerPresenter extends FragmentPresenter<ChannelManagerFragment> {

    public ChannelManagerPresenter(ChannelManagerFragment view) {
        super(view);
    }
}
