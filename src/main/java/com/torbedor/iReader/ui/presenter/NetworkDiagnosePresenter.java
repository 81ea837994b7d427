/*
 * Runs a network diagnosis as a chain of five checks in this order: ping, API host, file host, a
 * page download from the API host and a file download from the file host. Each check reports to
 * its own callback, which sets flags here such as pingOk and networkOk and posts a runnable to the
 * current handler to update the fragment. A failing host check cancels its download check and
 * removes it from the chain. When the chain finishes, started is set and a refresh task is posted;
 * onDestroyView cancels the host and URL checks.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.widget.ScrollView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;

import diagnose.DiagnoseChain;
import diagnose.HostCheck;
import diagnose.PingCheck;
import diagnose.UrlCheck;

public class NetworkDiagnosePresenter extends FragmentPresenter<NetworkDiagnoseFragment> {
    public static final int TIMEOUT_MS = 1000;
    HostCheck ah2Check;
    HostCheck bookCheck;
    DiagnoseChain diagnoseChain;
    /**
     * Holds the ping step's time, set from its suggestion or its error. ApiResultUpdateTask reuses
     * it when it fills the DNS row.
     */
    long diagnoseTime = 0;
    UrlCheck htmlCheck;
    private PingCheck pingCheck;
    private boolean started;
    UrlCheck txtCheck;
    /**
     * ApiResultCallback and BookResultCallback set this to false on error.
     */
    boolean networkOk = true;
    /** Cleared when the page or detail download fails; the overall verdict at the end. */
    boolean running;
    /**
     * Set by PingResultCallback, true only for a non-null ping result. When it is false, the API
     * host step shows the DNS row.
     */
    boolean pingOk = true;

    public NetworkDiagnosePresenter(NetworkDiagnoseFragment networkDiagnoseActivity) {
        super(networkDiagnoseActivity);
    }

    public long getDiagnoseTime() {
        return this.diagnoseTime;
    }

    public boolean isStarted() {
        return this.started;
    }

    public void startDiagnose() {
        running = true;
        // Each start builds new checks and callbacks instead of reusing the ones a previous run
        // may have cancelled.
        initPingCheck();
        initAh2Check();
        initBookCheck();
        initHtmlCheck();
        initTxtCheck();
        // Once created, the chain object is reused across starts.
        if (this.diagnoseChain == null) {
            this.diagnoseChain = new DiagnoseChain();
        }
        // The host callbacks remove the download checks from this same chain, so both download
        // checks are added to it after the host checks.
        this.diagnoseChain.setListener(new DiagnoseStartCallback()).add(this.pingCheck).add(this.ah2Check).add(this.bookCheck).add(this.htmlCheck).add(this.txtCheck).start();
    }

    private void initPingCheck() {
        this.pingCheck = new PingCheck(new PingResultCallback(this));
    }

    private void initAh2Check() {
        this.ah2Check = new HostCheck(new ApiResultCallback(this), "api.books.example");
    }

    private void initBookCheck() {
        this.bookCheck = new HostCheck(new BookResultCallback(this), "files.books.example");
    }

    private void initHtmlCheck() {
        this.htmlCheck = new UrlCheck(new DiagnoseResultCallback(this), "http://api.books.example/diagnose/network.html");
    }

    private void initTxtCheck() {
        this.txtCheck = new UrlCheck(new DiagnoseDetailCallback(this), "http://files.books.example/group1/M00/77/AD/wKgHPVVa2CWEV2TCAAAAAHkj3Uc317259337.txt");
    }

    public void jumpToNetSetting() {
        try {
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getView().startActivity(intent);
        } catch (Exception e) {
            LOG.e("jumpToNetSetting fail::", e);
        }
        // The activity finishes even when opening settings threw.
        getView().getActivity().finish();
    }

    public void saveDiagnose(ScrollView scrollView) {
        new SaveDiagnoseTask(this, scrollView).execute(new Object[0]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks cover a view destroyed before startDiagnose ever created the checks.
        if (this.ah2Check != null) {
            this.ah2Check.cancel();
        }
        if (this.bookCheck != null) {
            this.bookCheck.cancel();
        }
        if (this.htmlCheck != null) {
            this.htmlCheck.cancel();
        }
        if (this.txtCheck != null) {
            this.txtCheck.cancel();
        }
    }

    class DiagnoseStartCallback implements DiagnoseChain.Listener {
        final NetworkDiagnosePresenter presenter = NetworkDiagnosePresenter.this;

        private DiagnoseStartCallback() {}

        @Override
        public void onFinish() {
            // Marks the run as done for isStarted, then posts NetworkDiagnoseRefreshTask to the
            // current handler.
            NetworkDiagnosePresenter.this.started = true;
            APP.getCurrHandler().post(new NetworkDiagnoseRefreshTask(this));
        }
    }
}
