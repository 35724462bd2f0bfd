// Stand-in for the third-party login channels (other apps' and networks' sign-in SDKs): none is
// available here, so a channel login starts nothing and the account page stays as it is.
package com.netease.mpay;

import android.support.v4.app.FragmentActivity;

import com.netease.mpay.intent.BaseIntentParams;

public class ChannelLoginLauncher {
    private static final ChannelLoginLauncher instance = new ChannelLoginLauncher();

    public static ChannelLoginLauncher getInstance() {
        return instance;
    }

    public void login(FragmentActivity activity, BaseIntentParams params, int channelIndex, Integer requestCode) {
        Logger.log("no third-party login channel " + channelIndex);
    }
}
