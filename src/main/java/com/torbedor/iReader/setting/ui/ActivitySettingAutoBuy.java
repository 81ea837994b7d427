package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;

import app.fee.AssetSaveManager;

/**
 * The books set to buy the next chapters on their own, each with a switch to turn it off.
 */
public class ActivitySettingAutoBuy extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_auto_buy);
        ListView listView = (ListView) findViewById(R.id.auto_buy_list);
        listView.setEmptyView(findViewById(R.id.auto_buy_empty));
        listView.setAdapter(new AutoBuyAdapter(this, AssetSaveManager.getAutoOrderBooksJson()));
    }
}
