/*
 * Drives the contact manager, reached from the gift screen, through adding, editing and deleting
 * friends. Birthdays are chosen with the shared date dialog. Gifts are recorded with the
 * GiftScreens helpers. The delete case checks how removing a friend affects gift bills: a bill
 * shared with another friend keeps only that friend's part, while a bill that held only the
 * deleted friend's gift is removed. A second test checks that a blank name is refused and nothing
 * is stored.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.bean.ChildBill;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.ChildBillUtils;
import com.zentetec.cloudaccounting.db.FriendsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.zentetec.cloudaccounting.act.GiftScreens.friend;
import static com.zentetec.cloudaccounting.act.GiftScreens.give;
import static com.zentetec.cloudaccounting.act.GiftScreens.row;
import static com.zentetec.cloudaccounting.act.GiftScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactManagerActivityTest extends AppTest {

    /**
     * month0 is zero-based, as DatePicker expects. So pickDate(1990, 4, 20) shows up as May,
     * "1990.5.20". The method uses whichever dialog opened last, so it must be called right after
     * the tap that opens the picker.
     */
    private static void pickDate(int year, int month0, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.mDatePicker)).updateDate(year, month0, day);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void addsEditsAndDeletesAFriendFromTheGiftScreen() {
        AddGiftActivity gift = Robolectric.buildActivity(AddGiftActivity.class).setup().get();
        gift.findViewById(R.id.manager).performClick();
        // Reaching the contact screen through the captured intent checks the manager button's
        // navigation as well.
        Intent manage = shadowOf(gift).getNextStartedActivity();
        ContactManagerActivity contacts = Robolectric.buildActivity(ContactManagerActivity.class, manage).setup().get();

        ((EditText) contacts.findViewById(R.id.name_input)).setText("张三");
        contacts.findViewById(R.id.bday_input).performClick();
        pickDate(1990, 4, 20);
        // The input field shows the date unpadded (1990.5.20), while the list row pads it
        // (1990.05.20).
        assertEquals("1990.5.20", ((TextView) contacts.findViewById(R.id.bday_input)).getText().toString());
        contacts.findViewById(R.id.tv_right).performClick();
        assertEquals(contacts.getString(R.string.string_add_ok), toast());
        RecyclerView list = contacts.findViewById(R.id.mByRecyclerView);
        View zhang = row(list, R.id.name_t, "张三");
        assertEquals("姓名：张三", ((TextView) zhang.findViewById(R.id.name_t)).getText().toString());
        assertEquals("生日：1990.05.20", ((TextView) zhang.findViewById(R.id.name_b)).getText().toString());

        // Tapping a row's birthday reopens the picker for that friend. Month 0 then gives January,
        // which is shown as 01.
        zhang.findViewById(R.id.name_b).performClick();
        pickDate(1985, 0, 3);
        assertEquals("生日：1985.01.03", ((TextView) row(list, R.id.name_t, "张三").findViewById(R.id.name_b)).getText().toString());
        // The stored birthDay is a millisecond string; formatting it must give the date just
        // picked.
        assertEquals("1985.01.03", com.prisanor.base.utils.FormatUtil.getYMDTime(Long.parseLong(friend("张三").birthDay)));

        ((EditText) contacts.findViewById(R.id.name_input)).setText("李四");
        contacts.findViewById(R.id.tv_right).performClick();
        // One given gift split between two friends, 5 for 李四 and 3 for 张三, so both share one bill.
        // A second gift of 9 goes to 张三 alone.
        give(false, "李四", "5", "张三", "3");
        give(false, "张三", "9");
        // 李四 has one record, so its bdId is the shared bill.
        ChildBill shared = ChildBillUtils.getChildBillsByFid(friend("李四").fid).get(0);
        ChildBill own = null;
        // 张三 has two records; the one with amount "9" is the bill that holds only 张三's gift.
        for (ChildBill c : ChildBillUtils.getChildBillsByFid(friend("张三").fid)) {
            if ("9".equals(c.amount)) {
                own = c;
            }
        }
        // The fid is read before deleting, since friend("张三") returns null afterwards.
        String zhangFid = friend("张三").fid;

        row(list, R.id.name_t, "张三").findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(contacts.getString(R.string.string_delete_h),
                ((TextView) confirm.findViewById(R.id.hint_info)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        // Runs the work the ok click posts to the main looper, so the toast and list are updated
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(contacts.getString(R.string.string_delete_ok), toast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(friend("张三"));
        assertTrue(ChildBillUtils.getChildBillsByFid(zhangFid).isEmpty());
        // The shared bill survives, and its amount falls to 李四's 5 once 张三's 3 is removed.
        assertEquals(5.0, BillDetailUtils.getBillById(shared.bdId).amount, 0);
        // The bill with only 张三's gift is deleted together with the friend.
        assertNull(BillDetailUtils.getBillById(own.bdId));
    }

    @Test
    public void anEmptyNameIsRefused() {
        ContactManagerActivity contacts = Robolectric.buildActivity(ContactManagerActivity.class).setup().get();
        // Save is tapped without typing a name.
        contacts.findViewById(R.id.tv_right).performClick();
        assertEquals(contacts.getString(R.string.string_input_u_name), toast());
        assertTrue(FriendsUtils.getFriendsAll().isEmpty());
    }
}
