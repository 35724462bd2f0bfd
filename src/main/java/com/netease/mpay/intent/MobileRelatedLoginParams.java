package com.netease.mpay.intent;

/** The related-account login page's params under the chooser's name. */
public class MobileRelatedLoginParams extends MobileRelatedLoginIntent {
    public MobileRelatedLoginParams(MobileLoginParams params, String relatedAccount, String relatedName,
                                    String relatedExtra) {
        super(params, relatedAccount, relatedName, relatedExtra);
    }
}
