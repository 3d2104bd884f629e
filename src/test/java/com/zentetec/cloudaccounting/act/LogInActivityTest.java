/*
 * Drives the sign-in and registration screen end to end against a local sync server. Each test
 * fills the e-mail and password fields with type, switches to registering with registerTab, ticks
 * the agreement box and presses the commit button. It then polls with Wait until the screen
 * finishes or a toast appears. Results are read back from the SPUtils preferences, Tool.isLogin,
 * the book table and the Me tab's header, so later steps in a test depend on what earlier steps
 * stored.
 */
package com.zentetec.cloudaccounting.act;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.LocalServer;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.fra.MeTab;
import com.zentetec.cloudaccounting.http.HttpConstants;
import com.zentetec.cloudaccounting.http.upload.InitDataUpload;
import com.zentetec.cloudaccounting.uts.Tool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.zentetec.cloudaccounting.fra.MeTab.tap;
import static com.zentetec.cloudaccounting.fra.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import syncserver.SyncServer;

public class LogInActivityTest extends AppTest {

    /**
     * A new instance is started before each test and stopped after it.
     */
    private SyncServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setText replaces both fields, so a later call overwrites what an earlier one typed rather
     * than appending to it.
     */
    private static void type(LogInActivity login, String email, String pwd) {
        ((EditText) login.findViewById(R.id.user_email)).setText(email);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(pwd);
    }

    /**
     * The TabLayout's child 0 is its tab strip, and child 1 of that strip is the second tab; the
     * assertions that follow show this tab puts the screen in register mode.
     */
    private static void registerTab(LogInActivity login) {
        TabLayout tabs = login.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void signInFromTheMeTabStoresTheUserSyncsAndCloses() {
        // The test goes on only if this returns non-null; the result itself is not used further.
        assertNotNull(MeTab.login(false, "a@b.cn", "pw1"));
        MainActivity main = MeTab.open();
        View header = MeTab.fragment(main).requireView();
        // While signed out, the header shows the go-login string where the e-mail later appears,
        // and tapping go_login must start LogInActivity.
        assertEquals(main.getString(R.string.string_go_login), ((TextView) header.findViewById(R.id.app_name)).getText().toString());
        tap(header.findViewById(R.id.go_login));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent launches the screen exactly as the Me tab requested
        // it.
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, next).setup().get();
        type(login, " a@b.cn ", "pw1");
        login.findViewById(R.id.agreen).performClick();
        login.findViewById(R.id.commit_login).performClick();
        // Sign-in waits on the local server, so the screen finishing is polled for rather than
        // checked at once.
        assertTrue(Wait.until(login::isFinishing));
        assertEquals(login.getString(R.string.string_login_ok), toast());
        assertTrue(Tool.isLogin());
        assertEquals("a@b.cn", SPUtils.getInstance().getString("user_emailAddr"));
        // the password is not kept on the device
        assertFalse(SPUtils.getInstance().contains("user_pwd"));

        // the sync it started gives the system books their server ids and refreshes the header
        assertTrue(Wait.until(() -> !InitDataUpload.isUpload));
        // Each book returned by getInitData is checked; an empty list would pass this loop without
        // checking anything.
        for (BillBook book : BillBookUtils.getInitData()) {
            assertNotNull(book.id);
        }
        assertEquals("a@b.cn", ((TextView) header.findViewById(R.id.app_name)).getText().toString());
        // After the sync ends, the header shows the stored e-mail in place of the go-login text,
        // and the upload control is visible.
        assertEquals(View.VISIBLE, header.findViewById(R.id.upload).getVisibility());
    }

    @Test
    public void checksRefuseWithTheirMessagesAndNothingIsSent() {
        // The checks run in order on each press, and each one stops the commit with its own toast:
        // first an empty e-mail, then a malformed one, then an empty password, and last the
        // unticked agreement box.
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        View commit = login.findViewById(R.id.commit_login);
        commit.performClick();
        assertEquals(login.getString(R.string.string_emil_null), toast());
        type(login, "a@b", "pw1");
        commit.performClick();
        assertEquals(login.getString(R.string.string_emil_isok), toast());
        type(login, "a@b.cn", "");
        commit.performClick();
        assertEquals(login.getString(R.string.string_pwd_null), toast());
        type(login, "a@b.cn", "pw1");
        commit.performClick();
        // With every field valid, only the unticked agreement box is left to refuse the commit.
        assertEquals(login.getString(R.string.string_xy), toast());

        // Register mode reveals the second password field, hides the forgotten-password button and
        // relabels commit.
        registerTab(login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.pwd_lay2).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.commit_forget).getVisibility());
        assertEquals(login.getString(R.string.string_reg), ((TextView) commit).getText().toString());
        // The agreement box is ticked here so that only the confirmation checks can refuse the
        // commit.
        login.findViewById(R.id.agreen).performClick();
        commit.performClick();
        assertEquals(login.getString(R.string.string_pwd_not_null), toast());
        ((EditText) login.findViewById(R.id.user_pwd2)).setText("pw2");
        // pw1 against pw2 gives string_pwd2, so the two fields are compared before any request is
        // made.
        commit.performClick();
        assertEquals(login.getString(R.string.string_pwd2), toast());
        // This pause gives any request that might still go out time to reach the server before the
        // test checks that no account exists.
        Wait.settle(300);
        // A null result here is what the test takes as proof that the refused registration created
        // no account.
        assertNull(MeTab.login(true, "a@b.cn", "pw1"));
        assertFalse(Tool.isLogin());
    }

    @Test
    public void registerCreatesTheAccountAndAWrongPasswordIsRefused() {
        // Registration uses the same commit button; on success the new user is signed in and the
        // screen closes.
        LogInActivity reg = Robolectric.buildActivity(LogInActivity.class).setup().get();
        registerTab(reg);
        type(reg, "new@b.cn", "pw1");
        ((EditText) reg.findViewById(R.id.user_pwd2)).setText("pw1");
        reg.findViewById(R.id.agreen).performClick();
        reg.findViewById(R.id.commit_login).performClick();
        assertTrue(Wait.until(reg::isFinishing));
        assertTrue(Tool.isLogin());
        assertEquals("new@b.cn", SPUtils.getInstance().getString("user_emailAddr"));
        Tool.logout();
        // A non-null result shows the server kept the newly registered account.
        assertNotNull(MeTab.login(true, "new@b.cn", "pw1"));

        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // the last e-mail and password are filled in
        assertEquals("new@b.cn", ((EditText) login.findViewById(R.id.user_email)).getText().toString());
        // Only the password differs from the one just registered.
        type(login, "new@b.cn", "wrong");
        login.findViewById(R.id.agreen).performClick();
        login.findViewById(R.id.commit_login).performClick();
        // The refusal arrives asynchronously, so the toast is polled until it carries exactly this
        // text.
        assertTrue(Wait.until(() -> "用户名或密码不正确,请重新输入".equals(toast())));
        // A refused sign-in keeps the screen open and leaves nobody signed in.
        assertFalse(login.isFinishing());
        assertFalse(Tool.isLogin());
    }

    @Test
    public void eyeShowsAndHidesThePasswordAndAgreementLinksOpenTheirPages() {
        // The password field starts masked, and each press of show_pwd toggles the mask, so two
        // presses leave it masked again.
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        EditText pwd = login.findViewById(R.id.user_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.show_pwd).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.show_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Each agreement link opens WebActivity with the matching HttpConstants address in its url
        // extra. getNextStartedActivity consumes the intent it returns, so the second link is read
        // with a fresh call.
        login.findViewById(R.id.yh_xy).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(HttpConstants.yhxy, web.getStringExtra("url"));
        login.findViewById(R.id.ys_xy).performClick();
        assertEquals(HttpConstants.yszc, shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }
}
