package com.torbedor.iReader.cartoon.view;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.CartoonVolume;

/**
 * Click handler for a cartoon page view; it reads the page tagged on the view and asks the view's
 * listener to load it.
 */
class PageClickListener implements View.OnClickListener {
    final CartoonPageView pageView;

    PageClickListener(CartoonPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onClick(View paramView) {
        CartoonVolume.CartoonPage localCartoonPage =
                (CartoonVolume.CartoonPage) pageView.getTag(R.id.tag_key);
        if (pageView.listener != null) {
            // Nothing happens when the view has no listener, so no loading indicator is shown
            // either.
            pageView.showLoading();
            // fall back to the view's own page when the tagged one is not usable
            if (CartoonUtils.isInvalidPageInfo(localCartoonPage)) {
                pageView.listener.onRequestChapter(pageView.page);
            } else {
                pageView.listener.onRequestPage(localCartoonPage);
            }
            // The progress bar is hidden right after the request returns.
            pageView.progressBar.setVisibility(View.GONE);
        }
    }
}
