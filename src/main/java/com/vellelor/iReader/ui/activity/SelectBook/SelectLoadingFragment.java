/*
 * Provides a loading screen: onCreateView builds a LoadingLayout in code, sets its background
 * colour and starts its animation, and dismissLoading cancels that animation.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.ui.animation.LoadingLayout;

public class SelectLoadingFragment extends Fragment {

    private LoadingLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.loadingLayout = new LoadingLayout(getContext());
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.color_fffcfcfc));
        loadingLayout.playAnimation();

        return loadingLayout;
    }

    public void dismissLoading() {
        // Requires onCreateView to have run first, because loadingLayout is assigned only there.
        loadingLayout.cancelAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
