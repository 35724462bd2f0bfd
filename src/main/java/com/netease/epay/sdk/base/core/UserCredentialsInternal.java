/*
 * Holds a user's login credentials and passes them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the seven strings and then the
 * login type in the same order, and the login type travels as a Serializable enum. validateData
 * reports whether at least one complete credential set is present. LoginType.getOutAccountType
 * maps an account-type string to an enum constant.
 */
package com.netease.epay.sdk.base.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserCredentialsInternal implements Parcelable {
    public String loginId;
    public String loginToken;
    public String loginKey;
    public String cookie;
    public String cookieType;
    public String outerAccountId;
    public String accountType;
    /**
     * Stays NULL unless the public constructor sets it; the Parcel constructor replaces it with
     * whatever value was written.
     */
    private LoginType loginType = LoginType.NULL;

    public static final Creator<UserCredentialsInternal> CREATOR = new Creator<UserCredentialsInternal>() {
        @Override
        public UserCredentialsInternal createFromParcel(Parcel in) {
            return new UserCredentialsInternal(in);
        }

        @Override
        public UserCredentialsInternal[] newArray(int size) {
            return new UserCredentialsInternal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(loginId);
        parcel.writeString(loginToken);
        parcel.writeString(loginKey);
        parcel.writeString(cookie);
        parcel.writeString(cookieType);
        parcel.writeString(outerAccountId);
        parcel.writeString(accountType);
        parcel.writeSerializable(loginType);
    }

    protected UserCredentialsInternal(Parcel parcel) {
        loginId = parcel.readString();
        loginToken = parcel.readString();
        loginKey = parcel.readString();
        cookie = parcel.readString();
        cookieType = parcel.readString();
        outerAccountId = parcel.readString();
        accountType = parcel.readString();
        loginType = (LoginType) parcel.readSerializable();
    }

    public enum LoginType {
        TOKEN, COOKIE, ACCOUNT, NULL, CHANNELWALLET, THIRD_PARTY, MARKET;

        public static final String TYPE_CHANNELWALLET = "CHANNELWALLET";
        public static final String TYPE_MARKET = "MARKET";
        public static final String TYPE_THIRD_PARTY = "THIRD_PARTY";

        /**
         * Matching is exact and case-sensitive. "MARKET" gives MARKET, while "market", null or any
         * other string falls through to NULL.
         */
        public static LoginType getOutAccountType(String accountType) {
            if (TYPE_CHANNELWALLET.equals(accountType)) {
                return CHANNELWALLET;
            } else if (TYPE_MARKET.equals(accountType)) {
                return MARKET;
            } else if (TYPE_THIRD_PARTY.equals(accountType)) {
                return THIRD_PARTY;
            } else {
                return NULL;
            }
        }
    }

    public UserCredentialsInternal(LoginType loginType) {
        this.loginType = loginType;
    }


    public LoginType getLoginType() {
        return loginType;
    }

    /**
     * True when any one of three sets is fully non-empty: an outer account id on its own, a cookie
     * together with its type, or id, token and key together. For example, a cookie without
     * cookieType and no outerAccountId fails unless all three login fields are set.
     */
    public boolean validateData() {
        return !TextUtils.isEmpty(outerAccountId) ||
                (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(cookieType)) ||
                (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(loginKey));
    }

}
