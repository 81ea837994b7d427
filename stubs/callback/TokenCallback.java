// Stand-in for the China Mobile passport SDK (cm.pass.sdk): answer to a token request.
package callback;

public interface TokenCallback {
    void onTokenResult(boolean success, String status, String requestId, String uniqueId, String accessToken,
                       String expiresIn, String account, String sessionCode, String refreshToken);
}
