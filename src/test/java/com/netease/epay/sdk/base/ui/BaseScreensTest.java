/*
 * Drives the base module's dialogs and views inside a plain FragmentActivity under Robolectric. It
 * covers the WebView page's empty-URL error, the two-button message dialogs and their callbacks,
 * the suggested-action dialog with its tracking upload, the CVV tip dialog and InputLayout's row
 * stacking. Each dialog fragment is added by tag with commitNow, the main looper is idled, and its
 * content view is then searched by resource id. The clicks builder records callbacks in order, so
 * a single string assertion checks both their count and their sequence.
 */
package com.netease.epay.sdk.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.view.TipsView;
import com.netease.epay.sdk.base.view.bankinput.InputLayout;
import com.netease.epay.sdk.datac.DataCConfig;
import com.netease.epay.server.TrackStandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    private FragmentActivity activity;
    /**
     * Shared log of callback names that each step appends to; JUnit creates a fresh test instance,
     * and so an empty log, for every test.
     */
    private final StringBuilder clicks = new StringBuilder();

    @Before
    public void host() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * commitNow runs the transaction at once, and idling the main looper then runs any posted work
     * before the dialog's content is looked up. Because of the cast, only DialogFragment instances
     * may be passed in.
     */
    private View show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "dialog").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) fragment).getDialog().findViewById(android.R.id.content);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyUrlShowsTheErrorDialogAndEndsThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // With no url extra in the intent, setup leaves the page showing an error dialog under the
        // tag error_url.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("error_url");
        View root = dialog.getDialog().findViewById(android.R.id.content);
        assertEquals(page.getString(R.string.epaysdk_webview_error_url), text(root, R.id.tv_msg));
        // The right button dismisses the error and finishes the page.
        root.findViewById(R.id.btn_right).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void twoButtonDialogsShowTheirTextsAndCallBackOnce() {
        View root = show(TwoButtonMessageFragment.getInstance(new TwoBtnFragCallback() {
            public String getMsg() {
                return "call 400-123-4567";
            }

            public void rightClick() {
                clicks.append("right;");
            }
        }));
        assertEquals("call 400-123-4567", text(root, R.id.tv_msg));
        // The callback supplies no title, so the title view is gone and the right button shows its
        // default text.
        assertEquals(View.GONE, root.findViewById(R.id.tv_title).getVisibility());
        assertEquals("确定", text(root, R.id.btn_right));
        root.findViewById(R.id.btn_right).performClick();
        // The button is clicked twice but the log expects a single right;, so the callback runs
        // once per dialog.
        root.findViewById(R.id.btn_right).performClick();

        final TitleMsg2BtnFragment[] followUp = new TitleMsg2BtnFragment[1];
        root = show(TitleMsg2BtnFragment.getInstance(new TitleMsg2BtnFragment.ITitleTwoBtnFragCallback() {
            public String getTitle() {
                return "T";
            }

            public String getMsg() {
                return "M";
            }

            public String getLeft() {
                return "L";
            }

            public String getRight() {
                return "R";
            }

            public void leftClick() {
                clicks.append("left;");
                // The callback opens a new dialog with itself as the callback, and the next step
                // shows that dialog.
                followUp[0] = TitleMsg2BtnFragment.getInstance(this);
            }

            public void rightClick() {
                clicks.append("right2;");
            }
        }));
        assertEquals("T", text(root, R.id.tv_title));
        assertEquals("L", text(root, R.id.btn_left));
        root.findViewById(R.id.btn_left).performClick();
        // a dialog opened from the callback keeps its own callback
        root = show(followUp[0]);
        root.findViewById(R.id.btn_right).performClick();
        // The log reads, in order: right from the first dialog, left from the title dialog, and
        // right2 from the follow-up dialog.
        assertEquals("right;left;right2;", clicks.toString());
    }

    @Test
    public void suggestActionFragmentShowsOneButtonPerAction() throws Exception {
        TrackStandInServer tracker = TrackStandInServer.start();
        // Tracking events are sent to the local server so the upload can be checked at the end.
        DataCConfig.trackUrl = tracker.url() + "track/s/";
        SuggestActionFragment fragment = SuggestActionFragment.newInstance(null,
                Arrays.asList(new SuggestAction("重试", null), new SuggestAction("帮助", "http://127.0.0.1/help")), "E1", "出错了", false);
        fragment.setSuggestCloseClick(new View.OnClickListener() {
            public void onClick(View v) {
                clicks.append("close;");
            }
        });
        View root = show(fragment);
        assertEquals("出错了", text(root, R.id.tv_titlemsg_msg));
        ViewGroup buttons = (ViewGroup) root.findViewById(R.id.btnContainer);
        assertEquals(2, buttons.getChildCount());
        assertEquals("帮助", ((Button) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        // The help action starts an activity with its URL in the url extra and also runs the close
        // listener.
        assertEquals("http://127.0.0.1/help", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertEquals("close;", clicks.toString());
        // Flushing sends the collected events, including the one the click logged.
        DataCollect.flush();
        // the batch goes out on AsyncTask's serial executor: a task after it runs once it is sent
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        assertTrue(sent.await(10, TimeUnit.SECONDS));
        tracker.stop();
        assertEquals(1, tracker.received.size());
        // The body arrives Base64-encoded, and decoding it reveals the event name.
        assertTrue(new String(Base64.getDecoder().decode(tracker.received.get(0).text())).contains("triggerSuggestAction"));
    }

    @Test
    public void tipsViewShowsItsTipDialog() {
        TipsView tips = new TipsView(activity);
        // The CVV type selects the tip text and the top image that the dialog shows.
        tips.setType(TipsView.CVV);
        tips.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click shows the tip dialog under the tag ImageMessageFragment.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ImageMessageFragment");
        View root = dialog.getDialog().findViewById(android.R.id.content);
        assertEquals(activity.getString(R.string.epaysdk_cvv_tips), text(root, R.id.tv_title));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_top).getVisibility());
    }

    @Test
    public void inputLayoutStacksItsRows() {
        InputLayout layout = new InputLayout(activity, null);
        // Only row 1 is given an explain text, which is why row 2 reports no explain view below.
        layout.add(1, "卡号");
        layout.add(2);
        layout.add(3);
        layout.inflate();
        // divider, explain, divider, row 1, left divider, row 2, left divider, row 3, divider
        assertEquals(9, layout.getChildCount());
        assertEquals("卡号", ((TextView) layout.getChildAt(1)).getText().toString());
        // getItem returns the row view itself, which sits after the leading divider and the
        // explain text. Row 3 at index 7 shows that each later row is preceded by a left divider.
        assertEquals(layout.getItem(1), layout.getChildAt(3));
        assertEquals(layout.getItem(3), layout.getChildAt(7));
        // A row with nothing entered returns an empty string, not null.
        assertEquals("", layout.getContent(2));
        assertNull(layout.getExplainView(2));
    }
}
