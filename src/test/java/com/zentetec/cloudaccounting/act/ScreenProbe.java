package com.zentetec.cloudaccounting.act;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.db.BillDetailUtils;

import org.robolectric.shadows.ShadowToast;

/**
 * What the screens show and what a user does on them: list rows, texts, the app's toasts (drawn in
 * its own toast_layout), taps on screens that drop a tap within 600 ms of the last one.
 */
final class ScreenProbe {

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Wait.settle(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView(), R.id.toast_view);
    }

    /** For screens that check ToolUtills.isFastClick (real time). */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(650);
        view.performClick();
    }

    static BillDetail bill(String bookId, String cid, String btype, double amount, int year, int month) {
        BillDetail bill = new BillDetail();
        bill.bdId = "bd-" + System.nanoTime();
        bill.bookId = bookId;
        bill.cid = cid;
        bill.btype = btype;
        bill.amount = amount;
        bill.year = year;
        bill.month = month;
        bill.day = 1;
        BillDetailUtils.insertBillDetail(bill, false);
        return bill;
    }
}
