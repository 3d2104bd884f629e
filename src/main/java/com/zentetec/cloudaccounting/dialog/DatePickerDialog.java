package com.zentetec.cloudaccounting.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.zentetec.cloudaccounting.R;

import java.lang.reflect.Field;

/**
 * Date dialog built from dialog_year_choose with the day column hidden, so the user picks a year
 * and month. hideMonth(true) hides the month column as well. The layout's own ok and cancel views
 * close the dialog.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener {
    private static final String START_YEAR = "start_year";
    private static final String START_MONTH = "start_month";
    private static final String START_DAY = "start_day";
    private final DatePicker mDatePickerStart;
    private final OnDateSetListener mCallBack;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param view        The view associated with this listener.
         * @param year        The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *                    with {@link java.util.Calendar}.
         * @param dayOfMonth  The day of the month that was set.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * @param context      The context the dialog is to run in.
     * @param callBack     How the parent is notified that the date is set.
     * @param year         The initial year of the dialog.
     * @param monthOfYear  The initial month of the dialog.
     * @param dayOfMonth   The initial day of the dialog.
     */
    public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        // Theme 0 lets AlertDialog use the alert dialog theme of the context.
        this(context, 0, callBack, year, monthOfYear, dayOfMonth);
    }

    /**
     * @param context      The context the dialog is to run in.
     * @param theme        the theme to apply to this dialog
     * @param callBack     How the parent is notified that the date is set.
     * @param year         The initial year of the dialog.
     * @param monthOfYear  The initial month of the dialog.
     * @param dayOfMonth   The initial day of the dialog.
     */
    public DatePickerDialog(Context context, int theme, OnDateSetListener callBack,
                            int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);
        mCallBack = callBack;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_year_choose, null);
        setView(view);
        mDatePickerStart = (DatePicker) view.findViewById(R.id.mDatePicker);
        // Registers this dialog as the picker's change listener.
        mDatePickerStart.init(year, monthOfYear, dayOfMonth, this);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // ok reports the date and then dismisses. cancel dismisses without calling mCallBack.
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryNotifyDateSet();
                dismiss();
            }
        });
        // Runs in the constructor, so the day column is hidden before the dialog is first shown.
        hideDay();
    }

    /**
     * 反射隐藏日期
     */
    private void hideDay() {
        try {
            // From Lollipop on, the day spinner is looked up by the framework id "day".
            // getIdentifier returns 0 for an unknown id, and findViewById returns null when the
            // picker has no such child. Both cases leave the day visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = mDatePickerStart.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
            } else {
                // Before Lollipop, the day view is read from the private field mDaySpinner or
                // mDayPicker. Any failure is caught by the outer catch, and the day stays visible.
                Field[] datePickerfFields = mDatePickerStart.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mDaySpinner".equals(datePickerField.getName()) || "mDayPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(mDatePickerStart);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏月
     */
    public void hideMonth(boolean flag) {
        // false returns at once and nothing is hidden.
        if (!flag)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int monthSpinnerId = Resources.getSystem().getIdentifier("month", "id", "android");
                if (monthSpinnerId != 0) {
                    View monthSpinner = mDatePickerStart.findViewById(monthSpinnerId);
                    if (monthSpinner != null) {
                        monthSpinner.setVisibility(View.GONE);
                    }
                }
            } else {
                Field[] datePickerfFields = mDatePickerStart.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mMonthSpinner".equals(datePickerField.getName()) || "mMonthPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object monthPicker = new Object();
                        try {
                            monthPicker = datePickerField.get(mDatePickerStart);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) monthPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the positive button reports a date. Any other button is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                tryNotifyDateSet();
                break;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month,
                              int dayOfMonth) {
        // Re-initialises the picker with the new values and keeps this dialog as its listener.
        // Only the picker with id mDatePicker is handled.
        if (view.getId() == R.id.mDatePicker) {
            mDatePickerStart.init(year, month, dayOfMonth, this);
        }
    }

    /**
     * start获取DatePicker
     *
     * @return The start DatePicker.
     */
    public DatePicker getDatePickerStart() {
        return mDatePickerStart;
    }

    /**
     * month is 0-11, as in Calendar.
     */
    public void updateStartDate(int year, int month, int day) {
        mDatePickerStart.updateDate(year, month, day);
    }

    private void tryNotifyDateSet() {
        if (mCallBack != null) {
            // clearFocus commits any value being typed into a spinner before the getters read it.
            mDatePickerStart.clearFocus();
            // month is 0-11. The hidden day is still reported; it holds the initial day, adjusted
            // by the picker when the chosen month is shorter.
            mCallBack.onDateSet(mDatePickerStart, mDatePickerStart.getYear(),
                    mDatePickerStart.getMonth(), mDatePickerStart.getDayOfMonth());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Saves the picker's year, month and day so onRestoreInstanceState can put them back.
        // START_YEAR, START_MONTH and START_DAY are used only in these two methods.
        state.putInt(START_YEAR, mDatePickerStart.getYear());
        state.putInt(START_MONTH, mDatePickerStart.getMonth());
        state.putInt(START_DAY, mDatePickerStart.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        final int startYear = savedInstanceState.getInt(START_YEAR);
        final int startMonth = savedInstanceState.getInt(START_MONTH);
        final int startDay = savedInstanceState.getInt(START_DAY);
        // init is used rather than updateDate so this dialog is registered again as the listener.
        // A missing key makes getInt return 0.
        mDatePickerStart.init(startYear, startMonth, startDay, this);
    }
}
