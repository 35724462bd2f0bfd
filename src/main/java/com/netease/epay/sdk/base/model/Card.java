/*
 * Bank card model that pay choosers display and that can be passed between components in a Parcel;
 * the static cards list holds the user's cards and is shared by all callers. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. The chooser methods
 * derive icon, label, title and usability from the raw server strings.
 */
package com.netease.epay.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.epay.sdk.base_pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bound bank card the user can pay with ("USEABLE" when it can be chosen).
 */
public class Card implements IPayChooser, Parcelable {
    /**
     * The user's cards, in the order the pay home lists them.
     */
    public static List<Card> cards = new ArrayList<>();

    public String quickPayId;
    public String bankName;
    public String cardNoTail;
    public String cardType;
    public String iconUrl;
    public String desp;
    public String useable;
    public String isBankSendLimitAmount;
    public boolean isBankSend;

    /**
     * Reads must mirror writeToParcel field for field; a new field has to be added at the same
     * place in both.
     */
    protected Card(Parcel in) {
        quickPayId = in.readString();
        bankName = in.readString();
        cardNoTail = in.readString();
        cardType = in.readString();
        iconUrl = in.readString();
        desp = in.readString();
        useable = in.readString();
        isBankSendLimitAmount = in.readString();
        // The boolean travels as an int, 1 for true.
        isBankSend = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quickPayId);
        dest.writeString(bankName);
        dest.writeString(cardNoTail);
        dest.writeString(cardType);
        dest.writeString(iconUrl);
        dest.writeString(desp);
        dest.writeString(useable);
        dest.writeString(isBankSendLimitAmount);
        dest.writeInt(isBankSend ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild cards and card arrays from a Parcel.
     */
    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    /**
     * Whether the bank sends the SMS code itself (no amount limit on it).
     */
    public boolean isBankSend() {
        return isBankSend;
    }

    public static boolean hasCards() {
        return !cards.isEmpty();
    }

    public static Card getSelectedCard(int index) {
        // Any out-of-range index, such as -1 or cards.size(), gives null instead of throwing.
        return index >= 0 && index < cards.size() ? cards.get(index) : null;
    }

    /**
     * The bank and the card's last digits, e.g. 中国农业银行(1234).
     */
    public static String getBankCardDesp(Card card) {
        // A null bankName or cardNoTail prints as the text null inside the result.
        return card == null ? "" : card.bankName + "(" + card.cardNoTail + ")";
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_bankdefault;
    }

    @Override
    public String getLabel() {
        // Only a cardType of exactly CREDIT gets the credit-card label; any other value, null
        // included, gets the debit-card label.
        return "CREDIT".equals(cardType) ? "信用卡快捷" : "储蓄卡快捷";
    }

    @Override
    public String getTitle() {
        return getBankCardDesp(this);
    }

    @Override
    public String getDesp() {
        return desp;
    }

    @Override
    public boolean isUsable() {
        // Exact, case-sensitive match; a null useable counts as not usable.
        return "USEABLE".equals(useable);
    }
}
