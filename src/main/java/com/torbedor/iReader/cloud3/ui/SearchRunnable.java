/*
 * Runs the presenter's search with the keyword captured at construction, trimmed when the task
 * runs.
 */
package com.torbedor.iReader.cloud3.ui;


class SearchRunnable implements Runnable {
    final CloudFragment fragment;
    final String keyword;
    SearchRunnable(CloudFragment f, String k) { this.fragment = f; this.keyword = k; }
    @Override
    public void run() { fragment.mPresenter.search(keyword.trim()); }
}
