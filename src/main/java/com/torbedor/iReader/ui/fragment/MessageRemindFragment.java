package com.torbedor.iReader.ui.fragment;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.message.adapter.MessageBaseAdapter;
import com.torbedor.iReader.message.adapter.RemindMessageAdapter;

public class MessageRemindFragment extends MessageBaseFragment {
  /**
   * Cached so the adapter stays bound to the presenter's list.
   */
  private MessageBaseAdapter mAdapter3;
  @Override
  public MessageBaseAdapter createAdapter() {
    if (mAdapter3 == null) {
      mAdapter3 = new RemindMessageAdapter(getActivity(), mPresenter.items, R.layout.list_item_reminder);
    }
    return mAdapter3;
  }

  @Override
  public String getType() {
    return REMIND_TYPE;
  }

  @Override
  public int getTabIndex() {
    return MessageFragment.TAB_REMIND;
  }

  @Override
  public String getTitle() {
    return APP.getString(R.string.tab_reminder);
  }
}
