/*
 * Tests the gift-money screen. One saved gift becomes one bill in book "1" plus one ChildBill per
 * friend with a non-zero amount, all linked by the bill's bdId, and each friend's give and receive
 * counters are updated. Friends are created, and amounts typed, through the GiftScreens helpers.
 * Later tests reopen the screen with the "type", "billId" and optional "id" extras to edit one
 * friend's part or the whole gift.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.ChildBill;
import com.zentetec.cloudaccounting.bean.Friends;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.ChildBillUtils;
import com.zentetec.cloudaccounting.db.FriendsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.zentetec.cloudaccounting.act.GiftScreens.addFriend;
import static com.zentetec.cloudaccounting.act.GiftScreens.amountShown;
import static com.zentetec.cloudaccounting.act.GiftScreens.friend;
import static com.zentetec.cloudaccounting.act.GiftScreens.give;
import static com.zentetec.cloudaccounting.act.GiftScreens.toast;
import static com.zentetec.cloudaccounting.act.GiftScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddGiftActivityTest extends AppTest {

    /**
     * Looks up a friend's parts by fid and fails the test unless exactly one exists, so every
     * caller also checks for duplicates.
     */
    private static ChildBill onlyChild(String name) {
        List<ChildBill> children = ChildBillUtils.getChildBillsByFid(friend(name).fid);
        assertEquals(1, children.size());
        return children.get(0);
    }

    @Test
    public void savesOneGiftBillWithAPartPerFriend() {
        addFriend("张三");
        addFriend("李四");
        AddGiftActivity gift = Robolectric.buildActivity(AddGiftActivity.class).setup().get();
        type(gift, "李四", "500");
        type(gift, "张三", "30");
        assertEquals("500", amountShown(gift, "李四"));

        gift.findViewById(R.id.his).performClick();
        // The occasion list opens in a PopupWindow, so the main looper is drained before the
        // window is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView occasions = pop.getContentView().findViewById(R.id.hisRecyclerView);
        // The list holds twelve occasions. Picking the one at index 2 closes the popup and puts
        // its text in the remark, which is stored as the bill's des "满月".
        assertEquals(12, occasions.getAdapter().getItemCount());
        occasions.getChildAt(2).performClick();
        assertFalse(pop.isShowing());
        assertEquals(gift.getString(R.string.string_sl_tag3), ((EditText) gift.findViewById(R.id.input_remark)).getText().toString());

        gift.findViewById(R.id.date).performClick();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dateDialog.findViewById(R.id.mDatePicker)).updateDate(2025, 2, 8);
        dateDialog.findViewById(R.id.ok).performClick();

        gift.findViewById(R.id.save).performClick();
        assertEquals(gift.getString(R.string.string_save_ok), toast());
        assertTrue(gift.isFinishing());

        ChildBill li = onlyChild("李四");
        ChildBill zhang = onlyChild("张三");
        assertEquals("500", li.amount);
        assertEquals("30", zhang.amount);
        // Both parts share one bdId, so the friends' amounts go into a single bill.
        assertEquals(li.bdId, zhang.bdId);
        BillDetail bill = BillDetailUtils.getBillById(li.bdId);
        assertEquals("1", bill.bookId);
        assertEquals("1", bill.btype);
        assertEquals("046", bill.cid);
        // The bill total is the sum of the parts: 500 + 30 = 530.
        assertEquals(530.0, bill.amount, 0);
        assertEquals("满月", bill.des);
        assertEquals(2025, bill.year);
        assertEquals(3, bill.month);
        assertEquals(8, bill.day);
        Friends f = friend("李四");
        assertEquals("1", f.outNum);
        // Only a friend's give counters change on a given gift: outNum becomes "1" and outMoney is
        // stored as "500.0", while inNum stays "0".
        assertEquals("500.0", f.outMoney);
        assertEquals("0", f.inNum);
    }

    @Test
    public void keypadAndSaveRefuseWhatTheGiftCannotTake() {
        addFriend("张三");
        AddGiftActivity gift = Robolectric.buildActivity(AddGiftActivity.class).setup().get();
        // A digit pressed before any friend is chosen is rejected with string_choose_fr.
        gift.findViewById(R.id.num5).performClick();
        assertEquals(gift.getString(R.string.string_choose_fr), toast());

        type(gift, "张三", "0");
        // An amount cannot start with 0.
        assertEquals(gift.getString(R.string.string_not_start_0), toast());
        type(gift, "张三", "123456789");
        // The ninth digit is refused, so "123456789" stops at the eight digits "12345678".
        assertEquals(gift.getString(R.string.string_input_length8), toast());
        assertEquals("12345678", amountShown(gift, "张三"));
        // Eight deletes empty the amount, so save then finds no friend with an amount and refuses
        // with string_choose_fr_m.
        for (int i = 0; i < 8; i++) {
            gift.findViewById(R.id.num_delete).performClick();
        }
        gift.findViewById(R.id.save).performClick();
        assertEquals(gift.getString(R.string.string_choose_fr_m), toast());
        assertFalse(gift.isFinishing());
        assertTrue(ChildBillUtils.getChildBillsByFid(friend("张三").fid).isEmpty());
    }

    @Test
    public void aFriendDeletedInTheContactsIsNoLongerChosen() {
        addFriend("张三");
        addFriend("李四");
        ActivityController<AddGiftActivity> screen = Robolectric.buildActivity(AddGiftActivity.class).setup();
        AddGiftActivity gift = screen.get();
        type(gift, "张三", "5");
        FriendsUtils.deleteFriend(friend("张三"), false);
        // The pause and resume let the screen reload its friends, and the deleted friend loses
        // both the selection and the typed amount.
        screen.pause().resume();
        gift.findViewById(R.id.num7).performClick();
        assertEquals(gift.getString(R.string.string_choose_fr), toast());
        assertEquals("0", amountShown(gift, "李四"));
    }

    @Test
    public void editingAGiftOrOneFriendsPartChangesTheSameRecords() {
        addFriend("张三");
        addFriend("李四");
        // Starts from a saved gift of 50 for 李四 and 3 for 张三.
        give(false, "李四", "50", "张三", "3");
        ChildBill li = onlyChild("李四");
        String billId = li.bdId;

        // one friend's part, as GiftDetaiActivity opens it
        Intent part = new Intent().putExtra("type", "1").putExtra("id", li.cbId).putExtra("billId", billId);
        // With an "id" extra the screen edits only that friend's part, and digits are appended to
        // the shown amount, so typing 7 after "50" gives "507".
        AddGiftActivity gift = Robolectric.buildActivity(AddGiftActivity.class, part).setup().get();
        assertEquals("50", amountShown(gift, "李四"));
        type(gift, "李四", "7");
        gift.findViewById(R.id.save).performClick();
        assertEquals("507", onlyChild("李四").amount);
        assertEquals(li.cbId, onlyChild("李四").cbId);
        // The part keeps its cbId, and the bill total is recomputed as 507 + 3 = 510.
        assertEquals(510.0, BillDetailUtils.getBillById(billId).amount, 0);

        // the whole gift, as BillDetailActivity opens it: 张三 cleared, turned into "received"
        Intent whole = new Intent().putExtra("type", "1").putExtra("billId", billId);
        // Without "id" the whole gift is loaded. Clearing 张三's amount and switching to received
        // changes the type, category and friend counters together.
        gift = Robolectric.buildActivity(AddGiftActivity.class, whole).setup().get();
        assertEquals("3", amountShown(gift, "张三"));
        type(gift, "张三", "");
        gift.findViewById(R.id.num_delete).performClick();
        GiftScreens.chooseReceived(gift);
        gift.findViewById(R.id.save).performClick();
        BillDetail bill = BillDetailUtils.getBillById(billId);
        assertEquals("2", bill.btype);
        assertEquals("054", bill.cid);
        assertEquals(507.0, bill.amount, 0);
        // A friend whose amount is cleared loses their part, and their give count drops back to
        // "0".
        assertTrue(ChildBillUtils.getChildBillsByFid(friend("张三").fid).isEmpty());
        assertEquals("0", friend("张三").outNum);
        assertEquals("1", friend("李四").inNum);
        // 李四's 507 moves from the give side to the receive side.
        assertEquals("507.0", friend("李四").inMoney);
        assertEquals("0", friend("李四").outNum);

        // every amount cleared: the gift goes
        gift = Robolectric.buildActivity(AddGiftActivity.class, whole).setup().get();
        type(gift, "李四", "");
        // "507" has three digits, so three deletes clear it, and a gift with no amounts left
        // deletes its bill and reverses the counters.
        for (int i = 0; i < 3; i++) {
            gift.findViewById(R.id.num_delete).performClick();
        }
        gift.findViewById(R.id.save).performClick();
        assertNull(BillDetailUtils.getBillById(billId));
        assertEquals("0", friend("李四").inNum);
    }
}
