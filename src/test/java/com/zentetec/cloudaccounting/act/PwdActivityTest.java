/*
 * Exercises the four-digit lock code screen in its three modes: unlocking at launch, setting a
 * code (extra pwd 1) and clearing it (extra pwd 2). Digits are entered by clicking keypad buttons.
 * The entry state is read from the selected state of the pwd_text dots. The stored code lives in
 * the pwd preference, which the settings screen reads to pick its switch icon. After a wrong code
 * the dots stay filled until 500 ms of main-looper time have passed.
 */
package com.zentetec.cloudaccounting.act;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.App;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock code: asked for at launch, set and cleared from the settings.
 */
public class PwdActivityTest extends AppTest {

    @Test
    public void aStoredCodeIsAskedForAtLaunch() {
        // Both preferences are stored before the application's onCreate runs again, so the
        // relaunch sees a code. The test then expects StartActivity to start MainActivity, and
        // MainActivity to start PwdActivity.
        SPUtils.getInstance().put("agreen", true, true);
        SPUtils.getInstance().put("pwd", "2580", true);
        // the app process starts again, now with a code stored
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PwdActivity.class.getName(), ask.getComponent().getClassName());

        PwdActivity pwd = Robolectric.buildActivity(PwdActivity.class, ask).setup().get();
        assertEquals(pwd.getString(R.string.string_pwd_unlock), title(pwd));
        // When unlocking at launch there is no back button, and the back key does not close the
        // screen.
        assertEquals(View.GONE, pwd.findViewById(R.id.back_bt).getVisibility());
        pwd.onBackPressed();
        assertFalse(pwd.isFinishing());

        type(pwd, "2581");
        assertEquals(pwd.getString(R.string.string_pwd_error), toast());
        // All four dots stay selected right after a wrong code and clear only once the looper has
        // been idled.
        assertEquals("****", dots(pwd));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("____", dots(pwd));
        assertFalse(pwd.isFinishing());

        type(pwd, "2580");
        assertTrue(pwd.isFinishing());
        // asked once per launch
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void settingsSetAndClearTheCode() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity set = settings.get();
        // With no code stored the switch shows icon_close; once a code is saved it shows
        // icon_open.
        assertEquals(R.mipmap.icon_close, icon(set));

        PwdActivity pwd = open(set, "1");
        // Setting asks for the code, asks again under string_pwd_2, and stores it only when both
        // entries match.
        assertEquals(pwd.getString(R.string.string_set_pwd), title(pwd));
        type(pwd, "1470");
        assertEquals(pwd.getString(R.string.string_pwd_2), title(pwd));
        type(pwd, "1470");
        assertEquals(pwd.getString(R.string.string_pwd_ok), toast());
        assertEquals("1470", SPUtils.getInstance().getString("pwd"));
        assertTrue(pwd.isFinishing());
        // Pausing and resuming the settings screen is what lets the icon follow the new pwd value.
        settings.pause().resume();
        assertEquals(R.mipmap.icon_open, icon(set));

        pwd = open(set, "2");
        // Clearing first asks for the current code, and the right code replaces the stored value
        // with an empty string.
        assertEquals(pwd.getString(R.string.string_pwd_unlock), title(pwd));
        type(pwd, "1470");
        assertEquals(pwd.getString(R.string.string_pwd_close), toast());
        assertEquals("", SPUtils.getInstance().getString("pwd"));
        assertTrue(pwd.isFinishing());
        settings.pause().resume();
        assertEquals(R.mipmap.icon_close, icon(set));
    }

    @Test
    public void mismatchWrongCodeAndDelete() {
        // Built directly with the set-mode extra rather than opened from the settings screen.
        PwdActivity pwd = Robolectric.buildActivity(PwdActivity.class, new Intent().putExtra("pwd", "1")).setup().get();
        type(pwd, "12");
        // Delete removes the last digit, so 1, 2 and then delete leave one dot selected: *___.
        pwd.findViewById(R.id.num_delete).performClick();
        assertEquals("*___", dots(pwd));
        // 369 completes the first entry as 1369; the confirmation 1368 differs, so string_t_e is
        // shown and nothing is stored.
        type(pwd, "369");
        type(pwd, "1368");
        assertEquals(pwd.getString(R.string.string_t_e), toast());
        assertEquals("", SPUtils.getInstance().getString("pwd"));
        assertFalse(pwd.isFinishing());
        // the confirmation is asked again
        type(pwd, "1369");
        assertEquals("1369", SPUtils.getInstance().getString("pwd"));

        pwd = Robolectric.buildActivity(PwdActivity.class, new Intent().putExtra("pwd", "2")).setup().get();
        // In clear mode a wrong current code keeps 1369 stored and the screen open.
        type(pwd, "1368");
        assertEquals(pwd.getString(R.string.string_pwd_t_e), toast());
        assertEquals("1369", SPUtils.getInstance().getString("pwd"));
        assertFalse(pwd.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("____", dots(pwd));
    }

    private static PwdActivity open(SettingActivity set, String mode) {
        set.findViewById(R.id.view_pwd_layout).performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        assertEquals(mode, intent.getStringExtra("pwd"));
        return Robolectric.buildActivity(PwdActivity.class, intent).setup().get();
    }

    /**
     * Each character indexes keys by c − '0', so only the digits 0 to 9 work; any other character
     * falls outside the array and throws.
     */
    private static void type(PwdActivity pwd, String digits) {
        int[] keys = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};
        for (char c : digits.toCharArray()) {
            pwd.findViewById(keys[c - '0']).performClick();
        }
    }

    /**
     * Renders the dot row as one character per child: * for a selected dot and _ for an unselected
     * one.
     */
    private static String dots(PwdActivity pwd) {
        ViewGroup dots = pwd.findViewById(R.id.pwd_text);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            shown.append(dots.getChildAt(i).isSelected() ? '*' : '_');
        }
        return shown.toString();
    }

    private static String title(PwdActivity pwd) {
        return ((TextView) pwd.findViewById(R.id.center_title)).getText().toString();
    }

    private static int icon(SettingActivity set) {
        // The icon is identified by the resource id its drawable was created from.
        return shadowOf(((ImageView) set.findViewById(R.id.pwd_open)).getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.prisanor.base.R.id.toast_view)).getText().toString();
    }
}
