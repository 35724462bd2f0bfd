package com.netease.epay.sdk.pay.ui;

import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;

/**
 * The activity of the pay module's web pages (PayWebFragment).
 */
public abstract class WebActivity extends FragmentLayoutActivity {
}
