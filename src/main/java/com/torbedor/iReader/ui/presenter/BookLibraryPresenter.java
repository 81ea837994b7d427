/*
 * Keeps the book library fragment's channel list in step with ChannelManager and with account
 * switches. The presenter listens for account changes from onCreate until onDestroy. In
 * handleMessage, code 910041 pushes the "channel_my" list and the current channel index to the
 * view, and code 910030 scrolls the view to the top. After a switch from a named user, the
 * channels are reset and reloaded, and the next onResume redraws them.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;

import java.util.ArrayList;

public class BookLibraryPresenter extends FragmentPresenter<BookLibraryFragment> implements IAccountChangeCallback {
    /**
     * Set by onAfterAccountChange; cleared by onResume once the view has been given the reloaded
     * channels.
     */
    private boolean accountChanged;
    /**
     * False until the first onResume, so the first resume always draws the channels whether or not
     * an account changed.
     */
    private boolean hasLoaded;

    public BookLibraryPresenter(BookLibraryFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Account.getInstance().addAccountChangeListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            case 910041:
                if (isViewAttached()) {
                    getView().updateChannels(
                            (ArrayList) ChannelManager.getInstance().getChannelMap().get("channel_my"),
                            ChannelManager.getInstance().getCurrentChannelIndex(), true);
                }
                break;
            case 910030:
                if (isViewAttached()) {
                    getView().scrollToTop();
                }
                break;
            default:
                handled = false;
                break;
        }
        // Codes handled above return true without reaching the parent; all other codes return
        // whatever FragmentPresenter.handleMessage returns.
        return handled ? handled : super.handleMessage(msg);
    }

    @Override
    public boolean onBeforeAccountChange(String lastUserName, String curUserName) {
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String lastUserName, String curUserName) {
        // With an empty previous user name nothing is reset or reloaded, and accountChanged stays
        // as it was.
        if (!TextUtils.isEmpty(lastUserName)) {
            ChannelManager.getInstance().resetChannels();
            ChannelManager.getInstance().loadChannels(null);
            accountChanged = true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the first resume draws the channels; later resumes skip the redraw until an
        // account switch sets accountChanged again.
        if (accountChanged || !hasLoaded) {
            getView().updateChannels(
                    (ArrayList) ChannelManager.getInstance().getChannelMap().get("channel_my"),
                    ChannelManager.getInstance().getCurrentChannelIndex(), true);
            accountChanged = false;
            hasLoaded = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Account.getInstance().removeAccountChangeListener(this);
    }
}
