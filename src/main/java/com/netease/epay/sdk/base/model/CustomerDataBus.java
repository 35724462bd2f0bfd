/*
 * Carries the request credentials, signing data, order and account identifiers, and some
 * screen-local integer ranges through a payment flow. It is Parcelable, and deepCopy makes an
 * independent instance by writing itself to a Parcel and reading it back. updateParams copies the
 * same set of fields as the parcel code, in place. epayCookie and epayCookieExpTimeStamp are not
 * written to the parcel and not copied by updateParams, so neither a deep copy nor an update
 * carries them.
 */
package com.netease.epay.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;

public class CustomerDataBus implements Parcelable {
    // 请求用：
    public UserCredentialsInternal userCredentials;//支付基础参数creatorData
    public String timeStamp;

    public String platformSign;
    public String platformSignExpireTime;
    public long epayCookieExpTimeStamp;//timeStamp + epayCookie expire time
    public String epayCookie;
    public String appPlatformId;
    public String orderPlatformId;
    public String sessionId;
    public String appParam;

    // 记录神策所需参数
    //两个orderId，一个展示用，一个请求用， pay和card补授权都是orderId，但card的补授权一般是originOrderId
    public String orderId;
    public String originOrderId;
    public String accountId;
    public String displayAccountId;

    // 有时将该界面收集的信息暂存在这
    public int wordStart;
    public int wordEnd;
    public int mStart;
    public int mEnd;
    public int nStart;
    public int nEnd;

    public CustomerDataBus() {
    }

    public UserCredentialsInternal.LoginType getUserLoginType() {
        // Without credentials the result is LoginType.NULL rather than null, so callers can
        // compare it without a null check.
        return userCredentials != null ? userCredentials.getLoginType() : UserCredentialsInternal.LoginType.NULL;
    }

    public static final Parcelable.Creator<CustomerDataBus> CREATOR = new Parcelable.Creator<CustomerDataBus>() {
        @Override
        public CustomerDataBus createFromParcel(Parcel in) {
            return new CustomerDataBus(in);
        }

        @Override
        public CustomerDataBus[] newArray(int size) {
            return new CustomerDataBus[size];
        }
    };


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read.
     */
    protected CustomerDataBus(Parcel in) {
        userCredentials = in.readParcelable(UserCredentialsInternal.class.getClassLoader());
        platformSign = in.readString();
        platformSignExpireTime = in.readString();
        appPlatformId = in.readString();
        orderPlatformId = in.readString();
        timeStamp = in.readString();
        appParam = in.readString();
        orderId = in.readString();
        sessionId = in.readString();
        wordStart = in.readInt();
        wordEnd = in.readInt();
        mStart = in.readInt();
        mEnd = in.readInt();
        nStart = in.readInt();
        nEnd = in.readInt();
        originOrderId = in.readString();
        accountId = in.readString();
        displayAccountId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // userCredentials goes first and is rebuilt on read through its own Parcelable
        // implementation.
        dest.writeParcelable(userCredentials, flags);
        dest.writeString(platformSign);
        dest.writeString(platformSignExpireTime);
        dest.writeString(appPlatformId);
        dest.writeString(orderPlatformId);
        dest.writeString(timeStamp);
        dest.writeString(appParam);
        dest.writeString(orderId);
        dest.writeString(sessionId);
        dest.writeInt(wordStart);
        dest.writeInt(wordEnd);
        dest.writeInt(mStart);
        dest.writeInt(mEnd);
        dest.writeInt(nStart);
        dest.writeInt(nEnd);
        dest.writeString(originOrderId);
        dest.writeString(accountId);
        dest.writeString(displayAccountId);
    }

    public CustomerDataBus deepCopy(){
        Parcel p=null;
        try{
            p = Parcel.obtain();
            // The object is written as a whole Parcelable, so the matching readParcelable call
            // builds a new instance through CREATOR. setDataPosition(0) rewinds the parcel so
            // reading starts at the beginning.
            p.writeParcelable(this,0);
            p.setDataPosition(0);
            return p.readParcelable(getClass().getClassLoader());
        }finally{
            // The Parcel is returned to the pool whether the read succeeds or throws.
            p.recycle();
        }
    }

    /**
     * Assigns references, so userCredentials ends up shared with targetBus rather than copied;
     * targetBus must not be null.
     */
    public void updateParams(CustomerDataBus targetBus) {
        this.userCredentials = targetBus.userCredentials;
        this.platformSign = targetBus.platformSign;
        this.platformSignExpireTime = targetBus.platformSignExpireTime;
        this.appPlatformId = targetBus.appPlatformId;
        this.orderPlatformId = targetBus.orderPlatformId;
        this.timeStamp = targetBus.timeStamp;
        this.appParam = targetBus.appParam;
        this.orderId = targetBus.orderId;
        this.sessionId = targetBus.sessionId;
        this.wordStart = targetBus.wordStart;
        this.wordEnd = targetBus.wordEnd;
        this.mStart = targetBus.mStart;
        this.mEnd = targetBus.mEnd;
        this.nStart = targetBus.nStart;
        this.nEnd = targetBus.nEnd;
        this.originOrderId = targetBus.originOrderId;
        this.accountId = targetBus.accountId;
        this.displayAccountId = targetBus.displayAccountId;
    }
}
