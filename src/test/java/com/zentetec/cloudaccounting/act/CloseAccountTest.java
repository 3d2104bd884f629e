package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.BillFixtures;
import com.zentetec.cloudaccounting.LocalServer;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.DudGetUtils;
import com.zentetec.cloudaccounting.fra.MeTab;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.Tool;
import com.zentetec.cloudaccounting.uts.UidUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.zentetec.cloudaccounting.fra.MeTab.tap;
import static com.zentetec.cloudaccounting.fra.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import syncserver.SyncServer;

public class CloseAccountTest extends AppTest {

    /**
     * Created in start and stopped in stop, so every test talks to a server of its own.
     */
    private SyncServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        // Setup fails here if the account cannot be set up. Every later login(true, ...) call
        // depends on it.
        assertNotNull(MeTab.login(false, "a@b.cn", "pw1"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void closingTheAccountRemovesItOnTheServerDeletesLocalDataAndSignsOut() {
        // Stores the signed-in user locally, so Tool.isLogin is true. Without this, the unregister
        // button only shows the not-signed-in toast, as the second test proves.
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        // One local bill: 30, on 2024-3-5, in the default book. The test later checks it is
        // deleted by id.
        BillDetail bill = new BillDetail();
        bill.bdId = UidUtils.getUid();
        bill.btype = "1";
        bill.amount = 30;
        bill.year = 2024;
        bill.month = 3;
        bill.day = 5;
        bill.bookId = Constants.default_book;
        bill.cid = "10";
        BillDetailUtils.insertBillDetail(bill, false);
        // A budget for 2024-3, so that the empty DudGetUtils list at the end shows local budgets
        // were cleared too.
        BillFixtures.budget("10", "2024", "3", "500");
        MainActivity main = MeTab.open();
        tap(MeTab.fragment(main).requireView().findViewById(R.id.setting));
        // Robolectric records the started activity but does not launch it, so SettingActivity is
        // built from the captured intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();

        setting.findViewById(R.id.unregist).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog is reused: its hint shows the delete warning and its ok button carries the
        // logout label.
        assertEquals(setting.getString(R.string.string_delete_s), ((TextView) confirm.findViewById(R.id.hint_info)).getText().toString());
        assertEquals(setting.getString(R.string.string_logout), ((TextView) confirm.findViewById(R.id.ok)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        // The server call is asynchronous, so this polls until the screen finishes instead of
        // asserting at once.
        assertTrue(Wait.until(setting::isFinishing));
        assertEquals(setting.getString(R.string.string_zxc), toast());
        assertFalse(Tool.isLogin());
        assertNull(BillDetailUtils.getBillById(bill.bdId));
        assertTrue(DudGetUtils.getList("1", "2024", "3").isEmpty());
        // login(true, ...) now gives null, which shows the server no longer accepts this account.
        assertNull(MeTab.login(true, "a@b.cn", "pw1"));
    }

    @Test
    public void onlyASignedInUserIsAskedAndCancelKeepsTheAccount() {
        // No user is stored yet, so tapping unregister must only show a toast and open no dialog.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.unregist).performClick();
        assertEquals(setting.getString(R.string.string_not_login), toast());
        assertNull(ShadowDialog.getLatestDialog());

        // The same screen is reused after signing in, so the second tap sees the stored user.
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        setting.findViewById(R.id.unregist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Gives any stray asynchronous work time to run before checking that the screen, the local
        // sign-in and the server account are all unchanged.
        Wait.settle(300);
        assertFalse(setting.isFinishing());
        assertTrue(Tool.isLogin());
        assertNotNull(MeTab.login(true, "a@b.cn", "pw1"));
    }
}
