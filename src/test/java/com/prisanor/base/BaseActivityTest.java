/*
 * Checks that BaseActivity hosts a subclass's layout in base_content under a visible title bar,
 * and sends title-bar taps to the subclass's onClick. Screen is the smallest such subclass, built
 * through the full lifecycle with setup().
 */
package com.prisanor.base;

import com.zentetec.cloudaccounting.AppTest;
import android.view.View;
import android.widget.TextView;

import com.prisanor.base.act.BaseActivity;
import com.zentetec.cloudaccounting.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class BaseActivityTest extends AppTest {

    /** A screen of the app's kind: its own layout, its clicks through onClick. */
    public static class Screen extends BaseActivity {
        View clicked;

        @Override
        protected int contentLayoutId() {
            return R.layout.activity_remark;
        }

        @Override
        protected void initView() {
            setCenterTitle("备注");
        }

        @Override
        protected void initData() {
        }

        @Override
        public void onClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void subclassLayoutSitsInBaseContentUnderTheTitleBar() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        View content = screen.findViewById(R.id.base_content);
        View own = screen.findViewById(R.id.input_re);
        // Walking up from a view of the subclass layout must reach base_content as a parent; going
        // past the window root breaks the cast and fails the test.
        while (own.getParent() != content) {
            own = (View) own.getParent();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_bar).getVisibility());
        assertEquals("备注", ((TextView) screen.findViewById(R.id.center_title)).getText().toString());

        // setRightText both shows tv_right and sets what getRightText returns.
        screen.setRightText("保存");
        TextView right = screen.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("保存", screen.getRightText());
        right.performClick();
        assertSame(right, screen.clicked);
    }
}
