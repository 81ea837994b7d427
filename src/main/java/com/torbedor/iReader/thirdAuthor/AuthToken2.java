package com.torbedor.iReader.thirdAuthor;

/**
 * Token a third-party platform handed over after the user authorised the app.
 */
public class AuthToken2 {
    public final String platform;
    public String uid;
    public String accessToken;
    /** Seconds the token stays valid. */
    public long expiresIn;

    public AuthToken2(String platform) {
        this.platform = platform;
    }
}
