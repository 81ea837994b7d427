/*
 * Clears the intro state in the page by calling setIntroCurrent with an empty value, flag 0 and
 * the fragment key. The call is skipped once the fragment or its web view is gone.
 */
package com.torbedor.iReader.ui.fragment;

class IntroResetRunnable implements Runnable {
    final WebFragment.WebFragmentHttpListener holder;

    IntroResetRunnable(WebFragment.WebFragmentHttpListener holderParam) {
        holder = holderParam;
    }

    @Override
    public void run() {
        if (holder.fragmentRef == null || holder.fragmentRef.get() == null
                || holder.fragmentRef.get().webView == null) {
            return;
        }
        holder.fragmentRef.get().webView.loadUrl(
                "javascript:setIntroCurrent('','0','" + holder.fragmentKey + "')");
    }
}
