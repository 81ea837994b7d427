package com.torbedor.iReader.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Token this app hands to another app that asked, through AccountService, to act for the user.
 */
public class AuthToken implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<AuthToken> CREATOR = new AuthTokenCreator();

    private String uid;
    private String token;
    /** Seconds the token stays valid. */
    private long expire;
    private int errorno;

    public AuthToken() {
    }

    AuthToken(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        uid = in.readString();
        token = in.readString();
        expire = in.readLong();
        errorno = in.readInt();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public int getErrorno() {
        return errorno;
    }

    public void setErrorno(int errorno) {
        this.errorno = errorno;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeLong(expire);
        dest.writeInt(errorno);
    }
}
