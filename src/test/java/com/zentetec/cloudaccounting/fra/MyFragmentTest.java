/*
 * Robolectric tests of the Me tab fragment inside MainActivity, run against a local sync server
 * that is started before each test and stopped after it. Each test drives the fragment by tapping
 * its views. It reads the outcome from toasts, from the bills stored on the server
 * (MeTab.serverBills) and from the local bill database. Tests that set the static
 * InitDataUpload.isUpload flag or the bill_upload_open preference put them back before their next
 * tap, so later steps see the normal state.
 */
package com.zentetec.cloudaccounting.fra;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.LocalServer;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.act.BillBookMangerActivity;
import com.zentetec.cloudaccounting.act.BudgetActivity;
import com.zentetec.cloudaccounting.act.ContactManagerActivity;
import com.zentetec.cloudaccounting.act.CycleBillAct;
import com.zentetec.cloudaccounting.act.FeedBackActivity;
import com.zentetec.cloudaccounting.act.MainActivity;
import com.zentetec.cloudaccounting.act.MyBillsActivity;
import com.zentetec.cloudaccounting.act.SettingActivity;
import com.zentetec.cloudaccounting.act.SupportActivity;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.http.HttpConstants;
import com.zentetec.cloudaccounting.http.upload.InitDataUpload;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.Tool;
import com.zentetec.cloudaccounting.uts.UidUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.zentetec.cloudaccounting.fra.MeTab.tap;
import static com.zentetec.cloudaccounting.fra.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import syncserver.SyncServer;

public class MyFragmentTest extends AppTest {

    /**
     * Holds the edited version.json used for the maintenance case; JUnit deletes the folder after
     * each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Reassigned inside the maintenance test, so stop() always stops whichever server is current
     * at the end.
     */
    private SyncServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        // Setup fails at once if login for this account returns null, so no test has to check it
        // again.
        assertNotNull(MeTab.login(false, "a@b.cn", "pw1"));
    }

    @After
    public void stop() {
        // Stopping the current field also covers the replacement server built in the maintenance
        // case, which frees its port.
        server.stop();
    }

    /**
     * Inserts one expense-type bill in the default book, dated 2024-03-05, with amount 30. It
     * returns the bill so the caller can look it up by bdId after an upload. A fresh bdId on each
     * call means two calls add two separate bills, which the delete test counts on the server.
     */
    private static BillDetail addBill() {
        BillDetail bill = new BillDetail();
        bill.bdId = UidUtils.getUid();
        bill.btype = "1";
        bill.amount = 30;
        bill.year = 2024;
        bill.month = 3;
        bill.day = 5;
        bill.bookId = Constants.default_book;
        bill.cid = "c1";
        BillDetailUtils.insertBillDetail(bill, false);
        return bill;
    }

    /**
     * A cancelled Animation reports Long.MIN_VALUE as its start time, so an animation still
     * attached after cancel() counts as stopped, as does no animation at all.
     */
    private static boolean spinning(View upload) {
        Animation a = upload.getAnimation();
        return a != null && a.getStartTime() != Long.MIN_VALUE;
    }

    @Test
    public void uploadButtonSyncsByHandSpinningWhileItRuns() {
        // The login result is saved as the signed-in user before the activity opens, so the
        // fragment shows the account email and the signed-in description.
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        MainActivity main = MeTab.open();
        View me = MeTab.fragment(main).requireView();
        assertEquals("a@b.cn", ((TextView) me.findViewById(R.id.app_name)).getText().toString());
        assertEquals(main.getString(R.string.string_start_bfe1), ((TextView) me.findViewById(R.id.user_des)).getText().toString());
        BillDetail bill = addBill();

        View upload = me.findViewById(R.id.upload);
        tap(upload);
        // The spinner is checked right after the tap and before any waiting, so it must start
        // synchronously on the tap and not when the upload ends.
        assertTrue(spinning(upload));
        assertTrue(Wait.until(() -> main.getString(R.string.string_upload_ok).equals(toast())));
        // After the success toast the spinner is stopped and the shared isUpload flag is cleared,
        // so a later tap is not refused as "still syncing".
        assertFalse(spinning(upload));
        assertFalse(InitDataUpload.isUpload);
        assertEquals(1, MeTab.serverBills().size());
        // A non-null id on the local row shows that the upload wrote the server's id back into it.
        assertNotNull(BillDetailUtils.getBillById(bill.bdId).id);
    }

    @Test
    public void uploadIsRefusedWhileSyncingWhenBackupIsOffOrInMaintenanceAndReportsAFailure() throws Exception {
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        MainActivity main = MeTab.open();
        View upload = MeTab.fragment(main).requireView().findViewById(R.id.upload);

        // Each refusal case sets one precondition, taps, checks the toast, then restores the
        // state; without the restore, every later tap in this test would get the same refusal.
        InitDataUpload.isUpload = true;
        tap(upload);
        assertEquals(main.getString(R.string.string_p_w), toast());
        InitDataUpload.isUpload = false;

        // Storing the key as its own value marks backup as off; writing an empty string turns it
        // back on for the next case.
        SPUtils.getInstance().put(Constants.bill_upload_open, Constants.bill_upload_open);
        tap(upload);
        assertEquals(main.getString(R.string.string_toast_close_bf), toast());
        SPUtils.getInstance().put(Constants.bill_upload_open, "");

        // With the server down the upload must still end cleanly: a load-error toast, a stopped
        // spinner and a cleared isUpload flag.
        server.stop();
        tap(upload);
        assertTrue(Wait.until(() -> main.getString(R.string.string_load_e).equals(toast())));
        assertFalse(spinning(upload));
        assertFalse(InitDataUpload.isUpload);

        // the server says it is in maintenance (vp "false" in version.json)
        File settings = tmp.newFile("version.json");
        // Copies the stub version.json with the exact text "vp": "true" replaced by "vp": "false".
        // The replace is literal, so a change in spacing in the stub would leave the file
        // unchanged and the wait below would time out.
        Files.write(settings.toPath(), new String(Files.readAllBytes(new File("stubs/sync-server/version.json").toPath()),
                StandardCharsets.UTF_8).replace("\"vp\": \"true\"", "\"vp\": \"false\"").getBytes(StandardCharsets.UTF_8));
        // The new server serves the edited settings; the port that start(0) returns is used to
        // point HttpConstants.update at its version.json.
        server = new SyncServer(null, settings);
        HttpConstants.update = "http://127.0.0.1:" + server.start(0) + "/version.json";
        tap(MeTab.fragment(main).requireView().findViewById(R.id.version_update));
        // Tapping the version check makes the app read the new version.json; upload is tapped only
        // once Tool.isVp has turned false.
        assertTrue(Wait.until(() -> !Tool.isVp()));
        tap(upload);
        // The maintenance toast is compared with a literal, not a string resource.
        assertEquals("维护中", toast());
        assertFalse(spinning(upload));
    }

    @Test
    public void deleteCloudDataRemovesThisUsersBillsFromTheServer() {
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        MainActivity main = MeTab.open();
        addBill();
        addBill();
        View me = MeTab.fragment(main).requireView();
        // Both bills are uploaded first, so the delete has two server records to remove.
        tap(me.findViewById(R.id.upload));
        assertTrue(Wait.until(() -> main.getString(R.string.string_upload_ok).equals(toast())));
        assertEquals(2, MeTab.serverBills().size());

        tap(me.findViewById(R.id.deleteAll));
        assertTrue(Wait.until(() -> MeTab.serverBills().isEmpty()));
        // Besides the server list, the local home bills list (queried with empty arguments) must
        // also end up empty.
        assertTrue(Wait.until(() -> BillDetailUtils.gethomeBills("", "", "").isEmpty()));
    }

    @Test
    public void signOutAfterAConfirmButNotWhileSyncing() {
        // No user is saved here, so the first logout tap only reports that nobody is signed in.
        MainActivity main = MeTab.open();
        View me = MeTab.fragment(main).requireView();
        tap(me.findViewById(R.id.logout));
        assertEquals(main.getString(R.string.string_not_login), toast());

        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        InitDataUpload.isUpload = true;
        // The same fragment view is reused after saving the user, without reopening the activity.
        tap(me.findViewById(R.id.logout));
        assertEquals(main.getString(R.string.string_p_w), toast());
        InitDataUpload.isUpload = false;

        tap(me.findViewById(R.id.logout));
        // ShadowDialog.getLatestDialog returns the confirmation just shown; the sign-out happens
        // only after its ok view is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.string_login_h), ((TextView) confirm.findViewById(R.id.hint_info)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        assertFalse(Tool.isLogin());
        assertEquals(main.getString(R.string.string_logout_ok), toast());
        assertEquals(main.getString(R.string.string_go_login), ((TextView) me.findViewById(R.id.app_name)).getText().toString());
        assertEquals(main.getString(R.string.string_login_fbedata), ((TextView) me.findViewById(R.id.user_des)).getText().toString());
        // After sign-out the fragment falls back to its signed-out texts and hides the upload
        // button as INVISIBLE.
        assertEquals(View.INVISIBLE, me.findViewById(R.id.upload).getVisibility());
    }

    @Test
    public void entriesOpenTheirScreens() {
        MainActivity main = MeTab.open();
        View me = MeTab.fragment(main).requireView();
        // Pairs each entry's view id with the activity class its tap must start.
        Object[][] entries = {
                {R.id.bill_list, MyBillsActivity.class}, {R.id.BookManager, BillBookMangerActivity.class},
                {R.id.bill_budget, BudgetActivity.class}, {R.id.zhouqi, CycleBillAct.class},
                {R.id.friend_manager, ContactManagerActivity.class}, {R.id.setting, SettingActivity.class},
                {R.id.feedback, FeedBackActivity.class}, {R.id.version_sp, SupportActivity.class}};
        for (Object[] entry : entries) {
            tap(me.findViewById((Integer) entry[0]));
            // getNextStartedActivity removes the intent it returns, so each check sees exactly the
            // intent that the preceding tap started.
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tap(me.findViewById(R.id.haop));
        // The store intent is read from the application's shadow, not the activity's, and must
        // carry a market URI built from the package name.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
        tap(me.findViewById(R.id.version_update));
        assertTrue(Wait.until(() -> "当前已经是最新版本".equals(toast())));
        // The version check against the unchanged stub reports "up to date" and starts nothing;
        // the null also shows that the loop above consumed every earlier intent.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
