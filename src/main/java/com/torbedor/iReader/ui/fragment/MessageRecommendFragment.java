/*
 * Recommend tab of the message screen: it reuses the base list setup, makes the list background
 * transparent, and shows items through a BannerMessageAdapter over the presenter's item list.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.message.adapter.BannerMessageAdapter;
import com.torbedor.iReader.message.adapter.MessageBaseAdapter;

public class MessageRecommendFragment extends MessageBaseFragment {
  private MessageBaseAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Runs after the base has built the view, so mListView is set; on later calls the cached view
    // simply gets the same background again.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    mListView.setBackgroundResource(R.color.transparent);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public MessageBaseAdapter createAdapter() {
    // Cached, so repeated calls return the same adapter bound to mPresenter.items.
    if (adapter == null) {
      adapter = new BannerMessageAdapter(getActivity(), mPresenter.items, R.layout.list_item_activity);
    }
    return adapter;
  }

  @Override
  public String getType() {
    return RECOMMEND_TYPE;
  }

  /**
   * showDeleteDialog reports this value as the event's type parameter.
   */
  @Override
  public int getTabIndex() {
    return 3;
  }

  @Override
  public String getTitle() {
    return APP.getString(R.string.tab_recommend);
  }
}
