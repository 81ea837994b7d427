package com.torbedor.iReader.thirdAuthor;

/**
 * Result of a third-party authorisation: result is ThirdAuthManager.RESULT_OK with a token, or
 * RESULT_FAIL / RESULT_CANCEL with a message.
 */
public interface AuthCallback {
    void onAuthResult(String platform, int result, ThirdAuthToken token, String message);
}
