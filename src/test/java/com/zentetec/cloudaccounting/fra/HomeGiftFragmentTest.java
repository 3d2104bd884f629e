/*
 * A Robolectric test of MainActivity's gifts tab. It adds three friends and opens the tab, where
 * the empty layout shows while no gifts exist. It records gifts through GiftScreens, then pauses
 * and resumes the activity so the tab reloads its totals and friend rows. Finally it checks that a
 * friend row opens the detail screen with that friend's fid.
 */
package com.zentetec.cloudaccounting.fra;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.act.AddGiftActivity;
import com.zentetec.cloudaccounting.act.GiftDetaiActivity;
import com.zentetec.cloudaccounting.act.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.zentetec.cloudaccounting.act.GiftScreens.addFriend;
import static com.zentetec.cloudaccounting.act.GiftScreens.friend;
import static com.zentetec.cloudaccounting.act.GiftScreens.give;
import static com.zentetec.cloudaccounting.act.GiftScreens.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeGiftFragmentTest extends AppTest {

    @Test
    public void giftsTabListsFriendsWithGiftsAndTheirTotals() {
        addFriend("张三");
        addFriend("李四");
        addFriend("王五");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The third view of the tab strip is the gifts tab.
        MainActivity main = controller.get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.findViewById(R.id.gift_root);
        // Friends alone do not fill the tab: with no gifts recorded, the empty layout is VISIBLE.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.em_lay).getVisibility());
        tab.findViewById(R.id.jizhang).performClick();
        assertEquals(AddGiftActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        give(false, "李四", "5", "张三", "3");
        give(true, "李四", "12");
        // Pausing and resuming makes the tab read the new gifts. The loop is idled so the reload
        // finishes.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.INVISIBLE, tab.findViewById(R.id.em_lay).getVisibility());
        assertEquals("12.0", ((TextView) tab.findViewById(R.id.total_in)).getText().toString());
        // The false gifts are given out, 5 + 3 = 8.0, and the true gift of 12.0 is received.
        assertEquals("8.0", ((TextView) tab.findViewById(R.id.total_out)).getText().toString());
        RecyclerView friends = tab.findViewById(R.id.mByRecyclerView);
        // Only the two friends with gifts get rows; the third friend has none.
        assertEquals(2, friends.getAdapter().getItemCount());
        View li = row(friends, R.id.name, "李四");
        // The round badge shows the first character of the friend's name.
        assertEquals("李", ((TextView) li.findViewById(R.id.fist_name)).getText().toString());
        assertEquals("送礼：5.0", ((TextView) li.findViewById(R.id.name1)).getText().toString());
        assertEquals("收礼：12.0", ((TextView) li.findViewById(R.id.name2)).getText().toString());

        li.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GiftDetaiActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the friend's fid as "id".
        assertEquals(friend("李四").fid, detail.getStringExtra("id"));
    }
}
