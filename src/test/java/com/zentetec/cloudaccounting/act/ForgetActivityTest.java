/*
 * Tests password reset against a local sync server. That server prints the one-time code to
 * standard output instead of mailing it, so @Before redirects System.out into a buffer and @After
 * restores it. codeSentTo pulls the code from the buffer, and the main test uses it to set a new
 * password, then checks the server accepts only that password. The refusal test walks through
 * local checks, which toast at once, and server checks, which are awaited.
 */
package com.zentetec.cloudaccounting.act;

import android.content.Intent;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.LocalServer;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.fra.MeTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zentetec.cloudaccounting.fra.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import syncserver.SyncServer;

public class ForgetActivityTest extends AppTest {

    private SyncServer server;
    /** What the server prints: it sends no mail, the one-time code goes to its output. */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Holds the real System.out so stop can restore it; without this, later tests would print into
     * the buffer.
     */
    private PrintStream out;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        out = System.out;
        // Autoflush with UTF-8, so the buffer has each printed code as soon as the server writes
        // it, and it decodes the same way in codeSentTo.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        assertNotNull(MeTab.login(false, "a@b.cn", "old"));
    }

    @After
    public void stop() {
        System.setOut(out);
        server.stop();
    }

    private String codeSentTo(String email) throws Exception {
        Matcher m = Pattern.compile("one-time code for " + Pattern.quote(email) + ": (\\d+)").matcher(printed.toString("UTF-8"));
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private static void type(ForgetActivity forget, int id, String text) {
        ((EditText) forget.findViewById(id)).setText(text);
    }

    @Test
    public void codeFromTheServerAndANewPasswordChangeIt() throws Exception {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        login.findViewById(R.id.commit_forget).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetActivity.class.getName(), next.getComponent().getClassName());
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, next).setup().get();

        type(forget, R.id.user_email, "a@b.cn");
        forget.findViewById(R.id.btn_code).performClick();
        // Requesting a code is asynchronous, so the test waits for the success toast before
        // reading the buffer.
        assertTrue(Wait.until(() -> "发送成功".equals(toast())));
        type(forget, R.id.user_code, codeSentTo("a@b.cn"));
        type(forget, R.id.user_pwd2, "new");
        forget.findViewById(R.id.btn_sure).performClick();
        assertTrue(Wait.until(forget::isFinishing));
        assertEquals("修改成功", toast());
        // After a reset, no password is kept in the stored preferences.
        assertFalse(SPUtils.getInstance().contains("user_pwd"));

        // Only the new password is accepted by the server.
        assertNull(MeTab.login(true, "a@b.cn", "old"));
        assertNotNull(MeTab.login(true, "a@b.cn", "new"));
    }

    @Test
    public void refusals() throws Exception {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        // The email checks run locally and in order: empty first, then the address format ("a.cn"
        // is refused).
        forget.findViewById(R.id.btn_code).performClick();
        assertEquals(forget.getString(R.string.string_emil_null), toast());
        type(forget, R.id.user_email, "a.cn");
        forget.findViewById(R.id.btn_code).performClick();
        assertEquals(forget.getString(R.string.string_emil_isok), toast());
        // the server's refusal is shown as it says it
        type(forget, R.id.user_email, "nobody@b.cn");
        forget.findViewById(R.id.btn_code).performClick();
        assertTrue(Wait.until(() -> "该邮箱未注册".equals(toast())));

        type(forget, R.id.user_email, "a@b.cn");
        // The confirm button checks code, then password, locally and in that order, so these
        // toasts appear at once.
        forget.findViewById(R.id.btn_sure).performClick();
        assertEquals("验证码不能为空", toast());
        type(forget, R.id.user_code, "123");
        forget.findViewById(R.id.btn_sure).performClick();
        assertEquals("密码不能为空", toast());
        type(forget, R.id.user_pwd2, "new");
        forget.findViewById(R.id.btn_sure).performClick();
        // A wrong code passes the local checks but is refused by the server. The screen stays open
        // and the old password still works.
        assertTrue(Wait.until(() -> "验证码不正确".equals(toast())));
        assertFalse(forget.isFinishing());
        assertNotNull(MeTab.login(true, "a@b.cn", "old"));
    }
}
