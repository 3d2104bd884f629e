/*
 * Tests UpdatePwdActivity against a local SyncServer that is started before each test and stopped
 * after it. The setup also requires a first MeTab.login call to return a non-null result for the
 * address and password "old". The Me tab opens the screen only for a signed-in user. The screen
 * checks that the old password is filled, that the new one is filled and confirmed, and that the
 * two match, each with its own toast. It then asks the server. A wrong old password is answered
 * later by a toast, while a success finishes the screen and changes the password on the server.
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

public class UpdatePwdActivityTest extends AppTest {

    private SyncServer server;

    @Before
    public void start() throws Exception {
        // Started before each test and stopped after it, so every test has a server of its own.
        server = LocalServer.start();
        assertNotNull(MeTab.login(false, "a@b.cn", "old"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Fills all three password fields, then submits.
     */
    private static void fill(UpdatePwdActivity screen, String old, String new1, String new2) {
        ((EditText) screen.findViewById(R.id.user_pwd_old)).setText(old);
        ((EditText) screen.findViewById(R.id.user_pwd_new1)).setText(new1);
        ((EditText) screen.findViewById(R.id.user_pwd_new2)).setText(new2);
        screen.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void signedInUserChangesThePasswordFromTheMeTab() {
        // Signs in with the saved user info, which is what lets the Me tab open the screen.
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "old"));
        MainActivity main = MeTab.open();
        tap(MeTab.fragment(main).requireView().findViewById(R.id.update_pwd));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdatePwdActivity.class.getName(), next.getComponent().getClassName());

        UpdatePwdActivity screen = Robolectric.buildActivity(UpdatePwdActivity.class, next).setup().get();
        fill(screen, "old", "new", "new");
        assertTrue(Wait.until(screen::isFinishing));
        assertEquals("修改成功", toast());
        // After a change, no "user_pwd" entry remains stored.
        assertFalse(SPUtils.getInstance().contains("user_pwd"));
        // The server now refuses the old password and accepts the new one.
        assertNull(MeTab.login(true, "a@b.cn", "old"));
        assertNotNull(MeTab.login(true, "a@b.cn", "new"));
    }

    @Test
    public void refusals() {
        MainActivity main = MeTab.open();
        tap(MeTab.fragment(main).requireView().findViewById(R.id.update_pwd));
        // Without a signed-in user, the Me tab shows string_login_feed and starts nothing.
        assertEquals(main.getString(R.string.string_login_feed), toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "old"));
        UpdatePwdActivity screen = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        // Each fill leaves one field empty or wrong while the others are valid, so each toast
        // belongs to one check.
        fill(screen, "", "new", "new");
        assertEquals("原密码不能为空", toast());
        fill(screen, "old", "", "new");
        assertEquals("新密码不能为空", toast());
        fill(screen, "old", "new", "");
        assertEquals("确认密码不能为空", toast());
        fill(screen, "old", "new", "new2");
        assertEquals("两次密码不一样", toast());
        fill(screen, "bad", "new", "new");
        // The server's answer arrives later, so the test waits for its toast. The screen stays
        // open and the old password still works.
        assertTrue(Wait.until(() -> "原密码不正确".equals(toast())));
        assertFalse(screen.isFinishing());
        assertNotNull(MeTab.login(true, "a@b.cn", "old"));
    }
}
