/*
 * Fluent contract: each setter returns the builder, and build yields the DialogFragment.
 */
package com.netease.epay.sdk.base.simpleimpl;

import android.support.v4.app.DialogFragment;

public interface TipDialogBuilder {
    TipDialogBuilder setTitle(String title);

    TipDialogBuilder setMsg(String msg);

    TipDialogBuilder topImage(int imageRes);

    DialogFragment build();
}
