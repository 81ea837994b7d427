// Stand-in for the China Mobile passport SDK's stored token.
package cm.pass.sdk.utils;

public class TokenEntity {

    public static class AccessToken {
        private String accessToken;
        private String appKey;
        private String appId;
        private String deviceId;
        private long genTokenTime;
        private int expiresIn;
        private String phoneScrip;
        private String loginType;

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        /** The token as stored, encrypted by AuthEncryptUtil. */
        public String getEncryptedToken() {
            return accessToken;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        /** The (masked) phone number the token belongs to. */
        public String getAccount() {
            return appKey;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getUniqueId() {
            return appId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setGenTokenTime(long genTokenTime) {
            this.genTokenTime = genTokenTime;
        }

        public long getGenTokenTime() {
            return genTokenTime;
        }

        /** Hours the token stays valid. */
        public void setExpiresIn(int expiresIn) {
            this.expiresIn = expiresIn;
        }

        public int getExpiresIn() {
            return expiresIn;
        }

        public void setPhoneScrip(String phoneScrip) {
            this.phoneScrip = phoneScrip;
        }

        public String getSsoEauth() {
            return phoneScrip;
        }

        public void setLoginType(String loginType) {
            this.loginType = loginType;
        }

        public String getLoginType() {
            return loginType;
        }

        /** Two tokens are the same when they are for the same app on the same device. */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof AccessToken)) {
                return false;
            }
            AccessToken other = (AccessToken) o;
            return eq(appId, other.appId) && eq(deviceId, other.deviceId);
        }

        @Override
        public int hashCode() {
            return (appId == null ? 0 : appId.hashCode()) * 31 + (deviceId == null ? 0 : deviceId.hashCode());
        }

        private static boolean eq(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }
}
