package com.netease.epay.sdk.base.ui;

import android.view.View;

/**
 * A fragment that fills its activity; back leaves the activity.
 */
public class FullSdkFragment extends SdkFragment {

    protected void back(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
