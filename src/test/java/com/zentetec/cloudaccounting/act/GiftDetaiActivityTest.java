/*
 * Opens a friend's gift detail screen and checks the summary line, a record's labels, and that
 * tapping a record opens the gift editor with its ids. Deleting that record through the swipe menu
 * must update the summary, the list, the shared bill's amount, and the friend's stored totals. The
 * gifts are recorded first through the GiftScreens helpers.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.bean.ChildBill;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.ChildBillUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.zentetec.cloudaccounting.act.GiftScreens.addFriend;
import static com.zentetec.cloudaccounting.act.GiftScreens.friend;
import static com.zentetec.cloudaccounting.act.GiftScreens.give;
import static com.zentetec.cloudaccounting.act.GiftScreens.row;
import static com.zentetec.cloudaccounting.act.GiftScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GiftDetaiActivityTest extends AppTest {

    @Test
    public void showsAFriendsGiftsAndSwipeDeletesOne() {
        addFriend("张三");
        addFriend("李四");
        // One given gift shared with 张三 (李四 5, 张三 3), and one received gift of 8 for 李四 alone.
        give(false, "李四", "5", "张三", "3");
        give(true, "李四", "8");
        ChildBill given = null;
        // Picks 李四's given record by its amount "5", so its cbId and bdId can be checked later.
        for (ChildBill c : ChildBillUtils.getChildBillsByFid(friend("李四").fid)) {
            if ("5".equals(c.amount)) {
                given = c;
            }
        }

        // The detail screen is keyed by the friend's fid, passed under "id".
        Intent intent = new Intent().putExtra("id", friend("李四").fid);
        GiftDetaiActivity detail = Robolectric.buildActivity(GiftDetaiActivity.class, intent).setup().get();
        TextView summary = detail.findViewById(R.id.detail);
        // Both of 李四's records are counted: received 8.0 and given 5.0.
        assertEquals("你与李四共往来2次，收礼8.0元，送礼5.0元", summary.getText().toString());
        SwipeRecyclerView records = detail.findViewById(R.id.gift_rv);
        // Matches by contains, so "5" finds the given row but not the one with 8.
        View givenRow = row(records, R.id.right, "5");
        assertEquals(detail.getString(R.string.string_song), ((TextView) givenRow.findViewById(R.id.fist_name)).getText().toString());
        assertEquals("事由：礼金", ((TextView) givenRow.findViewById(R.id.name)).getText().toString());

        givenRow.performClick();
        // Tapping the record opens AddGiftActivity for editing, with the record id, its bill id,
        // and type "1" for this given gift.
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddGiftActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(given.cbId, edit.getStringExtra("id"));
        assertEquals(given.bdId, edit.getStringExtra("billId"));
        assertEquals("1", edit.getStringExtra("type"));

        // The swipe menu is opened at the row's adapter position; its first child is the delete
        // action.
        int position = records.getChildAdapterPosition(givenRow);
        records.smoothOpenRightMenu(position);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) givenRow.findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.string_delete_record),
                ((TextView) confirm.findViewById(R.id.hint_info)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(detail.getString(R.string.string_delete_ok), toast());
        // After the deletion, the summary counts one record, and the now-empty given total is
        // shown as "0" without a decimal.
        assertEquals("你与李四共往来1次，收礼8.0元，送礼0元", summary.getText().toString());
        assertEquals(1, records.getAdapter().getItemCount());
        // The shared bill keeps 张三's 3 once 李四's 5 is removed.
        assertEquals(3.0, BillDetailUtils.getBillById(given.bdId).amount, 0);
        // The friend's stored counters are updated too, and they are kept as strings.
        assertEquals("0", friend("李四").outNum);
        assertEquals("8.0", friend("李四").inMoney);
    }
}
