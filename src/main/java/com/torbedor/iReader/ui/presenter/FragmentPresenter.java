package com.torbedor.iReader.ui.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

/**
 * Base presenter of a fragment: BaseFragment forwards its lifecycle here; subclasses override
 * what they need and reach their fragment through mView or getView().
 */
public class FragmentPresenter<V> extends BasePresenter<V> {

    public FragmentPresenter(V view) {
        super(view);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public boolean handleMessage(Message msg) {
        return false;
    }
}
