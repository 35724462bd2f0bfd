package com.netease.mpay.intent;

/** What the related-account login page is opened with: the SMS login params and the related account. */
public class MobileRelatedLoginIntent extends MobileLoginParams {
    public final String relatedUser;
    public final String relatedTitle;
    public final String relatedMessage;

    public MobileRelatedLoginIntent(MobileLoginParams params, String relatedUser, String relatedTitle, String relatedMessage) {
        super(params, params.mobile, params.account, params.mode, params.response);
        this.relatedUser = relatedUser;
        this.relatedTitle = relatedTitle;
        this.relatedMessage = relatedMessage;
    }
}
