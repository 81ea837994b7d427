/*
 * Supplies tab index 2 of the message screen: the "common" type key, a localized title, and a
 * NormalMessageAdapter over the presenter's item list that uses the common list-item layout.
 */
package com.torbedor.iReader.ui.fragment;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.message.adapter.MessageBaseAdapter;
import com.torbedor.iReader.message.adapter.NormalMessageAdapter;

public class MessageSysNotifiFragment extends MessageBaseFragment {
    private MessageBaseAdapter adapter;

    @Override
    public MessageBaseAdapter createAdapter() {
        // The adapter is built on the first call and then reused, so later calls return the same
        // instance bound to mPresenter.items; mPresenter must already be set by then.
        if (adapter == null){
            adapter = new NormalMessageAdapter(getActivity(), mPresenter.items, R.layout.list_item_common);
        }
        return adapter;
    }

    @Override
    public String getType() {
        return "common";
    }

    @Override
    public int getTabIndex() {
        return 2;
    }

    @Override
    public String getTitle(){
        return APP.getString(R.string.tab_sys_notifi);
    }
}
