package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * An activity whose page is one fragment in its content view.
 */
public abstract class FragmentLayoutActivity extends SdkActivity {
    public static final int FRAGMENT_LAYOUT_ID = android.R.id.content;

    /**
     * The first page, or null when the page is set later with setContentFragment.
     */
    public abstract Fragment getFirstFragment();

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            Fragment fragment = getFirstFragment();
            if (fragment != null) {
                setContentFragment(fragment);
            }
        }
    }

    public void setContentFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_LAYOUT_ID, fragment).commitAllowingStateLoss();
    }
}
