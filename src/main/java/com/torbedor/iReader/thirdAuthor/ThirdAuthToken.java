package com.torbedor.iReader.thirdAuthor;

/**
 * Token a third-party platform handed over after the user authorised the app.
 */
public class ThirdAuthToken {
    public final String platform;
    public String uid;
    public String accessToken;
    /** Seconds the token stays valid. */
    public long expiresIn;

    public ThirdAuthToken(String platform) {
        this.platform = platform;
    }
}
