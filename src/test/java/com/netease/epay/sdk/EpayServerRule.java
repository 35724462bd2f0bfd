package com.netease.epay.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.datac.DataCConfig;
import com.netease.epay.server.EpayStandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Starts the epay stand-in server for a test and points the SDK at it.
 */
public class EpayServerRule extends ExternalResource {
    public EpayStandInServer server;

    @Override
    protected void before() throws Throwable {
        server = EpayStandInServer.start();
        BaseConstants.epayServerUrl = server.url();
        DataCConfig.trackUrl = server.url() + "track/s/";
    }

    @Override
    protected void after() {
        // The test's data points that wait for a full batch go now, so none is left for the next test.
        DataCollect.flush();
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (replies arrive from OkHttp's threads). The
     * condition is only read after the looper ran, so work already posted (such as the removal of a
     * dismissed dialog) can't make it hold too early; the timeout is on the real clock.
     */
    public static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    // Answers the named module stand-in's dialog: confirm with the text, or cancel when it is null.
    public static void answerModule(String name, String text) throws InterruptedException {
        awaitMain(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && name.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(text != null ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
