package com.zentetec.cloudaccounting.act;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisanor.base.utils.ToastUtils;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.bean.Friends;
import com.zentetec.cloudaccounting.db.FriendsUtils;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the contact and gift screens, step by step: type a friend's name and save
 * it, tap a friend's row and type an amount on the number pad, switch to "received", save.
 */
public final class GiftScreens {

    private static final int[] KEYS = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
            R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};

    /** The text of the app's latest toast (ToastUtils shows its own view). */
    public static String toast() {
        return ((TextView) ToastUtils.INSTANCE.getMToast().getView().findViewById(R.id.toast_view))
                .getText().toString();
    }

    public static void addFriend(String name) {
        ContactManagerActivity contacts = Robolectric.buildActivity(ContactManagerActivity.class).setup().get();
        ((EditText) contacts.findViewById(R.id.name_input)).setText(name);
        contacts.findViewById(R.id.tv_right).performClick();
        contacts.finish();
    }

    public static Friends friend(String name) {
        for (Friends f : FriendsUtils.getFriendsAll()) {
            if (name.equals(f.name)) {
                return f;
            }
        }
        return null;
    }

    /** The list row (laid out after the last change) whose view nameId shows the name. */
    public static View row(RecyclerView list, int nameId, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(nameId)).getText().toString().contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the friend's row and presses the digit keys. */
    public static void type(AddGiftActivity gift, String friend, String digits) {
        row(gift.findViewById(R.id.ByRecyclerView), R.id.name, friend).performClick();
        for (char c : digits.toCharArray()) {
            gift.findViewById(KEYS[c - '0']).performClick();
        }
    }

    public static String amountShown(AddGiftActivity gift, String friend) {
        View row = row(gift.findViewById(R.id.ByRecyclerView), R.id.name, friend);
        return ((TextView) row.findViewById(R.id.input_money)).getText().toString();
    }

    public static void chooseReceived(AddGiftActivity gift) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) gift.findViewById(R.id.SegmentTabLayout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
    }

    /** Records one gift: friend name and digits, in pairs. */
    public static void give(boolean received, String... friendAndDigits) {
        AddGiftActivity gift = Robolectric.buildActivity(AddGiftActivity.class, new Intent()).setup().get();
        if (received) {
            chooseReceived(gift);
        }
        for (int i = 0; i < friendAndDigits.length; i += 2) {
            type(gift, friendAndDigits[i], friendAndDigits[i + 1]);
        }
        gift.findViewById(R.id.save).performClick();
    }
}
