package com.zentetec.cloudaccounting.fra;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.act.MainActivity;
import com.zentetec.cloudaccounting.http.HttpCall;
import com.zentetec.cloudaccounting.http.HttpService;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.wrapper.AllDataResult;
import com.zentetec.cloudaccounting.http.result.LoginData;
import com.zentetec.cloudaccounting.http.upload.InitDataUpload;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.Tool;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the account tests share: the "me" tab of MainActivity, taps, the latest toast and an
 * account made on the sync server.
 */
public final class MeTab {

    /** MainActivity on the "me" tab, once version.json has told the app that the server is up. */
    public static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(Tool::isVp);
        // a sync started on launch (signed in) ends first
        Wait.until(() -> !InitDataUpload.isUpload);
        ViewGroup tabs = (ViewGroup) ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        Wait.settle(0);
        return main;
    }

    public static MyFragment fragment(MainActivity main) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return (MyFragment) f;
        }
        throw new AssertionError("no MyFragment");
    }

    /** Taps a view as a user does: not within 600 ms of the last tap. Earlier toasts are dropped. */
    public static void tap(View view) {
        Wait.settle(650);
        ShadowToast.reset();
        view.performClick();
        Wait.settle(0);
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.prisanor.base.R.id.toast_view)).getText().toString();
    }

    /** Sends HttpService.login (isLogin false registers); returns the data, or null when refused. */
    public static LoginData login(boolean isLogin, String email, String pwd) {
        AtomicReference<LoginData> got = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        HttpService.login(isLogin, "test", email, pwd, new HttpCall<LoginData>() {
            @Override
            public void success(String state, String msg, LoginData bean) {
                got.set(bean);
            }

            @Override
            public void finishLoad() {
                done.set(true);
            }
        });
        Wait.until(done::get);
        Wait.settle(0);
        return got.get();
    }

    /** The signed-in user's live bills on the server. */
    public static List<BillDetail> serverBills() {
        return new ArrayList<>(serverRecords(Constants.table_bill_detail).billDetailItemLists);
    }

    /** The signed-in user's records of one table on the server. */
    public static AllDataResult serverRecords(String table) {
        AtomicReference<AllDataResult> got = new AtomicReference<>();
        HttpService.queryAllRecords("", table, new HttpCall<AllDataResult>() {
            @Override
            public void success(String state, String msg, AllDataResult bean) {
                got.set(bean);
            }
        });
        Wait.until(() -> got.get() != null);
        return got.get();
    }
}
