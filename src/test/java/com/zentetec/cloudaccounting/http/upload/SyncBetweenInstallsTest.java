/*
 * Two installs sharing one account, with changes passing between them through the local sync
 * server. One test fills every table, uploads from the Me tab, wipes the install with reinstall()
 * and signs in through the login screen, then checks that each row came back. Another plays the
 * other install by calling HttpService directly against the same server, then uploads from this
 * install and checks both sides' edits and deletes. The last two put two records with one fid or
 * cid on the server, run a single table's pull, and check that only the copy without a local match
 * is removed.
 */
package com.zentetec.cloudaccounting.http.upload;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.BillFixtures;
import com.zentetec.cloudaccounting.LocalServer;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.act.AddBudgetActivity;
import com.zentetec.cloudaccounting.act.LogInActivity;
import com.zentetec.cloudaccounting.act.MainActivity;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.ChildBill;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.bean.Friends;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.ChildBillUtils;
import com.zentetec.cloudaccounting.db.DudGetUtils;
import com.zentetec.cloudaccounting.db.FixBillUtils;
import com.zentetec.cloudaccounting.db.FriendsUtils;
import com.zentetec.cloudaccounting.db.IconUtils;
import com.zentetec.cloudaccounting.fra.MeTab;
import com.zentetec.cloudaccounting.http.HttpCall;
import com.zentetec.cloudaccounting.http.HttpService;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.ImageIconUtils;
import com.zentetec.cloudaccounting.uts.Tool;
import com.zentetec.cloudaccounting.uts.UidUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static com.zentetec.cloudaccounting.fra.MeTab.tap;
import static com.zentetec.cloudaccounting.fra.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import syncserver.SyncServer;

/**
 * Two installs of the app with one account: what one makes reaches the other through the server.
 */
public class SyncBetweenInstallsTest extends AppTest {

    /**
     * Started before and stopped after each test; both installs in a test use this one server.
     */
    private SyncServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        // Setup fails early if login for the shared account returns null.
        assertNotNull(MeTab.login(false, "a@b.cn", "pw1"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Drops this install's database, preferences and statics and starts App again: a second install. */
    private void reinstall() throws Exception {
        Wait.settle(300);
        // Statics, the money01.db database and all preferences are dropped before onCreate runs
        // again, so App starts as on a fresh install. SPUtils clear(true) commits at once rather
        // than later.
        dropStaticState();
        Application app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("money01.db");
        SPUtils.getInstance().clear(true);
        app.onCreate();
    }

    /** Taps the me tab's upload button and waits for its "done". */
    private static void upload(MainActivity main) {
        // Used once per sync in these tests; it returns only after the upload-ok toast shows.
        tap(MeTab.fragment(main).requireView().findViewById(R.id.upload));
        assertTrue(Wait.until(() -> main.getString(R.string.string_upload_ok).equals(toast())));
    }

    @Test
    public void whatOneInstallMakesReachesASecondThatSignsIn() throws Exception {
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        BillBook book = new BillBook();
        book.bookId = UidUtils.getUid();
        book.name = "旅行";
        book.isSys = "0";
        book.modifyDate = String.valueOf(System.currentTimeMillis());
        BillBookUtils.insertBillBook(book, false);
        Icons category = new Icons();
        category.cid = UidUtils.getUid();
        category.btype = "1";
        category.title = "门票";
        category.imgName = "km_rchang_lvyou";
        category.isDelete = "0";
        category.orderId = "99";
        IconUtils.insertIcon(category, false);
        BillDetail bill = bill(book.bookId, category.cid, "1", 120);
        BillDetailUtils.insertBillDetail(bill, false);
        // Adds a budget of 500 for this category in 2024/3; after the round trip it is read back
        // through DudGetUtils.getList("1", "2024", "3").
        BillFixtures.budget(category.cid, "2024", "3", "500");
        FixBill rule = new FixBill();
        rule.fbId = UidUtils.getUid();
        rule.btype = "1";
        rule.amount = "9";
        rule.bookId = book.bookId;
        rule.categoryId = category.cid;
        rule.cycleType = Constants.cycle_m;
        // 86400000 ms is one day, so the start lies 40 days ahead (3,456,000,000 ms). The L suffix
        // keeps the product in long, since it is larger than the int maximum of 2,147,483,647.
        rule.startDate = String.valueOf(System.currentTimeMillis() + 86400000L * 40);
        rule.recordDate = String.valueOf(System.currentTimeMillis());
        FixBillUtils.insert(rule);
        Friends friend = new Friends();
        friend.fid = UidUtils.getUid();
        friend.name = "老王";
        friend.isDelete = "0";
        friend.createDate = friend.birthDay = friend.modifyDate = String.valueOf(System.currentTimeMillis());
        FriendsUtils.insertFriend(friend, false);
        // The gift bill goes in the default_send book; the child bill below links it to the friend
        // with the same amount, 200.
        BillDetail gift = bill(Constants.default_send, "046", "1", 200);
        BillDetailUtils.insertBillDetail(gift, false);
        ChildBill giftToFriend = new ChildBill();
        giftToFriend.cbId = UidUtils.getUid();
        giftToFriend.bdId = gift.bdId;
        giftToFriend.fid = friend.fid;
        giftToFriend.amount = "200";
        giftToFriend.modifyDate = String.valueOf(System.currentTimeMillis());
        ChildBillUtils.insertChildBill(giftToFriend, false);
        // One upload from the Me tab sends every row made above.
        upload(MeTab.open());

        reinstall();
        MainActivity main = MeTab.open();
        // The login screen is built from the very intent the go_login tap started, as a fresh
        // install would show it.
        tap(MeTab.fragment(main).requireView().findViewById(R.id.go_login));
        Intent next = shadowOf(main).getNextStartedActivity();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.user_email)).setText("a@b.cn");
        ((EditText) login.findViewById(R.id.user_pwd)).setText("pw1");
        // The agreement view is clicked before commit_login is clicked.
        login.findViewById(R.id.agreen).performClick();
        login.findViewById(R.id.commit_login).performClick();
        assertTrue(Wait.until(login::isFinishing));
        // Signing in starts a sync; the checks below run only after the login screen has finished
        // and isUpload has gone back to false.
        assertTrue(Wait.until(() -> !InitDataUpload.isUpload));

        assertEquals("旅行", BillBookUtils.uploadGetBookById(book.bookId).name);
        assertEquals("门票", IconUtils.getIconById(category.cid).title);
        assertEquals(120, BillDetailUtils.getBillById(bill.bdId).amount, 0);
        List<BillBook> budgets = DudGetUtils.getList("1", "2024", "3");
        // Exactly one budget for 2024/3 must come back, with its money unchanged as "500".
        assertEquals(1, budgets.size());
        assertEquals("500", budgets.get(0).money);
        assertEquals("9", FixBillUtils.getFixBillByid(rule.fbId).amount);
        assertEquals("老王", FriendsUtils.getFriendByFid(friend.fid).name);
        assertEquals(200, BillDetailUtils.getBillById(gift.bdId).amount, 0);
        assertEquals(friend.fid, ChildBillUtils.getChildBillsByBid(gift.bdId).get(0).fid);
        // the default categories are not doubled
        assertEquals(ImageIconUtils.getMap().size() + 1, IconUtils.getIcons("1").size());
    }

    /** Sends what the other install's upload sends, and waits for the server's answer. */
    private static void fromTheOtherInstall(java.util.function.Consumer<HttpCall<Object>> send) {
        // Only success is overridden and it records the code. The wait passes only on "0", so any
        // other code, or no answer, fails the test by timeout.
        AtomicReference<String> state = new AtomicReference<>();
        send.accept(new HttpCall<Object>() {
            @Override
            public void success(String code, String msg, Object data) {
                state.set(code);
            }
        });
        assertTrue(Wait.until(() -> "0".equals(state.get())));
    }

    @Test
    public void aChangeOrADeleteOnOneReachesTheOtherOnItsNextSync() {
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        // Three bills, a friend, a fixed-bill rule and a budget are uploaded first, so every row
        // used below has a server id.
        BillDetail mine = bill(Constants.default_book, "10", "1", 10);
        BillDetailUtils.insertBillDetail(mine, false);
        BillDetail theirs = bill(Constants.default_book, "10", "1", 20);
        BillDetailUtils.insertBillDetail(theirs, false);
        BillDetail gone = bill(Constants.default_book, "10", "1", 30);
        BillDetailUtils.insertBillDetail(gone, false);
        Friends friend = new Friends();
        friend.fid = UidUtils.getUid();
        friend.name = "老王";
        friend.isDelete = "0";
        friend.createDate = friend.birthDay = friend.modifyDate = String.valueOf(System.currentTimeMillis());
        FriendsUtils.insertFriend(friend, false);
        FixBill rule = new FixBill();
        rule.fbId = UidUtils.getUid();
        rule.amount = "88";
        rule.cycleType = Constants.cycle_m;
        rule.startDate = String.valueOf(System.currentTimeMillis() + 86400000L * 40);
        FixBillUtils.insert(rule);
        BillBook budget = BillFixtures.budget("10", "2024", "3", "1500");
        MainActivity main = MeTab.open();
        upload(main);

        // the other install changes one bill and deletes the friend
        BillDetail changed = BillDetailUtils.getBillById(theirs.bdId);
        // The other install's change carries a fresh modifyDate with the new amount 25.
        changed.amount = 25;
        changed.modifyDate = System.currentTimeMillis();
        fromTheOtherInstall(call -> HttpService.bill_detail_modify(Collections.singletonList(changed), call));
        // The delete calls take the server id stored on the local row after the upload, not the
        // fid.
        String friendId = FriendsUtils.getFriendByFid(friend.fid).id.toString();
        fromTheOtherInstall(call -> HttpService.friends_delete(Collections.singletonList(friendId), call));
        String ruleId = FixBillUtils.getFixBillByid(rule.fbId).id.toString();
        fromTheOtherInstall(call -> HttpService.fix_bill_delete(Collections.singletonList(ruleId), call));

        // this one edits the budget on its screen
        AddBudgetActivity budgetScreen = Robolectric.buildActivity(AddBudgetActivity.class, new Intent()
                .putExtra("date_v", "2024\ufe633").putExtra("data_yu", DudGetUtils.getList("1", "2024", "3").get(0))).setup().get();
        ((EditText) budgetScreen.findViewById(R.id.save_money)).setText("1800");
        budgetScreen.findViewById(R.id.save_money).performClick();

        // this one changes a bill, as the bill screen saves an edit, and deletes another
        BillDetail edit = BillDetailUtils.getBillById(mine.bdId);
        edit.amount = 15;
        edit.modifyDate = System.currentTimeMillis();
        edit.isModifyDate = "";
        BillDetailUtils.updateBillDetail(edit, false);
        BillDetailUtils.deleteBill(BillDetailUtils.getBillById(gone.bdId), false);
        // The second upload sends this install's edits and delete and brings in the other
        // install's changes.
        upload(main);

        // The bill changed elsewhere now reads 25 locally, and the friend and the rule deleted
        // elsewhere are gone here.
        assertEquals(25, BillDetailUtils.getBillById(theirs.bdId).amount, 0);
        assertNull(FriendsUtils.getFriendByFid(friend.fid));
        assertNull(FixBillUtils.getFixBillByid(rule.fbId));
        // The budget edited on the screen reaches the server as "1800.00", with two decimals.
        assertEquals("1800.00", MeTab.serverRecords(Constants.table_billbook).billBookItemLists.stream()
                .filter(b -> budget.bookId.equals(b.bookId)).findFirst().get().money);
        List<BillDetail> onServerNow = MeTab.serverBills();
        // Of the three bills only two are left on the server; the loop expects 15 for the one
        // edited here and 25 for the one edited elsewhere.
        assertEquals(2, onServerNow.size());
        for (BillDetail onServer : onServerNow) {
            assertEquals(onServer.bdId.equals(mine.bdId) ? 15 : 25, onServer.amount, 0);
        }
    }

    /** Runs one table's pull and waits until it goes on to the next step. */
    private static void pull(Consumer<UploadNext> getAllData) {
        // Only next() is overridden; the wait fails by timeout if the pull never goes on to the
        // next step.
        AtomicBoolean pulled = new AtomicBoolean();
        getAllData.accept(new UploadNext() {
            @Override
            public void next() {
                pulled.set(true);
            }
        });
        assertTrue(Wait.until(pulled::get));
    }

    @Test
    public void aFriendPulledTwiceLosesOnlyItsCopyOnTheServer() {
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        // Twenty-one friends are sent as the other install would send them; none are in the local
        // database yet.
        List<Friends> friends = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            Friends friend = new Friends();
            friend.fid = UidUtils.getUid();
            friend.name = "友" + i;
            friend.isDelete = "0";
            friends.add(friend);
        }
        fromTheOtherInstall(call -> HttpService.friends_add(friends, call));
        Friends first = MeTab.serverRecords(Constants.table_friends).friendsItemLists.get(0);
        // The first server record gets the second friend's fid and is sent back as a modify, so
        // two server records now share that fid.
        String fid = first.fid = friends.get(1).fid;
        fromTheOtherInstall(call -> HttpService.friends_modify(Collections.singletonList(first), call));

        // the server now holds the second friend's fid twice
        pull(FriendsUpload.mFriendsUpload::getAllData);
        Supplier<List<Friends>> onServer = () -> MeTab.serverRecords(Constants.table_friends)
                .friendsItemLists.stream().filter(f -> fid.equals(f.fid)).collect(Collectors.toList());
        assertTrue(Wait.until(() -> onServer.get().size() == 1));
        // Exactly one record with that fid must remain, and it must be the one whose id the local
        // row holds after the pull.
        assertEquals(FriendsUtils.getFriendByFid(fid).id, onServer.get().get(0).id);
    }

    @Test
    public void aCategoryPulledTwiceLosesOnlyItsCopyOnTheServer() {
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        // Twenty-one categories are sent as the other install would send them, none stored
        // locally.
        List<Icons> categories = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            Icons category = new Icons();
            category.cid = UidUtils.getUid();
            category.btype = "1";
            category.title = "类" + i;
            categories.add(category);
        }
        fromTheOtherInstall(call -> HttpService.bill_category_add(categories, call));
        Icons first = MeTab.serverRecords(Constants.table_category).billCategoryItemLists.get(0);
        // The first server record gets the second category's cid and is sent back as a modify,
        // giving two server records with one cid.
        String cid = first.cid = categories.get(1).cid;
        fromTheOtherInstall(call -> HttpService.bill_category_modify(Collections.singletonList(first), call));

        // the server now holds the second category's cid twice
        pull(IconUpload.mIconUpload::getAllData);
        Supplier<List<Icons>> onServer = () -> MeTab.serverRecords(Constants.table_category)
                .billCategoryItemLists.stream().filter(c -> cid.equals(c.cid)).collect(Collectors.toList());
        assertTrue(Wait.until(() -> onServer.get().size() == 1));
        // Exactly one record with that cid must remain, and its id must match the one the local
        // category holds after the pull.
        assertEquals(IconUtils.getIconById(cid).id, onServer.get().get(0).id);
    }

    /**
     * Builds a bill dated 2024-03-05, with billDate set to the current time and a fresh bdId; it
     * does not insert it, so callers do that themselves.
     */
    private static BillDetail bill(String bookId, String cid, String btype, double amount) {
        BillDetail b = new BillDetail();
        b.bdId = UidUtils.getUid();
        b.btype = btype;
        b.amount = amount;
        b.year = 2024;
        b.month = 3;
        b.day = 5;
        b.billDate = System.currentTimeMillis();
        b.bookId = bookId;
        b.cid = cid;
        return b;
    }
}
