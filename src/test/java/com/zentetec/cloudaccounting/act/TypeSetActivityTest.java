/*
 * Tests TypeSetActivity for one bill type, "1". It shows that type's categories in stored order in
 * the upper list, with deleted ones in the lower list. Dragging a row's handle reorders both the
 * list and the stored icons. Deleting a built-in category keeps its bills, while deleting an own
 * category also removes its bills and budgets. Adding a category passes the type and the next
 * order number to AddTypeActivity. A category stored without an order is moved to the front when
 * the screen opens. Rows are read through ScreenProbe.row, which scrolls to a row before reading
 * it.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.BillFixtures;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.DudGetUtils;
import com.zentetec.cloudaccounting.db.IconUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.zentetec.cloudaccounting.act.ScreenProbe.row;
import static com.zentetec.cloudaccounting.act.ScreenProbe.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Categories of one type: the ordered list, dragging, deleting into the lower list, adding.
 */
public class TypeSetActivityTest extends AppTest {

    @Test
    public void categoriesListDragDeleteAddAndTabs() {
        // Stored before the screen opens so it starts in the state the assertions expect.
        SPUtils.getInstance().put("version_vp", "true");
        String shopping = IconUtils.getIconByName("购物").cid;
        // A bill in the shopping category, so deleting that category shows whether its bills
        // survive.
        ScreenProbe.bill("2", shopping, "1", 20, 2024, 5);
        TypeSetActivity screen = Robolectric.buildActivity(TypeSetActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        Wait.settle(50);
        RecyclerView list = screen.findViewById(R.id.mSwipeRecyclerView);
        RecyclerView deleted = screen.findViewById(R.id.RecyclerView);
        assertEquals("餐饮", text(row(list, 0), R.id.title_type));
        assertEquals("购物", text(row(list, 1), R.id.title_type));

        // Moving the first row down one row swaps the first two categories, and the stored icon
        // order follows.
        drag(list, 0, 1);
        assertEquals("购物", text(row(list, 0), R.id.title_type));
        List<Icons> stored = IconUtils.getIcons("1");
        assertEquals("购物", stored.get(0).title);
        assertEquals("餐饮", stored.get(1).title);

        row(list, 0).findViewById(R.id.more_type).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.string_delete_fenl), text(ask.getWindow().getDecorView(), R.id.hint_info));
        ask.findViewById(R.id.ok).performClick();
        Wait.settle(50);
        assertEquals("餐饮", text(row(list, 0), R.id.title_type));
        // The deleted category moves to the lower list and is marked isDelete "1", yet its bill of
        // 20 remains.
        assertEquals(1, deleted.getAdapter().getItemCount());
        assertEquals("购物", text(row(deleted, 0), R.id.title_type));
        assertEquals("1", IconUtils.getIconById(shopping).isDelete);
        assertEquals(1, BillDetailUtils.getBillByCid(shopping).size());

        screen.findViewById(R.id.add_type).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddTypeActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("type"));
        // the next order after the last category's 26, so the new one collides with none
        assertEquals("27", add.getStringExtra("type_size"));
        row(list, 0).performClick();
        // Tapping a row starts a screen with that category's cid as "id".
        assertEquals(IconUtils.getIconByName("餐饮").cid, shadowOf(screen).getNextStartedActivity().getStringExtra("id"));

        // the only deleted category can be restored
        View restore = row(deleted, 0).findViewById(R.id.more_type);
        assertEquals(View.VISIBLE, restore.getVisibility());
        restore.performClick();
        Wait.settle(50);
        assertEquals("0", IconUtils.getIconById(shopping).isDelete);
        assertEquals(0, deleted.getAdapter().getItemCount());
        ViewGroup tabs = screen.findViewById(R.id.SegmentTabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        Wait.settle(50);
        assertEquals("工资", text(row(list, 0), R.id.title_type));
        assertEquals(0, deleted.getAdapter().getItemCount());
    }

    @Test
    public void ownCategoryTakesItsBillsAndBudgets() {
        // An own category, isSysDefault "0", with order 27, plus a bill of 50 and a budget of 100
        // under it.
        Icons own = new Icons();
        own.cid = "c-gym";
        own.btype = "1";
        own.title = "健身";
        own.isSysDefault = "0";
        own.isDelete = "0";
        own.orderId = "27";
        IconUtils.insertIcon(own, false);
        ScreenProbe.bill("2", "c-gym", "1", 50, 2024, 5);
        BillFixtures.budget("c-gym", "2024", "5", "100.00");

        TypeSetActivity screen = Robolectric.buildActivity(TypeSetActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        Wait.settle(50);
        // The row at adapter position 27 is the inserted category, titled with the (自定义) suffix.
        View gym = row(screen.findViewById(R.id.mSwipeRecyclerView), 27);
        assertEquals("健身(自定义)", text(gym, R.id.title_type));
        gym.findViewById(R.id.more_type).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // An own category asks with string_delete_fl_re rather than string_delete_fenl.
        assertEquals(screen.getString(R.string.string_delete_fl_re), text(ask.getWindow().getDecorView(), R.id.hint_info));
        ask.findViewById(R.id.ok).performClick();
        // Unlike a built-in category, confirming removes this category's bills and budgets as well
        // as marking it deleted.
        assertEquals(0, BillDetailUtils.getBillByCid("c-gym").size());
        assertEquals(0, DudGetUtils.getYusnByCid("c-gym").size());
        assertEquals("1", IconUtils.getIconById("c-gym").isDelete);
    }

    @Test
    public void aCategoryWithoutAnOrderGoesFirstAndIsNumbered() {
        Icons old = new Icons();
        old.cid = "c-old";
        old.btype = "1";
        old.title = "旧分类";
        // Inserted with no order and no delete flag; opening the screen must still place it first.
        IconUtils.insertIcon(old, false);
        Robolectric.buildActivity(TypeSetActivity.class, new Intent().putExtra("type", "1")).setup();
        assertEquals("c-old", IconUtils.getIcons("1").get(0).cid);
    }

    /** Presses the row's handle and moves it down by one row, as a finger does. */
    private static void drag(RecyclerView list, int from, int rows) {
        View item = row(list, from);
        View handle = item.findViewById(R.id.touch_slide);
        // The handle's centre in list coordinates: the row's offset in the list plus the handle's
        // offset in the row plus half its size.
        float x = item.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each step moves down an eighth of a row. With rows = 1 that is 10 steps, ending 1.25
        // rows below the start, which the up event repeats. The settle after each step lets the
        // drag follow before the next move.
        for (int step = 1; step <= 8 * rows + 2; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y + item.getHeight() * step / 8f, 0));
            Wait.settle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + item.getHeight() * (rows + 0.25f), 0));
        // Gives the drop time to finish before the rows and stored order are read.
        Wait.settle(300);
    }
}
