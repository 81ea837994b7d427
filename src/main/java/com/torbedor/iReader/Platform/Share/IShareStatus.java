package com.torbedor.iReader.Platform.Share;

/**
 * Told how a share ended: status 0 success, other codes a failure or a follow-up step, with a message.
 */
public interface IShareStatus {
    void onShareStatus(MessageReq req, int status, String msg);
}
