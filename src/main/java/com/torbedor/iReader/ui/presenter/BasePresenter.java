package com.torbedor.iReader.ui.presenter;

/**
 * A presenter holding the screen (activity or fragment) it works for.
 */
public class BasePresenter<V> {
    public V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    /** True while the screen is kept, that is until destroyUI. */
    public boolean isViewAttached() {
        return mView != null;
    }

    /** Called when the screen goes away: the presenter lets go of it. */
    public void destroyUI() {
        mView = null;
    }
}
