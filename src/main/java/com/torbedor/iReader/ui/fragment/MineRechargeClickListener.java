/*
 * Reports a click event with page type "mine" and result type "recharge", then has the presenter
 * open recharge.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;

class MineRechargeClickListener implements View.OnClickListener {
	final MineFragment fragment;

	MineRechargeClickListener(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("page_type", "mine");
		map.put("cli_res_type", "recharge");
		PluginRely.clickEvent(map, true, null);
		fragment.mPresenter.openRecharge();
	}
}
