package com.netease.epay.sdk.base_pay.listener;

/**
 * A pay chooser entry that may show a link; 0 means none.
 */
public interface PayChooserLinkListener {
    int getLinkTextRes();
}
