package com.netease.epay.sdk.base.ui;

/**
 * The tip dialog with a picture on top (see {@link Builder#topImage(int)}).
 */
public class ImageMessageFragment extends TitleMessageFragment {

    public static class Builder extends TitleMessageFragment.Builder {
        @Override
        protected TitleMessageFragment create() {
            return new ImageMessageFragment();
        }
    }
}
