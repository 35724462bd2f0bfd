package com.netease.mpay;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.CancelledResult;

/**
 * The page of a target that has no screen of its own: an empty page that goes back with a cancel
 * result.
 */
public class PlainPage extends BaseActivity<BaseIntentParams> {
    public PlainPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(new FrameLayout(activity));
    }

    @Override
    public boolean onBackPressed() {
        new CancelledResult().applyTo(activity);
        return true;
    }
}
