/*
 * Shows the recurring bill list on a stored rule. The test checks how each row field is built from
 * the rule, where tapping a row or the add button leads, and that deleting through the swipe menu
 * clears both the list and the stored rules. The rule helper lets other tests build the same 12.5
 * 餐饮 rule.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.db.FixBillUtils;
import com.zentetec.cloudaccounting.db.IconUtils;
import com.zentetec.cloudaccounting.uts.CycleCalculationUtilsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.zentetec.cloudaccounting.act.ScreenProbe.row;
import static com.zentetec.cloudaccounting.act.ScreenProbe.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recurring bill rules of the "me" tab: listed, opened, deleted after a swipe.
 */
public class CycleBillActTest extends AppTest {

    @Test
    public void rulesAreListedOpenedAndDeletedAfterASwipe() {
        // Cycle type "1" is the one the row shows as 每日.
        FixBill rule = CycleBillActTest.rule("1", "2024.5.6");
        rule.desc = "早餐";
        // the category's image as AddCycleBillAct stores it (one of the app's images here)
        rule.categoryImgName = "icon_add";
        // The edited rule is written back before the screen opens, so the list reads the
        // description and image.
        FixBillUtils.update(rule);

        CycleBillAct screen = Robolectric.buildActivity(CycleBillAct.class).setup().get();
        // Lets the list load before its rows are read.
        Wait.settle(50);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // The empty-state view is hidden once one rule exists.
        assertEquals(View.GONE, screen.findViewById(R.id.emp).getVisibility());
        View item = row(list, 0);
        // The category name is shown, followed by the description in parentheses.
        assertEquals("餐饮(早餐)", text(item, R.id.time));
        assertEquals("日常账本 | 每日", text(item, R.id.bookName));
        // The start date is zero-padded (2024.5.6 becomes 2024.05.06), followed by the open-ended
        // suffix string.
        assertEquals("2024.05.06" + screen.getString(R.string.string_all_time), text(item, R.id.creat_time));
        // The amount is prefixed with the small minus sign "﹣", not an ASCII hyphen.
        assertEquals("﹣12.5", text(item, R.id.amount));
        // categoryImgName resolves to the mipmap of the same name.
        assertEquals(R.mipmap.icon_add, shadowOf(((ImageView) item.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        item.performClick();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddCycleBillAct.class.getName(), open.intent.getComponent().getClassName());
        // A row opens the editor for result and passes the rule's fbId as "id".
        assertEquals(rule.fbId, open.intent.getStringExtra("id"));
        screen.findViewById(R.id.right_imag).performClick();
        open = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddCycleBillAct.class.getName(), open.intent.getComponent().getClassName());
        // The header's right image opens the same editor with request code 101.
        assertEquals(101, open.requestCode);

        ((SwipeRecyclerView) list).smoothOpenRightMenu(0);
        Wait.settle(300);
        ((ViewGroup) row(list, 0).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The hint text is read through the dialog window's decor view.
        assertEquals(screen.getString(R.string.string_delete_c_bill), text(ask.getWindow().getDecorView(), R.id.hint_info));
        ask.findViewById(R.id.ok).performClick();
        Wait.settle(50);
        assertEquals(0, list.getAdapter().getItemCount());
        // Deletion is checked both on screen and in storage.
        assertEquals(0, FixBillUtils.getAll().size());
    }

    /** A stored rule of 12.5 for 餐饮 in 日常账本 from the given day (yyyy.M.d). */
    static FixBill rule(String cycleType, String start) {
        // Looks up the 餐饮 category by name so the rule carries its cid.
        return CycleCalculationUtilsTest.rule(cycleType, start, IconUtils.getIconByName("餐饮").cid);
    }
}
