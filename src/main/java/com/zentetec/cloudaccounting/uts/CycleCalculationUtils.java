/*
 * Generates the bill detail rows owed by recurring bills and then starts the sync.
 * checkCycleCalculation loads every FixBill on a ThreadUtils pool thread. It cuts each bill's
 * start date, optional end date and today to day precision, then hands the bill and its existing
 * rows to enterCycle, which picks a day, week, month or quarter generator by cycleType. Each
 * generator walks its cycle dates, skips dates already present, builds rows with insertDB and
 * inserts them in one batch. Afterwards the task posts msg100 and calls
 * InitDataUpload.dataSynchronizedMain unless isUpload is already true.
 */
package com.zentetec.cloudaccounting.uts;

import android.text.format.DateUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.prisanor.base.utils.FormatUtil;
import com.prisanor.base.utils.UIHandler;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.FixBillUtils;
import com.zentetec.cloudaccounting.http.upload.InitDataUpload;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * For each FixBill, creates one BillDetail per cycle date from its start date up to today, or up
 * to its end date when that comes first. A date that already has a row for that fbId is skipped,
 * so reruns only fill gaps.
 */
public class CycleCalculationUtils {

    /**
     * Android DateUtils constants of 86,400,000 ms per day and 604,800,000 ms per week; the day
     * and week generators step by these fixed amounts.
     */
    static volatile long day_Millis = DateUtils.DAY_IN_MILLIS; // 每天的毫秒数
    static volatile long weak_Millis = DateUtils.WEEK_IN_MILLIS;//周

    /**
     * The synchronized modifier guards only the submit; the task body runs later on the pool
     * thread without the lock, while the generators take the class lock themselves.
     */
    public static synchronized void checkCycleCalculation() {

        ThreadUtils.getCachedPool(1).submit(() -> {
            long start = System.currentTimeMillis();
            List<FixBill> onCycles = FixBillUtils.getAll();

            for (FixBill fb : onCycles) {
                // Every generator checks its dates against these existing rows for the fbId, so a
                // date already present is not inserted again.
                List<BillDetail> list = BillDetailUtils.getBillByFbId(fb.fbId);

                // startDate and endDate are epoch-millisecond strings; a non-numeric value throws
                // NumberFormatException and ends the task for all remaining bills. Formatting to
                // year.month.day and parsing back drops the time of day, so startDate, endDate and
                // now compare at day precision.
                long startDate = FormatUtil.getLongTime(FormatUtil.getYMDTime(Long.parseLong(fb.startDate)));
                long endDate = 0L;
                if (!Tool.isEmpty(fb.endDate)) {
                    endDate = FormatUtil.getLongTime(FormatUtil.getYMDTime(Long.parseLong(fb.endDate)));
                }
                long now = FormatUtil.getLongTime(FormatUtil.getYMDTime(System.currentTimeMillis()));

                // An endDate of 0 means open-ended. A bounded bill is generated from its start up to
                // today or its end, whichever comes first, also once the end has passed.
                if (endDate == 0L) {
                    if (now >= startDate) {
                        enterCycle(list, fb, startDate, endDate);
                    }
                } else {
                    if (now >= startDate) {
                        enterCycle(list, fb, startDate, endDate);
                    }
                }
                list.clear();
            }

            // Posted once all bills are processed, even when nothing was inserted.
            UIHandler.getInstence().sendEmptyMessage(HandlerContants.msg100);
            if (!InitDataUpload.isUpload) {
                InitDataUpload.getInstance.dataSynchronizedMain();
            }
            // Elapsed whole seconds for the run, written to the log.
            long diff = (System.currentTimeMillis() - start) / 1000;
            LogUtils.e("----- " + diff);

        });


    }

    /**
     * A cycleType other than the four compared here inserts nothing.
     */
    private static synchronized void enterCycle(List<BillDetail> list, FixBill fb, long startDate, long endDate) {
        if (Constants.cycle_day.equals(fb.cycleType)) {//天
            dayCycle(list, fb, startDate, endDate);
        } else if (Constants.cycle_z.equals(fb.cycleType)) {//周
            weakCycle(list, fb, startDate, endDate);
        } else if (Constants.cycle_m.equals(fb.cycleType)) {//月
            mCycle(list, fb, startDate, endDate);
        } else if (Constants.cycle_jd.equals(fb.cycleType)) {//季度

            jdCycle(list, fb, startDate, endDate);

        }
    }


    private static void dayCycle(List<BillDetail> list, FixBill fb, long startDate, long endDate) {
        synchronized (CycleCalculationUtils.class) {

            long now = FormatUtil.getLongTime(FormatUtil.getYMDTime(System.currentTimeMillis()));
            // The cap keeps any row from being dated after endDate.
            if (endDate != 0L) now = Math.min(now, endDate);
            // Whole days between the start and the capped today; the loop runs index+1 times, so
            // both ends are included. A start three days ago gives index 3 and dates at offsets 0,
            // 1, 2 and 3.
            int index = (int) ((now - startDate) / day_Millis);


            List<BillDetail> insertDb = new ArrayList<>();
            for (int i = 0; i < index + 1; i++) {

                // The formatted date is split on dots into year, month and day strings, each
                // compared as an int with every existing row.
                String[] dt = FormatUtil.getYMDTime(startDate + i * day_Millis).split("\\.");
                boolean has = false;
                for (BillDetail bd : list) {
                    if (bd.year == Integer.parseInt(dt[0]) && bd.month == Integer.parseInt(dt[1]) && bd.day == Integer.parseInt(dt[2])) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    insertDb.add(insertDB(fb, dt[0], dt[1], dt[2]));
                }
            }
            // Called even when insertDb is empty.
            BillDetailUtils.insertBillDetailAll(insertDb);

            insertDb.clear();
        }

    }

    private static void weakCycle(List<BillDetail> list, FixBill fb, long startDate, long endDate) {
        synchronized (CycleCalculationUtils.class) {
            long now = FormatUtil.getLongTime(FormatUtil.getYMDTime(System.currentTimeMillis()));
            if (endDate != 0L) now = Math.min(now, endDate);
            // The loop runs while i <= index. A start 15 days ago gives 2.14, so offsets 0, 7 and
            // 14. Exactly 14 days gives 2.0, so 0, 7 and 14 (today). A start today gives today.
            double index = (now - startDate) * 1.0 / weak_Millis;

            List<BillDetail> insertDb = new ArrayList<>();
            for (int i = 0; i <= index; i++) {

                String[] dt = FormatUtil.getYMDTime(startDate + i * weak_Millis).split("\\.");
                boolean has = false;
                for (BillDetail bd : list) {
                    if (bd.year == Integer.parseInt(dt[0]) && bd.month == Integer.parseInt(dt[1]) && bd.day == Integer.parseInt(dt[2])) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    insertDb.add(insertDB(fb, dt[0], dt[1], dt[2]));
                }
            }
            BillDetailUtils.insertBillDetailAll(insertDb);

            insertDb.clear();

        }


    }

    private static synchronized void mCycle(List<BillDetail> list, FixBill fb, long startDate, long endDate) {
        // Unlike the day and week generators, this uses the raw current time capped at endDate,
        // and getMonthDiff counts only whole months, so a month whose start day has not yet been
        // reached is not generated.
        int index = getMonthDiff(new Date(endDate == 0L ? System.currentTimeMillis() : Math.min(System.currentTimeMillis(), endDate)), new Date(startDate));

        List<BillDetail> insertDb = new ArrayList<>();
        for (int i = 0; i < index + 1; i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(startDate));
            // Each date is computed from the original start plus i months, so when Calendar.add
            // clamps day 31 to a shorter month's last day, the later months are not shifted.
            c.add(Calendar.MONTH, i);
            String year = c.get(Calendar.YEAR) + "";
            String month = (c.get(Calendar.MONTH) + 1) + "";
            String day = c.get(Calendar.DAY_OF_MONTH) + "";
            boolean has = false;
            for (BillDetail bd : list) {
                if (bd.year == Integer.parseInt(year) && bd.month == Integer.parseInt(month) && bd.day == Integer.parseInt(day)) {
                    has = true;
                    break;
                }
            }

            if (!has) {
                insertDb.add(insertDB(fb, year, month, day));
            }

        }

        BillDetailUtils.insertBillDetailAll(insertDb);

        insertDb.clear();


    }

    private static synchronized void jdCycle(List<BillDetail> list, FixBill fb, long startDate, long endDate) {
        // Same month count as mCycle, stepped by three: seven whole months gives 7/3 = 2, so the
        // loop makes dates at offsets 0, 3 and 6 months.
        int index = getMonthDiff(new Date(endDate == 0L ? System.currentTimeMillis() : Math.min(System.currentTimeMillis(), endDate)), new Date(startDate));
        List<BillDetail> insertDb = new ArrayList<>();
        // 每季度一条, 只到当前月份(或结束日期)为止
        for (int i = 0; i < index / 3 + 1; i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(startDate));
            c.add(Calendar.MONTH, i * 3);
            String year = c.get(Calendar.YEAR) + "";
            String month = (c.get(Calendar.MONTH) + 1) + "";
            String day = c.get(Calendar.DAY_OF_MONTH) + "";
            boolean has = false;
            for (BillDetail bd : list) {
                if (bd.year == Integer.parseInt(year) && bd.month == Integer.parseInt(month) && bd.day == Integer.parseInt(day)) {
                    has = true;
                    break;
                }
            }

            if (!has) {
                insertDb.add(insertDB(fb, year, month, day));
            }

        }

        BillDetailUtils.insertBillDetailAll(insertDb);

        insertDb.clear();
    }


    /**
     * 获取两个日期之间的间隔月份
     */
    public static synchronized int getMonthDiff(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        // Keeps the result from going negative when d1 is earlier than d2.
        if (c1.getTimeInMillis() < c2.getTimeInMillis()) return 0;
        int year1 = c1.get(Calendar.YEAR);
        int year2 = c2.get(Calendar.YEAR);
        int month1 = c1.get(Calendar.MONTH);
        int month2 = c2.get(Calendar.MONTH);
        int day1 = c1.get(Calendar.DAY_OF_MONTH);
        int day2 = c2.get(Calendar.DAY_OF_MONTH);
// 获取年的差值
        int yearInterval = year1 - year2;
// 如果 d1的 月-日 小于 d2的 月-日 那么 yearInterval-- 这样就得到了相差的年数
        if (month1 < month2 || month1 == month2 && day1 < day2) yearInterval--;
// 获取月数差值
        int monthInterval = (month1 + 12) - month2;
        if (day1 < day2) monthInterval--;
        monthInterval %= 12;
        // Example: d2 on day 5 of month index 10 and d1 on day 4 of month index 1 in the next year
        // give yearInterval 1-1 = 0 and monthInterval 13-10 = 3, less 1 because 4 < 5, so 2 whole
        // months.
        int monthsDiff = yearInterval * 12 + monthInterval;
        return monthsDiff;
    }


    /**
     * Builds one unsaved BillDetail for the given date from the fixed bill's type, book, category,
     * description and amount. It gets a fresh bdId and the fixed bill's fbId, which
     * checkCycleCalculation uses to load the existing rows on later runs.
     */
    synchronized static BillDetail insertDB(FixBill fb, String year, String month, String day) {
        BillDetail billDetail = new BillDetail();
        billDetail.bdId = UidUtils.getUid();
        billDetail.fbId = fb.fbId;
        billDetail.recordDate = System.currentTimeMillis() + "";

        billDetail.year = Integer.parseInt(year);
        // Strips a leading zero, so "05" becomes "5", before parsing and before building the date
        // string for getLongTime below.
        if (month.startsWith("0")) {
            month = month.replace("0", "");
        }
        billDetail.month = Integer.parseInt(month);
        if (day.startsWith("0")) {
            day = day.replace("0", "");
        }
        billDetail.day = Integer.parseInt(day);


        billDetail.btype = fb.btype;



        String time = FormatUtil.getHourTime(System.currentTimeMillis());
        String[] ar = time.split(":");
        // Time of day in milliseconds: 08:30:15 gives 28,800,000 + 1,800,000 + 15,000 =
        // 30,615,000, which is added to the start of the target day so that billDate is that day
        // at the current clock time.
        long times = Integer.parseInt(ar[0]) * 1000 * 60 * 60 + Integer.parseInt(ar[1]) * 60 * 1000 + Integer.parseInt(ar[2]) * 1000;
        long ms = FormatUtil.getLongTime(year + "." + month + "." + day) + times;

        billDetail.billDate = ms;
        billDetail.bookId = fb.bookId;

        billDetail.cid = fb.getCategoryId();
        billDetail.des = fb.desc;
        billDetail.modifyDate = System.currentTimeMillis();
        // fb.amount is a string; a non-numeric value throws NumberFormatException out of the
        // generator.
        billDetail.amount = Double.parseDouble(fb.amount);
        return billDetail;
    }


}
