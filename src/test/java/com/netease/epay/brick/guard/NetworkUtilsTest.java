/*
 * Walks NetworkUtils.getNetworkState through its states under Robolectric. It is unknown before
 * the network-state permission is granted, then wifi, then 4G for an LTE mobile network, and
 * offline once no network is active.
 */
package com.netease.epay.brick.guard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        // Without ACCESS_NETWORK_STATE the state is STATE_UNKNOWN, not offline.
        assertEquals(NetworkUtils.STATE_UNKNOWN, NetworkUtils.getNetworkState(app));

        // The later checks need this permission, so it is granted before the shadow
        // ConnectivityManager is given a network.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtils.STATE_WIFI, NetworkUtils.getNetworkState(app));

        // A mobile network of subtype NETWORK_TYPE_LTE maps to STATE_4G.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtils.STATE_4G, NetworkUtils.getNetworkState(app));

        // With the permission held, a null active network gives STATE_OFFLINE.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkUtils.STATE_OFFLINE, NetworkUtils.getNetworkState(app));
    }
}
