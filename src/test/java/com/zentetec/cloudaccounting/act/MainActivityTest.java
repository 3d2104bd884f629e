/*
 * Checks the main screen on its own and against a sync server built from the stub settings file.
 * The tab test clicks each of the four tabs and compares the fragment shown, the icon tints and
 * the target of the add button. The back test moves the recorded first press back in time. The two
 * launch tests rewrite versionCode in a copy of the stub settings and point HttpConstants at the
 * started server. They then watch the dialog, toasts and preferences that MainActivity produces on
 * its own. Server-backed tests stop the server in finally, so a failed assertion does not leave it
 * running.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.LocalServer;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.FixBillUtils;
import com.zentetec.cloudaccounting.db.IconUtils;
import com.zentetec.cloudaccounting.fra.HomeChartFragment;
import com.zentetec.cloudaccounting.fra.HomeFragment;
import com.zentetec.cloudaccounting.fra.HomeGiftFragment;
import com.zentetec.cloudaccounting.fra.MyFragment;
import com.zentetec.cloudaccounting.http.HttpCall;
import com.zentetec.cloudaccounting.http.HttpConstants;
import com.zentetec.cloudaccounting.http.HttpService;
import com.zentetec.cloudaccounting.http.result.LoginData;
import com.zentetec.cloudaccounting.uts.Tool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import syncserver.SyncServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its four tabs, the add button, leaving with back, and what it starts by itself.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void tabsSwitchFragmentsAndIconColoursAndTheAddButtonFollows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.mTabLayout);
        View add = main.findViewById(R.id.bottom_enter);
        // fragments and addScreens are indexed by tab position; a null entry means that tab hides
        // the add button.
        Class<?>[] fragments = {HomeFragment.class, HomeChartFragment.class, HomeGiftFragment.class, MyFragment.class};
        Class<?>[] addScreens = {AddBillActivity.class, AddBillActivity.class, AddGiftActivity.class, null};
        // The tabs are walked from the last to the first, and each one is checked right after it
        // is clicked.
        for (int tab = 3; tab >= 0; tab--) {
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
            // Idling the main looper runs the pending fragment transaction, so the visibility
            // checks below reflect the click.
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only fragments hosted in bd_content are compared; any other fragment the manager
                // holds is ignored.
                if (f.getId() == R.id.bd_content) {
                    assertEquals(f.getClass() == fragments[tab], f.isVisible());
                }
            }
            for (int i = 0; i < 4; i++) {
                PorterDuffColorFilter filter = (PorterDuffColorFilter) tabs.getIconView(i).getDrawable().getColorFilter();
                // Exactly one icon, the one at the selected position, carries 0xff3e8ef7; the
                // other three carry 0xff4a4a4a.
                assertEquals(i == tab ? 0xff3e8ef7 : 0xff4a4a4a, filter.getColor());
            }
            if (addScreens[tab] == null) {
                assertEquals(View.GONE, add.getVisibility());
            } else {
                assertEquals(View.VISIBLE, add.getVisibility());
                Thread.sleep(610);
                add.performClick();
                // The started activity is read from the main screen's shadow and must match the
                // tab's entry in addScreens.
                assertEquals(addScreens[tab].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinASecond() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals(main.getString(R.string.string_kill), toast());
        assertFalse(main.isFinishing());
        // Moving the recorded first press back by 1001 ms puts it just over a second ago. The next
        // press then counts as a new first press and only shows the toast again.
        main.setFirstTime(main.getFirstTime() - 1001);
        // Clearing the toasts makes the next assertion read the new toast rather than the first
        // one.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(main.getString(R.string.string_kill), toast());
        assertFalse(main.isFinishing());
        // This press comes within a second of the one before, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchMakesRecurringBillsOffersTheNewVersionAndRefreshesTheProfile() throws Exception {
        // versionCode 7 is written into the served settings, and the test expects the launch to
        // treat it as a newer version and show the update dialog.
        SyncServer server = startServer("7");
        try {
            signIn("main@example.cn");
            // The stale e-mail is stored after sign-in, so only a profile refresh at launch can
            // bring the real address back.
            SPUtils.getInstance().put("user_emailAddr", "stale", true);
            FixBill daily = new FixBill();
            daily.fbId = "daily";
            daily.btype = "1";
            daily.amount = "12.5";
            daily.bookId = "2";
            daily.categoryId = IconUtils.getInitData().get(0).cid;
            daily.cycleType = "1";
            // The start date lies two days back; with cycleType 1 the launch is expected to create
            // one bill per day from then through today, which gives the three rows counted below
            // by fbId.
            daily.startDate = String.valueOf(System.currentTimeMillis() - 2 * 86400000L);
            FixBillUtils.insert(daily);

            Robolectric.buildActivity(MainActivity.class).setup();
            // All three launch effects finish asynchronously, so a single poll waits until the
            // dialog exists, the e-mail is refreshed and the three bills are made.
            assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null
                    && "main@example.cn".equals(SPUtils.getInstance().getString("user_emailAddr"))
                    && BillDetailUtils.getBillByFbId("daily").size() == 3));
            assertEquals("true", SPUtils.getInstance().getString("version_vp"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView notes = dialog.findViewById(R.id.version_recy);
            // The dialog's RecyclerView is measured and laid out by hand at 1000 by 1000 so that
            // its rows exist as child views to count and read.
            notes.measure(0, 0);
            notes.layout(0, 0, 1000, 1000);
            assertEquals(2, notes.getChildCount());
            assertEquals("数据同步", ((TextView) notes.getChildAt(0).findViewById(R.id.text_it)).getText().toString());
            assertEquals("修复已知问题", ((TextView) notes.getChildAt(1).findViewById(R.id.text_it)).getText().toString());
            // Cancel must close the dialog.
            dialog.findViewById(R.id.cancel).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void sameVersionShowsNoDialogAndTheMeTabSaysItIsTheLatest() throws Exception {
        // versionCode 0 leaves the copy identical to the stub, and the launch must then store
        // version_vp without showing a dialog or a toast.
        SyncServer server = startServer("0");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(Wait.until(() -> "true".equals(SPUtils.getInstance().getString("version_vp"))));
            // The short extra wait lets anything queued after version_vp is stored appear before
            // the absence checks.
            Wait.settle(100);
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(ShadowToast.getLatestToast());

            ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(3).performClick();
            // Tab 3 is opened by clicking its view, and the looper is idled so its fragment's
            // views exist before version_update is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(610);
            // A manual check against the same server must answer with this toast and show no
            // dialog.
            main.findViewById(R.id.version_update).performClick();
            assertTrue(Wait.until(() -> ShadowToast.getLatestToast() != null));
            assertEquals("当前已经是最新版本", toast());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            server.stop();
        }
    }

    /** The sync server from stubs/, answering with a copy of its settings that carries versionCode. */
    private static SyncServer startServer(String versionCode) throws Exception {
        // Each call writes into its own new temporary directory, so the stub file itself is left
        // unchanged.
        File settings = new File(Files.createTempDirectory("sync").toFile(), "version.json");
        String json = new String(Files.readAllBytes(new File("stubs/sync-server/version.json").toPath()), StandardCharsets.UTF_8);
        // The plain-text replace matches only if the stub holds the versionCode entry formatted
        // exactly as searched for; otherwise the copy is served unchanged.
        Files.write(settings.toPath(), json.replace("\"versionCode\": \"0\"", "\"versionCode\": \"" + versionCode + "\"")
                .getBytes(StandardCharsets.UTF_8));
        SyncServer server = new SyncServer(null, settings);
        // start(0) returns the port the server bound to, and that port forms the base address.
        // Both HttpConstants fields are static, so the app reads this server's address from them
        // for the rest of the run.
        String base = "http://127.0.0.1:" + server.start(0) + "/";
        HttpConstants.baseIp = base;
        HttpConstants.update = base + "version.json";
        return server;
    }

    private static void signIn(String email) {
        // The one-element array lets the callback, which can capture only effectively final
        // locals, report completion to the polling loop.
        boolean[] done = new boolean[1];
        HttpService.login(false, "test", email, "123456", new HttpCall<LoginData>() {
            @Override
            public void success(String state, String msg, LoginData data) {
                Tool.saveUserInfo(data);
                // Only success sets done, so a refused login makes the assertion below fail once
                // Wait.until gives up.
                done[0] = true;
            }
        });
        assertTrue(Wait.until(() -> done[0]));
    }

    private static String toast() {
        // Reads the text of the toast's custom view. This throws if no toast has been shown since
        // the last reset.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.prisanor.base.R.id.toast_view)).getText().toString();
    }
}
