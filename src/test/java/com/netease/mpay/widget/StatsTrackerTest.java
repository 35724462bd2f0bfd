/*
 * Tests that StatsTracker hands events to the MCountAgent got for the same app key and id only
 * between start and stop. Each event carries its fields, the user id in the basic info and the
 * account count read from the store. The test also checks that page clicks are named after the
 * MpayActivity's navigation target, and that a time offset given in milliseconds reaches the agent
 * in seconds.
 */
package com.netease.mpay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.netease.mcount.MCountAgent;
import com.netease.mpay.MpayActivity;
import com.netease.mpay.Navigator;
import com.netease.mpay.d.b.AccountRecord;
import com.netease.mpay.storage.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StatsTrackerTest {
    @Test
    public void eventsReachTheAgentWithTheirFieldsOnlyAfterStart() {
        Context context = RuntimeEnvironment.getApplication();
        MCountAgent agent = MCountAgent.getInstance("app-key", "da-id");
        // Sent before start, so the agent must still have no events.
        StatsTracker.getInstance().trackEvent(context, "early", new HashMap<String, Object>());
        assertEquals(0, agent.events.size());

        StatsTracker.getInstance().start(context, "app-key", "da-id", "host", "sub");
        StatsTracker.getInstance().setUserId("user-1");
        AccountRecord account = new AccountRecord();
        account.userId = "user-1";
        // Saving one account for store "game" is what makes account_num 1 in the login event.
        new AccountStore(context, "game").accounts().save(account);
        StatsTracker.trackLoginFinish(context, "game", 3, "cancel");

        MCountAgent.Event event = agent.events.get(0);
        assertEquals("login_finish", event.name);
        assertEquals("cancel", event.fields.get("result"));
        assertEquals(3, event.fields.get("login_type"));
        assertEquals(1, event.fields.get("account_num"));
        assertEquals("user-1", event.basicInfo.get("user_id"));
        assertNotNull(StatsTracker.getInstance().getTransactionId());

        // the host activity names the page of its target
        FragmentActivity game = Robolectric.setupActivity(FragmentActivity.class);
        // Launching for a result (request code 2) gives the intent carrying the target; the host
        // built from it is where trackPage reads the page name.
        Navigator.launch(game, Navigator.Target.SelectDepositAmountActivity, null, null, 2);
        MpayActivity host = Robolectric.buildActivity(MpayActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        StatsTracker.getInstance().trackPage(host, "close");
        MCountAgent.Event click = agent.events.get(1);
        assertEquals("click", click.name);
        assertEquals("SelectDepositAmountActivity", click.fields.get("page_name"));
        assertEquals("close", click.fields.get("button_name"));

        // After stop, events must not reach the agent, so the count stays at the two recorded
        // above.
        StatsTracker.getInstance().stop(context);
        StatsTracker.trackLoginStart(context);
        assertEquals(2, agent.events.size());
    }

    @Test
    public void timeOffsetGoesInSecondsAndTheSkinVersionUnderItsKey() {
        Context context = RuntimeEnvironment.getApplication();
        MCountAgent agent = MCountAgent.getInstance("skin-key", "da-id");
        StatsTracker.getInstance().start(context, "skin-key", "da-id", "host", "sub");
        // 5000 ms is expected to reach the agent as 5 s.
        StatsTracker.getInstance().setTimeOffset(5000);
        StatsTracker.trackLoadSkin(context, "success", 3, "cache");
        StatsTracker.getInstance().stop(context);
        assertEquals(5, agent.timeOffsetSec);
        assertEquals(3, agent.events.get(0).fields.get("version"));
        assertEquals("cache", agent.events.get(0).fields.get("code"));
    }
}
