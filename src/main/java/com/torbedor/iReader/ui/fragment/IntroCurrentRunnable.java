/*
 * Calls the page's setIntroCurrent JavaScript function with the given value, flag 1 and the
 * listener's fragment key. The call is made only while the referenced fragment and its web view
 * still exist.
 */
package com.torbedor.iReader.ui.fragment;

class IntroCurrentRunnable implements Runnable {
    final WebFragment.WebFragmentHttpListener holder;
    final Object value;

    IntroCurrentRunnable(WebFragment.WebFragmentHttpListener holderParam, Object obj) {
        holder = holderParam;
        value = obj;
    }

    @Override
    public void run() {
        if (holder.fragmentRef == null || holder.fragmentRef.get() == null
                || holder.fragmentRef.get().webView == null) {
            return;
        }
        holder.fragmentRef.get().webView.loadUrl(
                "javascript:setIntroCurrent('" + value + "','1','" + holder.fragmentKey + "')");
    }
}
