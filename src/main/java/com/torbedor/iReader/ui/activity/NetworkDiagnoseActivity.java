/*
 * Shows the network diagnosis screen by adding NetworkDiagnoseFragment to the fragment container
 * and titling the toolbar with the diagnose button string. Closing uses the slide-right
 * transition.
 */
package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;

public class NetworkDiagnoseActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // A transaction is begun on every create, but it is only committed when a fragment is
        // added.
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // add() runs only on a fresh start; after a configuration change the system restores
        // the existing fragment itself.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.fragment_container, NetworkDiagnoseFragment.newInstance());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Same push-right transition pair as the other pages that slide out to the right.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.diagnose_network_button);
    }
}
