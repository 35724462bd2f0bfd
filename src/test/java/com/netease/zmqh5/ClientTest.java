/*
 * Tests the Client activity under Robolectric: the launch view over the Egret game view at start,
 * the switch to the game, and the native input view with the text events it sends to JS. It also
 * covers battery, network and back-key events, the exit path through SdkMgr or a dialog, window
 * brightness, immersive mode and the application's lifecycle logs. Each test gets a freshly set-up
 * activity after SdkMgr.destroyInst, and most checks read what the Egret plugin's engine received
 * as "name json" strings. Broadcasts go through send, which idles the main looper so receivers run
 * before the assertions.
 */
package com.netease.zmqh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.netease.ntunisdk.base.SdkMgr;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    /**
     * Masks the three immersive flags; tests AND the decor's visibility with it, so other bits on
     * the decor do not matter.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private ActivityController<Client> controller;
    private Client client;

    @Before
    public void start() {
        // Called before the activity is built; the exit test adds a feature to SdkMgr.getInst(),
        // which other tests should not see.
        SdkMgr.destroyInst();
        controller = Robolectric.buildActivity(Client.class).setup();
        client = controller.get();
    }

    private List<String> received() {
        return ((PluginEgret) client.getPlugin("Egret")).engine.received;
    }

    private Xyqh5InputView inputView() {
        ViewGroup content = client.findViewById(android.R.id.content);
        // Takes the last child of the content frame as the input view, so the cast fails if
        // showInputView added nothing after the game layout.
        return (Xyqh5InputView) content.getChildAt(content.getChildCount() - 1);
    }

    private View launchView() {
        return ((PluginLaunchView) client.getPlugin("Launch")).getGLView();
    }

    private long installLogs() {
        // Counts only messages equal to "installLog" under the PluginUniSDK tag.
        return ShadowLog.getLogsForTag("PluginUniSDK").stream().filter(l -> l.msg.equals("installLog")).count();
    }

    private void send(Intent intent) {
        client.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheLaunchViewOverTheGameFullScreenAndLogsTheInstallOnce() {
        assertTrue((client.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        FrameLayout root = client.findViewById(R.id.rootLayout);
        assertEquals(2, root.getChildCount());
        assertEquals(((PluginEgret) client.getPlugin("Egret")).engine.getGameView(), root.getChildAt(0));
        assertEquals(launchView(), root.getChildAt(1));
        // The "install" flag in the "data" preferences is what keeps the second start below from
        // logging again.
        assertTrue(client.getSharedPreferences("data", 0).getBoolean("install", false));
        assertEquals(1, installLogs());

        // A second activity in the same test finds the flag already set, so the count stays at 1.
        Robolectric.buildActivity(Client.class).setup();
        assertEquals(1, installLogs());
    }

    @Test
    public void switchToEgretRemovesTheLaunchViewAndUnbindsTheDumpCondition() {
        client.switchToEgret();
        FrameLayout root = client.findViewById(R.id.rootLayout);
        // The launch view is detached, leaving only the game view in the root.
        assertNull(launchView().getParent());
        assertEquals(1, root.getChildCount());
        assertFalse(((PluginEgret) client.getPlugin("Egret")).need_alert);
        assertFalse(((PluginAppDump) client.getPlugin("AppDump")).conditions.contains("activate"));
        // The immersive flags are checked only after 500 ms of looper time, so the test expects
        // them from work posted with a delay of at most that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(IMMERSIVE, client.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
    }

    @Test
    public void inputViewShowsAtTheRectangleWithItsSettingsAndHides() {
        // Arguments as the assertions read them: text, input type name, left 10, top 300, width
        // 200, height 40, text size 24, color, a flag, and a maximum length of 8 that becomes the
        // first input filter.
        assertTrue(client.showInputView("abc", "password", 10, 300, 200, 40, 24f, 0xFFFF0000, false, 8));
        Xyqh5InputView input = inputView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) input.getLayoutParams();
        assertEquals(Arrays.asList(10, 300, 200, 40), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("abc", input.getText().toString());
        assertEquals(24f, input.getTextSize(), 0f);
        assertEquals(8, ((InputFilter.LengthFilter) input.getFilters()[0]).getMax());
        // The "password" type name maps to the text class with the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType());

        // A keyboard whose top is at 320 covers the view's bottom (340) by 20.
        assertEquals(20, input.adjustLocation(320));
        assertEquals(-20f, input.getTranslationY(), 0f);
        // resetLocation undoes the shift.
        input.resetLocation();
        assertEquals(0f, input.getTranslationY(), 0f);

        // Closing hides the view with GONE instead of removing it, so the same input is still
        // found.
        client.closeInputView();
        assertEquals(View.GONE, input.getVisibility());
    }

    @Test
    public void typedTextAndTheDoneKeyReachJs() {
        client.showInputView("", "text", 10, 300, 200, 40, 24f, 0, false, 20);
        Xyqh5InputView input = inputView();
        // Each append fires a change event carrying the whole text, so two appends give "bob" and
        // then "bob-2"; the Done action adds a final event with the same text.
        input.getText().append("bob");
        input.getText().append("-2");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("inputViewTextDidChanged {\"text\":\"bob\"}",
                "inputViewTextDidChanged {\"text\":\"bob-2\"}", "inputViewDidDone {\"text\":\"bob-2\"}"), received());
    }

    @Test
    public void aSecondShowWithALongerLimitShowsTheWholeText() {
        client.showInputView("Bob", "text", 10, 300, 200, 40, 24f, 0, false, 5);
        // The second show raises the limit from 5 to 24 and sets the text; the test expects all 19
        // characters, which a limit of 5 would cut to "Barth".
        client.showInputView("Bartholomew the 2nd", "text", 10, 300, 200, 40, 24f, 0, false, 24);
        assertEquals("Bartholomew the 2nd", inputView().getText().toString());
        // Text set by showInputView sends no change events to JS.
        assertEquals(Arrays.asList(), received());
    }

    @Test
    public void batteryAndNetworkChangesReachJsOnlyWhenTheyChange() {
        // Level 45 of scale 50 is reported as 90 per cent.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra("status", 2);
        send(battery);
        // The repeated identical intent must add no events.
        send(battery);
        // putExtra changes the same Intent in place, so this send differs only in status.
        send(battery.putExtra("status", 5));
        ConnectivityManager cm = (ConnectivityManager) client.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is expected to be reported as state 1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One level event and two state events: the level stayed at 90 when only the status
        // changed.
        assertEquals(Arrays.asList("batteryLevelDidChanged {\"level\":90}",
                "batteryStateDidChanged {\"state\":2,\"ad\":1}", "batteryStateDidChanged {\"state\":5,\"ad\":1}",
                "networkStateDidChanged {\"state\":1,\"ad\":1}"), received());
    }

    @Test
    public void backKeyGoesToJsAndExitAsksTheSdkOrTheUser() {
        // The back key is consumed (true) and forwarded to JS as onNativeBackKeyDown with empty
        // JSON.
        assertTrue(client.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList("onNativeBackKeyDown {}"), received());

        client.onBackPressed();
        // Without the exit feature in SdkMgr, the activity asks the user with its own dialog
        // instead of opening the SDK exit view.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(SdkMgr.getInst().exitViewOpened);

        // Reset so that a null latest dialog proves confirmExit showed none.
        ShadowAlertDialog.reset();
        SdkMgr.getInst().features.add("FEATURE_EXIT_VIEW");
        client.confirmExit();
        assertTrue(SdkMgr.getInst().exitViewOpened);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void brightnessFollowsTheWindowAndTheSystemSetting() {
        Settings.System.putInt(client.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // The system value 51 on the 0 to 255 scale gives 51 / 255 = 0.2.
        assertEquals(0.2f, client.getSystemBrightness(), 0.0001f);
        client.setWindowBrightness(0.7f);
        assertEquals(0.7f, client.getWindowBrightness(), 0f);
        // Recovering sets the window back to the system value, 0.2, instead of leaving 0.7.
        client.recoverBrightness();
        assertEquals(0.2f, client.getWindowBrightness(), 0.0001f);
    }

    @Test
    public void immersiveModeReturnsOnFocusAndConfigurationAndTheAppLogsBackgroundAndForeground() {
        View decor = client.getWindow().getDecorView();
        // Clearing the flags first makes the check prove that the focus change set them again.
        decor.setSystemUiVisibility(0);
        client.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
        decor.setSystemUiVisibility(0);
        Configuration turned = new Configuration(client.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        // The controller still holds the same instance, so the configuration change did not
        // recreate the activity, and the flags below come from the running one.
        assertEquals(client, controller.get());
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof XyqApplication);
        controller.pause().stop();
        // Stopping the activity and then trimming memory with UI_HIDDEN is expected to produce the
        // background log; restarting it produces the foreground one.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        controller.restart().resume();
        List<String> logs = ShadowLog.getLogsForTag("ApplicationLifeCycleHandler").stream().map(l -> l.msg).toList();
        assertTrue(logs.contains("HM.onActivityCreated: Client"));
        assertTrue(logs.indexOf("HM.app went to foreground") > logs.indexOf("HM.app went to background"));
        // indexOf gives -1 for a missing message, so the ordering check above would pass with no
        // background log at all; this line requires it.
        assertTrue(logs.indexOf("HM.app went to background") >= 0);
    }
}
