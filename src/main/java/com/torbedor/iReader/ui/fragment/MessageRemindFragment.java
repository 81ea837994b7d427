/*
 * Remind tab: supplies a RemindMessageAdapter over the presenter's items, the remind type string,
 * the TAB_REMIND index and its title.
 */
package com.torbedor.iReader.ui.fragment;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.message.adapter.MessageBaseAdapter;
import com.torbedor.iReader.message.adapter.RemindMessageAdapter;

public class MessageRemindFragment extends MessageBaseFragment {
  private MessageBaseAdapter adapter;
  @Override
  public MessageBaseAdapter createAdapter() {
    // Built once and cached, so each call returns the adapter bound to the presenter's item list.
    if (adapter == null) {
      adapter = new RemindMessageAdapter(getActivity(), mPresenter.items, R.layout.list_item_reminder);
    }
    return adapter;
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
