/*
 * Pairs an error suggestion's button title with its page url and parcels both, title first, then
 * url.
 */
package com.netease.epay.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A way out offered with an error: the button text and the page it opens (none only closes).
 */
public class SuggestAction implements Parcelable {
    public String title;
    public String url;

    public SuggestAction(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Reads title then url, the order in which writeToParcel writes them.
     */
    protected SuggestAction(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds single actions and arrays of them from a Parcel through CREATOR.
     */
    public static final Creator<SuggestAction> CREATOR = new Creator<SuggestAction>() {
        @Override
        public SuggestAction createFromParcel(Parcel in) {
            return new SuggestAction(in);
        }

        @Override
        public SuggestAction[] newArray(int size) {
            return new SuggestAction[size];
        }
    };
}
