/*
 * Stores the ping time as diagnoseTime and, if the view is attached, shows the suggestion text in
 * the DNS row.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseSuggestion;

class PingResultUpdateTask implements Runnable {
    final PingResultCallback callback;
    final DiagnoseSuggestion suggestion;

    PingResultUpdateTask(PingResultCallback pingResultCallback, DiagnoseSuggestion diagnoseSuggestion) {
        this.callback = pingResultCallback;
        this.suggestion = diagnoseSuggestion;
    }

    @Override
    public void run() {
        // This is set before the attached check, so diagnoseTime is updated even when the view has
        // gone.
        this.callback.presenter.diagnoseTime = this.suggestion.getTime();
        if (this.callback.presenter.isViewAttached()) {
            this.callback.presenter.getView().showDnsResult(this.callback.presenter.diagnoseTime, this.suggestion.getContent());
        }
    }
}
