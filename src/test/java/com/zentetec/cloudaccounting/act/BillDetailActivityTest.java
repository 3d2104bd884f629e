/*
 * Checks the bill detail screen against bills seeded through BillFixtures, reached either by a tap
 * on the home list or by an intent carrying the bill id in "id". The confirmDelete helper drives
 * the delete button and its confirm dialog, after which the tests check what is removed from
 * storage. Editing crosses screens: the detail starts AddBillActivity, whose recorded intent is
 * built into a second activity, and the detail is then paused and resumed so it reloads the saved
 * bill. Other tests cover the book kept by an unchanged edit, gift records and friend totals on
 * delete, and a recurring bill's label.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.BillFixtures;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.ChildBill;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.bean.Friends;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.ChildBillUtils;
import com.zentetec.cloudaccounting.db.FixBillUtils;
import com.zentetec.cloudaccounting.db.FriendsUtils;
import com.zentetec.cloudaccounting.db.IconUtils;
import com.zentetec.cloudaccounting.fra.HomeFragment;
import com.zentetec.cloudaccounting.uts.UidUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static com.zentetec.cloudaccounting.BillFixtures.bill;
import static com.zentetec.cloudaccounting.BillFixtures.text;
import static com.zentetec.cloudaccounting.BillFixtures.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A bill's detail: its fields, edit through AddBillActivity and delete.
 */
public class BillDetailActivityTest extends AppTest {

    /**
     * Taps delete, checks that the confirm dialog's hint is string_delete_title and confirms with
     * ok; the dialog's ids are taken from com.prisanor.base.R rather than the app's R.
     */
    private static void confirmDelete(BillDetailActivity detail) {
        detail.findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.string_delete_title),
                text(confirm.getWindow().getDecorView(), com.prisanor.base.R.id.hint_info));
        confirm.findViewById(com.prisanor.base.R.id.ok).performClick();
    }

    @Test
    public void aBillFromTheHomeListIsShownEditedAndDeleted() {
        Calendar now = Calendar.getInstance();
        // An expense (type "1") of 10 on the 1st of the current month in book "2", with remark
        // "apple", dated this month so it appears on the home list.
        BillDetail bill = bill("1", 10, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1, "apple", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getTabsFrags().get(0);
        RecyclerView list = home.requireView().findViewById(R.id.ByRecyclerView);
        // The day group is taken from child 1 of the home list, so the wait needs more than one
        // child before the first bill in that day's nested list is tapped.
        assertTrue(Wait.until(() -> list.getChildCount() > 1));
        RecyclerView day = list.getChildAt(1).findViewById(R.id.child_recyclerView);
        day.getChildAt(0).performClick();

        // Robolectric only records started activities, so the recorded intent is built into the
        // detail screen here; the controller is kept so the screen can be paused and resumed
        // later.
        ActivityController<BillDetailActivity> screen =
                Robolectric.buildActivity(BillDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        BillDetailActivity detail = screen.get();
        View fields = detail.findViewById(R.id.detail_root);
        assertEquals(IconUtils.getIconById(bill.cid).title, text(fields, R.id.name));
        // The amount is shown with a currency sign, a minus sign for an expense and two decimals.
        assertEquals("¥\ufe6310.00", text(fields, R.id.money));
        assertEquals(detail.getString(R.string.text_pay_out), text(fields, R.id.bill_type));
        assertEquals("日常账本", text(fields, R.id.bill_book));
        assertEquals("apple", text(fields, R.id.remark));
        // A bill with no recurring rule is labelled string_not_auto.
        assertEquals(detail.getString(R.string.string_not_auto), text(fields, R.id.bill_fty));

        detail.findViewById(R.id.edite).performClick();
        AddBillActivity edit = Robolectric.buildActivity(AddBillActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The editor is prefilled from the bill: the amount appears as "10" without decimals, and
        // the remark is carried over.
        assertEquals("10", text(edit.findViewById(R.id.bill_root), R.id.pay_money));
        assertEquals("apple", text(edit.findViewById(R.id.bill_root), R.id.input_remark));
        // Keying 5 after the prefilled 10 makes 105, and saving finishes the editor.
        edit.findViewById(R.id.num_5).performClick();
        edit.findViewById(R.id.num_save).performClick();
        assertTrue(edit.isFinishing());
        // Pausing and resuming makes the detail reload the bill, which now reads 105.00.
        screen.pause().resume();
        assertEquals("¥\ufe63105.00", text(fields, R.id.money));
        // The edit updated the bill in place: there is still one stored bill, with the same bdId.
        List<BillDetail> bills = BillDetailUtils.gethomeBills("", "", "");
        assertEquals(1, bills.size());
        assertEquals(bill.bdId, bills.get(0).bdId);

        // After confirming, a toast reports success, the detail finishes and the bill is gone from
        // storage.
        confirmDelete(detail);
        assertEquals(detail.getString(R.string.string_delete_ok), toast());
        assertTrue(detail.isFinishing());
        assertNull(BillDetailUtils.getBillById(bill.bdId));
    }

    @Test
    public void anEditedBillKeepsItsOwnBook() {
        BillBook trip = BillFixtures.book("旅行基金");
        // A 1500 expense dated March 2026 in the new book, opened directly by id rather than from
        // the home list.
        BillDetail bill = bill("1", 1500, 2026, 3, 1, "", trip.bookId);
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent().putExtra("id", bill.bdId)).setup().get();
        detail.findViewById(R.id.edite).performClick();
        AddBillActivity edit = Robolectric.buildActivity(AddBillActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The editor shows the bill's own book, not the default one, and saving with no change
        // keeps that bookId stored.
        assertEquals("旅行基金", text(edit.findViewById(R.id.bill_root), R.id.book));
        edit.findViewById(R.id.num_save).performClick();
        assertEquals(trip.bookId, BillDetailUtils.getBillById(bill.bdId).bookId);
    }

    @Test
    public void deletingAGiftBillDropsItsGiftRecordsAndRecountsTheFriend() {
        Calendar now = Calendar.getInstance();
        // The friend starts with 2 received gifts worth 300 and nothing given; these stored counts
        // are what the deletion must recompute.
        Friends friend = new Friends();
        friend.fid = UidUtils.getUid();
        friend.name = "Li";
        friend.inNum = "2";
        friend.inMoney = "300";
        friend.outNum = "0";
        friend.outMoney = "0";
        FriendsUtils.insertFriend(friend, false);
        // Two income bills (type "2") of 100 and 200 in book "1", each linked below to the friend
        // by a ChildBill holding the bill's bdId, the friend's fid and the amount as text.
        BillDetail wedding = bill("2", 100, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1, "", "1");
        BillDetail birthday = bill("2", 200, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1, "", "1");
        for (BillDetail gift : new BillDetail[]{wedding, birthday}) {
            ChildBill record = new ChildBill();
            record.cbId = UidUtils.getUid();
            record.bdId = gift.bdId;
            record.fid = friend.fid;
            record.amount = String.valueOf(gift.amount);
            ChildBillUtils.insertChildBill(record, false);
        }

        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent().putExtra("id", wedding.bdId)).setup().get();
        // Deleting the 100 bill removes its ChildBill too, leaves the 200 one, and recounts the
        // friend from what remains: 2 gifts become 1, 300 becomes 200, and gifts given stay 0.
        confirmDelete(detail);

        assertNull(BillDetailUtils.getBillById(wedding.bdId));
        assertTrue(ChildBillUtils.getChildBillsByBid(wedding.bdId).isEmpty());
        assertEquals(1, ChildBillUtils.getChildBillsByBid(birthday.bdId).size());
        Friends recounted = FriendsUtils.getFriendByFid(friend.fid);
        assertEquals("1", recounted.inNum);
        assertEquals(200, Double.parseDouble(recounted.inMoney), 0);
        assertEquals("0", recounted.outNum);
    }

    @Test
    public void aRecurringBillShowsItsRule() {
        // A recurring rule with cycle type "3"; the bill is linked to it by fbId after insertion
        // and then saved again.
        FixBill rule = new FixBill();
        rule.fbId = UidUtils.getUid();
        rule.cycleType = "3";
        FixBillUtils.insert(rule);
        BillDetail bill = bill("1", 9, 2024, 5, 1, "", "2");
        bill.fbId = rule.fbId;
        BillDetailUtils.updateBillDetail(bill, false);

        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent().putExtra("id", bill.bdId)).setup().get();
        // A linked bill's label is string_zq_bill followed by the rule's period, which for cycle
        // type "3" is expected to read (每月).
        assertEquals(detail.getString(R.string.string_zq_bill) + "(每月)", text(detail.findViewById(R.id.detail_root), R.id.bill_fty));
    }
}
