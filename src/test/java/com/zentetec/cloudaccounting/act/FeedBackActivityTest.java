/*
 * Tests the feedback screen against a local sync server. Each test starts its own server and stops
 * it in a finally block. The first test reaches the screen from the main tab bar, checks the mail
 * intent, sends text, and reads it back from the server with queryAll. The second checks the
 * refusals in order: not signed in, empty text, and a token the server rejects. signIn logs in
 * through HttpService and stores the user, blocking until its callback runs.
 */
package com.zentetec.cloudaccounting.act;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.LocalServer;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.http.HttpCall;
import com.zentetec.cloudaccounting.http.HttpService;
import com.zentetec.cloudaccounting.http.result.LoginData;
import com.zentetec.cloudaccounting.uts.Tool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import syncserver.SyncServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback from the "me" tab: by mail, or sent to the server.
 */
public class FeedBackActivityTest extends AppTest {

    @Test
    public void feedbackByMailAndSentToTheServer() throws Exception {
        SyncServer server = LocalServer.start();
        try {
            signIn();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(3).performClick();
            // Runs posted work on the main looper, then lets real time pass before the feedback
            // entry is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(610);
            main.findViewById(R.id.feedback).performClick();
            FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

            feedback.findViewById(R.id.go_email).performClick();
            // The mail button wraps a SENDTO mailto intent in a chooser, so the mail intent is
            // unwrapped from EXTRA_INTENT.
            Intent chooser = shadowOf(feedback).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:feedback@support.example", mail.getDataString());

            ((EditText) feedback.findViewById(R.id.feedback_content)).setText("预算能按周设置就好了");
            feedback.findViewById(R.id.commit).performClick();
            // The send is asynchronous, and the screen closes only after the server answers with
            // success.
            assertTrue(Wait.until(feedback::isFinishing));
            assertEquals(feedback.getString(R.string.string_feed_ok), toast());

            // A one-slot array, because the callback can only write to an effectively final
            // holder. The test polls it until it is filled.
            Object[] stored = new Object[1];
            // Reads back everything the server stored, proving the text arrived: exactly one entry
            // with that content.
            HttpService.queryAll(new HttpCall<Object>() {
                @Override
                public void success(String state, String msg, Object data) {
                    stored[0] = data;
                }
            });
            assertTrue(Wait.until(() -> stored[0] != null));
            List<?> list = (List<?>) stored[0];
            assertEquals(1, list.size());
            assertEquals("预算能按周设置就好了", ((Map<?, ?>) list.get(0)).get("content"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void sendingNeedsSignInTextAndAnAnswer() throws Exception {
        SyncServer server = LocalServer.start();
        try {
            FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
            EditText content = feedback.findViewById(R.id.feedback_content);
            content.setText("好用");
            feedback.findViewById(R.id.commit).performClick();
            // Without a stored user, sending is refused before any request is made.
            assertEquals(feedback.getString(R.string.string_login_feed), toast());

            signIn();
            content.setText("");
            feedback.findViewById(R.id.commit).performClick();
            // Once signed in, empty text is refused locally.
            assertEquals(feedback.getString(R.string.string_feed_bnull), toast());

            // a session the server no longer knows
            SPUtils.getInstance().put("user_token", "expired", true);
            content.setText("好用");
            // Clears earlier toasts, so the wait below only sees the one caused by this send.
            ShadowToast.reset();
            feedback.findViewById(R.id.commit).performClick();
            assertTrue(Wait.until(() -> ShadowToast.getLatestToast() != null));
            assertEquals(feedback.getString(R.string.string_feed_error), toast());
            // On a failed send, the screen stays open.
            assertFalse(feedback.isFinishing());
        } finally {
            server.stop();
        }
    }

    private static void signIn() {
        boolean[] done = new boolean[1];
        HttpService.login(false, "test", "feedback@example.cn", "123456", new HttpCall<LoginData>() {
            @Override
            public void success(String state, String msg, LoginData data) {
                // Saving the login data is what makes the screen treat the user as signed in.
                Tool.saveUserInfo(data);
                done[0] = true;
            }
        });
        assertTrue(Wait.until(() -> done[0]));
    }

    private static String toast() {
        // Reads the text from the base library's toast_view inside the latest shadow toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.prisanor.base.R.id.toast_view)).getText().toString();
    }
}
