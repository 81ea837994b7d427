/*
 * Hosts LoadPluginFragment in the viewroot container of its layout and passes it the launching
 * intent's extras.
 */
package com.torbedor.iReader.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;

@SuppressLint("Registered")
public class LoadPluginActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pluginactivity_layout);
        // replace() is committed on every onCreate, including recreation, so a new fragment
        // instance takes the place of any restored one in the container.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        LoadPluginFragment fragment = LoadPluginFragment.newInstance(getIntent().getExtras());
        fragmentTransaction.replace(R.id.viewroot, fragment);
        fragmentTransaction.commit();
    }
}
