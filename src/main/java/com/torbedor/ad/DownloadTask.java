/*
 * Runnable executed on AdService's thread pool. It starts a file download into the temporary path
 * and hands completion to DownloadListener.
 */
package com.torbedor.ad;

import app.ad.net.NetRequest;

class DownloadTask implements Runnable {
    DownloadTask(AdService service, String tmpPath, String cachedPath, String url) {
        this.service = service;
        this.tmpPath = tmpPath;
        this.filePath = cachedPath;
        this.url = url;
    }

    @Override
    public void run() {
        NetRequest request = new NetRequest(service.networkProvider);
        request.setEventListener(new DownloadListener(this));
        // The request is counted as pending before it starts, so the heartbeat does not end the
        // process mid-download. Adding the path again has no effect because addDownloading skips
        // duplicates.
        service.incrementPending();
        service.addDownloading(tmpPath);
        request.getFile(url, tmpPath);
    }

    final String url;
    final AdService service;
    final String tmpPath;
    final String filePath;
}
