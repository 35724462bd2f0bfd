/*
 * Holds one of three kinds of login credential: a token with an id and key, a cookie with its
 * type, or an outer account id. Each is tagged with a LoginType. Callers fill one Build subclass
 * and call build(), and the constructor picks the kind from the builder's runtime class. The
 * deprecated static factories reach the same state through the private constructor. The object
 * crosses components as a Parcelable, and intern() copies it into UserCredentialsInternal.
 */
package com.netease.epay.sdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.core.UserCredentialsInternal.LoginType;

/**
 * 用户凭证，用于登录电子钱包
 */
public class UserCredentials implements Parcelable {
    private String loginId;
    private String loginToken;
    private String loginKey;

    private String cookie;
    private String cookieType;

    private String outerAccountId;

    private LoginType loginType;

    /**
     * Reads back exactly what writeToParcel wrote, in the same sequence; the LoginType returns
     * through readSerializable and is cast back to the enum.
     */
    protected UserCredentials(Parcel in) {
        loginId = in.readString();
        loginToken = in.readString();
        loginKey = in.readString();
        cookie = in.readString();
        cookieType = in.readString();
        outerAccountId = in.readString();
        loginType = (LoginType) in.readSerializable();
    }

    /**
     * Only fields of the matched kind are copied; the rest stay null. A bare Build instance
     * matches no branch, so every field, including loginType, stays null.
     */
    public UserCredentials(Build b){
        if(b instanceof  BuildLoginId){
            loginType = LoginType.TOKEN;
            loginToken = ((BuildLoginId)b).loginToken;
            loginId = ((BuildLoginId)b).loginId;
            loginKey = ((BuildLoginId)b).loginKey;
        }else if(b instanceof BuildCookie){
            loginType = LoginType.COOKIE;
            cookie = ((BuildCookie)b).cookie;
            cookieType = ((BuildCookie)b).cookieType;
        }else if(b instanceof BuildAccount){
            loginType = LoginType.ACCOUNT;
            outerAccountId = ((BuildAccount)b).outerAccountId;
        }
    }

    /**
     * Deprecated, see {@link BuildLoginId}
     */
    @Deprecated
    public static UserCredentials initWithToken(String loginToken, String loginId, String loginKey){
        // Arguments come in the order token, id, key, which differs from the field order; the
        // result matches a BuildLoginId with the same three values.
        UserCredentials userCredentials = new UserCredentials(LoginType.TOKEN);
        userCredentials.loginToken = loginToken;
        userCredentials.loginId = loginId;
        userCredentials.loginKey = loginKey;
        return userCredentials;
    }

    /**
     * Deprecated, see {@link BuildCookie}
     */
    @Deprecated
    public static UserCredentials initWithCookie(String cookieType, String cookie){
        UserCredentials userCredentials = new UserCredentials(LoginType.COOKIE);
        userCredentials.cookieType = cookieType;
        userCredentials.cookie = cookie;
        return userCredentials;
    }

    /**
     * Deprecated, see {@link BuildAccount}
     */
    @Deprecated
    public static UserCredentials initWithAccountId(String outerAccountId){
        UserCredentials userCredentials = new UserCredentials(LoginType.ACCOUNT);
        userCredentials.outerAccountId = outerAccountId;
        return userCredentials;
    }

    /**
     * Sets only the type; the static factories then fill the fields that belong to that type and
     * leave the others null.
     */
    private UserCredentials(LoginType loginType){
        this.loginType = loginType;
    }

    /**
     * 转换为 {@link UserCredentialsInternal}
     */
    public UserCredentialsInternal intern(){
        // Copies all six fields whatever the type, so fields unused by the chosen kind arrive in
        // the internal object as null.
        UserCredentialsInternal intern = new UserCredentialsInternal(this.loginType);
        intern.loginId = this.loginId;
        intern.loginToken = this.loginToken;
        intern.loginKey = this.loginKey;
        intern.cookie = this.cookie;
        intern.cookieType = this.cookieType;
        intern.outerAccountId = this.outerAccountId;
        return intern;
    }

    @Override
    public int describeContents() {
        // Nothing written carries file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: loginId, loginToken, loginKey, cookie,
        // cookieType, outerAccountId, loginType.
        dest.writeString(loginId);
        dest.writeString(loginToken);
        dest.writeString(loginKey);
        dest.writeString(cookie);
        dest.writeString(cookieType);
        dest.writeString(outerAccountId);
        // The enum goes through Java serialization rather than being written as a string.
        dest.writeSerializable(loginType);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<UserCredentials> CREATOR = new Creator<UserCredentials>() {
        @Override
        public UserCredentials createFromParcel(Parcel in) {
            return new UserCredentials(in);
        }

        @Override
        public UserCredentials[] newArray(int size) {
            return new UserCredentials[size];
        }
    };

    /**
     * Base builder whose build() hands itself to the UserCredentials constructor. For example, new
     * BuildCookie().cookie(c).cookieType(t).build() yields a COOKIE credential with only the
     * cookie and cookieType fields set.
     */
    public static class Build{
        public UserCredentials build(){
            return new UserCredentials(this);
        }
    }

    /**
     * Each setter returns this for chaining; values left unset remain null and are not checked
     * before build.
     */
    public static class BuildLoginId extends Build{
        private String loginId;
        private String loginToken;
        private String loginKey;

        public BuildLoginId loginId(String loginId){
            this.loginId = loginId;
            return this;
        }

        public BuildLoginId loginToken(String loginToken){
            this.loginToken = loginToken;
            return this;
        }

        public BuildLoginId loginKey(String loginKey){
            this.loginKey = loginKey;
            return this;
        }
    }

    /**
     * Chained setters as above; building produces a COOKIE credential.
     */
    public static class BuildCookie extends Build{
        private String cookie;
        private String cookieType;

        public BuildCookie cookie(String cookie){
            this.cookie = cookie;
            return this;
        }

        public BuildCookie cookieType(String cookieType){
            this.cookieType = cookieType;
            return this;
        }
    }

    /**
     * Building produces an ACCOUNT credential carrying only outerAccountId.
     */
    public static class BuildAccount extends Build{
        private String outerAccountId;

        public BuildAccount outerAccountId(String outerAccountId){
            this.outerAccountId = outerAccountId;
            return this;
        }
    }

}
