package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.netease.epay.sdk.base.theme.LightDarkSupport;

/**
 * Base of the SDK's fragments: a dialog when shown, a page when added to a container.
 */
public class SdkFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LightDarkSupport.setLightOrDarkMode(getContext(), view);
    }
}
