/*
 * Robolectric tests of the home tab, the first of MainActivity's tab fragments. Each call to
 * home() builds a new activity, and BillFixtures writes bills and books straight to the local
 * store beforehand. The header loads asynchronously, so each test polls with Wait.until until the
 * first expected value appears, then reads the other header fields once. The tests cover the
 * month's totals and day groups, the month picker, the book dialog, the budget panel and hiding
 * it, and a pull-down that reloads and uploads to a local sync server after a signed-in account is
 * saved.
 */
package com.zentetec.cloudaccounting.fra;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.LocalServer;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.act.MainActivity;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.wrapper.AllDataResult;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.db.DudGetUtils;
import com.zentetec.cloudaccounting.db.IconUtils;
import com.zentetec.cloudaccounting.http.HttpCall;
import com.zentetec.cloudaccounting.http.HttpService;
import com.zentetec.cloudaccounting.http.result.LoginData;
import com.zentetec.cloudaccounting.uts.Tool;
import com.zentetec.cloudaccounting.view.VerticalProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import syncserver.SyncServer;

import static com.zentetec.cloudaccounting.BillFixtures.bill;
import static com.zentetec.cloudaccounting.BillFixtures.book;
import static com.zentetec.cloudaccounting.BillFixtures.tap;
import static com.zentetec.cloudaccounting.BillFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home screen: the month's totals and bills by day, its month picker, book choice, budget
 * panel and pull-down.
 */
public class HomeFragmentTest extends AppTest {

    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    /**
     * The current month, 1-based, used as the month the home screen opens on.
     */
    private final int month = now.get(Calendar.MONTH) + 1;

    /**
     * Every call builds and resumes a fresh MainActivity. Anything that must survive between two
     * calls has to be stored outside the activity.
     */
    private static HomeFragment home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (HomeFragment) main.getTabsFrags().get(0);
    }

    private static String header(HomeFragment home, int id) {
        return text(home.getHeader_home(), id);
    }

    @SuppressWarnings("unchecked")
    private static List<List<BillDetail>> groups(HomeFragment home) {
        RecyclerView list = home.requireView().findViewById(R.id.ByRecyclerView);
        // The adapter's data holds one inner list of bills per day.
        return ((BaseRecyclerAdapter<List<BillDetail>>) list.getAdapter()).getData();
    }

    /**
     * month is 1-based here. The picker receives month - 1 and day 1, and the OK button applies
     * the choice.
     */
    private static void pickMonth(HomeFragment home, int year, int month) {
        tap(home.requireView().findViewById(R.id.center_title));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.mDatePicker)).updateDate(year, month - 1, 1);
        picker.findViewById(R.id.ok).performClick();
    }

    @Test
    public void showsTheMonthsTotalsAndDaysNewestFirstAndReloadsForThePickedMonth() {
        int lastYear = month == 1 ? year - 1 : year;
        // The previous month: January wraps to December of the previous year.
        int lastMonth = month == 1 ? 12 : month - 1;
        // Type "1" bills are expenses and "2" income, as the totals show. Out is 10 + 5.5 = 15.50,
        // in is 100, and the balance is 100 - 15.50 = 84.50. The 40 bill of last month stays out
        // of this month. The last argument is the book id.
        bill("1", 10, year, month, 1, "", "2");
        bill("2", 100, year, month, 2, "", "2");
        bill("1", 5.5, year, month, 2, "", "2");
        bill("1", 40, lastYear, lastMonth, 3, "", "2");

        HomeFragment home = home();
        assertEquals(year + "-" + month, text(home.requireView(), R.id.center_title));
        assertTrue(Wait.until(() -> "15.50".equals(header(home, R.id.payOutView))));
        // Whole amounts appear without decimals ("100"), others with two ("15.50").
        assertEquals("100", header(home, R.id.payInView));
        assertEquals("84.50", header(home, R.id.total));
        List<List<BillDetail>> days = groups(home);
        // There are two day groups, newest first: day 2 with its two bills, then day 1.
        assertEquals(2, days.size());
        assertEquals(2, days.get(0).get(0).day);
        assertEquals(2, days.get(0).size());
        assertEquals(1, days.get(1).get(0).day);
        assertEquals(View.INVISIBLE, home.requireView().findViewById(R.id.em_lay).getVisibility());

        pickMonth(home, lastYear, lastMonth);
        assertEquals(lastYear + "-" + lastMonth, text(home.requireView(), R.id.center_title));
        assertTrue(Wait.until(() -> "40".equals(header(home, R.id.payOutView))));
        // Last month holds only the 40 expense, so the balance is -40.
        assertEquals("-40", header(home, R.id.total));
        assertEquals(1, groups(home).size());

        // January 2020 has no bills: the totals are zero, there are no day groups and the empty
        // layout turns VISIBLE.
        pickMonth(home, 2020, 1);
        assertTrue(Wait.until(() -> "0".equals(header(home, R.id.payOutView))));
        assertEquals(0, groups(home).size());
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.em_lay).getVisibility());
    }

    @Test
    public void theBookChosenFromTheBookIconBecomesTheDefaultAndIsShown() {
        BillBook trip = book("旅行");
        bill("1", 10, year, month, 1, "", "2");
        bill("1", 7, year, month, 1, "", trip.bookId);
        HomeFragment home = home();
        // The default view counts only the bill of book "2", not the 7 in the trip book.
        assertTrue(Wait.until(() -> "10".equals(header(home, R.id.payOutView))));

        tap(home.requireView().findViewById(R.id.bill_change));
        Dialog books = ShadowDialog.getLatestDialog();
        RecyclerView list = books.findViewById(R.id.choose_book);
        // Gives the dialog's list time to lay out its rows before its children are read.
        Wait.settle(50);
        // The new book is the last row of the dialog.
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("旅行", text(last, R.id.choose_book_tv));
        last.performClick();

        // Choosing a book stores it as the selected book, and the header reloads with the 7 bill
        // of that book.
        assertEquals(trip.bookId, BillBookUtils.getSelectBook(false).bookId);
        assertTrue(Wait.until(() -> "7".equals(header(home, R.id.payOutView))));
    }

    @Test
    public void theBudgetPanelShowsTheMonthAndItsMoreHidesItForGood() {
        BillBook budget = new BillBook();
        budget.bookId = "budget";
        budget.bookType = "1";
        budget.type = "1";
        budget.year = String.valueOf(year);
        budget.month = String.valueOf(month);
        budget.money = "50";
        budget.cid = IconUtils.getIconsNotSoftDelete("1").get(0).cid;
        // A budget of 50 for this month on the first expense category, stored as a BillBook with
        // bookType "1".
        DudGetUtils.insert(budget);
        bill("1", 10, year, month, 1, "", "2");

        HomeFragment home = home();
        // The budget panel shows plan 50.00, spent 10, left 50 - 10 = 40.00, and progress 10 / 50
        // = 20%.
        assertTrue(Wait.until(() -> "50.00".equals(header(home, R.id.total_plan_m))));
        assertEquals("10", header(home, R.id.pay_o_m));
        assertEquals("40.00", header(home, R.id.pay_l_m));
        assertEquals(20.0, ((VerticalProgressBar) home.getHeader_home().findViewById(R.id.ProgressBar)).getProgress(), 0.001);

        tap(home.getHeader_home().findViewById(R.id.more));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.string_hin_yc_yus),
                text(confirm.getWindow().getDecorView(), com.prisanor.base.R.id.hint_info));
        // Confirming the dialog hides the budget panel as GONE.
        confirm.findViewById(com.prisanor.base.R.id.ok).performClick();
        assertEquals(View.GONE, home.getHeader_home().findViewById(R.id.top_yusuan).getVisibility());

        // A new activity still hides the panel, so the choice is stored outside the activity.
        HomeFragment again = home();
        Wait.settle(200);
        assertEquals(View.GONE, again.getHeader_home().findViewById(R.id.top_yusuan).getVisibility());
    }

    @Test
    public void pullingDownReloadsAndSyncsWhenSignedIn() throws Exception {
        // The local sync server is stopped in finally, even when an assertion fails.
        SyncServer server = LocalServer.start();
        try {
            AtomicReference<LoginData> account = new AtomicReference<>();
            HttpService.login(false, "test", "home@example.com", "123456", new HttpCall<LoginData>() {
                @Override
                public void success(String state, String msg, LoginData data) {
                    account.set(data);
                }
            });
            assertTrue(Wait.until(() -> account.get() != null));
            // The account data from the success callback is saved with Tool.saveUserInfo before
            // the home screen is built, so the screen starts with a signed-in user.
            Tool.saveUserInfo(account.get());
            HomeFragment home = home();
            assertTrue(Wait.until(() -> "0".equals(header(home, R.id.payOutView))));
            Wait.settle(500);
            BillDetail later = bill("1", 3, year, month, 1, "later", "2");
            // The bill exists only locally so far, and the server holds no bills.
            assertTrue(serverBills().isEmpty());

            SwipeRefreshLayout swipe = home.requireView().findViewById(R.id.SwipeRefreshLayout);
            pullDown(swipe);

            // After the pull, the header reloads to the new 3 expense, the spinner stops, and the
            // server ends up holding exactly this bill.
            assertTrue(Wait.until(() -> "3".equals(header(home, R.id.payOutView))));
            assertFalse(swipe.isRefreshing());
            assertTrue(Wait.until(() -> {
                List<BillDetail> bills = serverBills();
                return bills.size() == 1 && later.bdId.equals(bills.get(0).bdId);
            }));
        } finally {
            server.stop();
        }
    }

    private static List<BillDetail> serverBills() {
        // Polls until the success callback has stored the list of bill records for the signed-in
        // user.
        AtomicReference<List<BillDetail>> bills = new AtomicReference<>();
        HttpService.queryAllRecords("", "BILL_DETAIL", new HttpCall<AllDataResult>() {
            @Override
            public void success(String state, String msg, AllDataResult data) {
                bills.set(data.billDetailItemLists);
            }
        });
        Wait.until(() -> bills.get() != null);
        return bills.get();
    }

    /**
     * Drags the list down past the spinner's distance; the spinner's settling animation, which
     * hands the pull to the screen's listener, only runs when drawn, so its end is played here.
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        long time = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Nineteen MOVE events go from y 60 to 960 in 50 px steps, then the UP comes at 1000, 990
        // px below the DOWN at 10. Event times grow with y.
        for (int y = 60; y <= 1000; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(swipe.isRefreshing());
        // mListener is SwipeRefreshLayout's private field for the listener the screen registered.
        // Reflection reads it so that onRefresh can be called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
