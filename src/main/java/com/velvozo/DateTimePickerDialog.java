/*
 * Builds an AlertDialog whose content is a date picker stacked over a time picker, both preset
 * from one Calendar made from the given Date. The dialog is the click listener of both of its
 * buttons, so onClick tells them apart by the button id. Only the positive button, with a non-null
 * listener, reads the pickers and reports the values.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date picker above a time picker, set to the given date. OK hands the chosen
 * year, month (0 = January), day, hour and minute to the listener; cancel hands nothing.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int year, int month, int day, int hour, int minute);
    }

    private final OnDateTimeSetListener listener;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public DateTimePickerDialog(Context context, OnDateTimeSetListener listener, Date date, boolean is24HourView) {
        super(context);
        this.listener = listener;
        Calendar calendar = Calendar.getInstance();
        // The Calendar uses the default time zone, so the time pickers show the local hour and
        // minute of date. For example, 14:05 presets hour 14 and minute 5, even when is24HourView
        // is false and the picker shows it as 2 PM.
        calendar.setTime(date);
        datePicker = new DatePicker(context);
        // The null listener means changes are not reported while the dialog is open. Only the
        // values read when OK is pressed count.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HourView);
        // setHour and setMinute take the 24-hour value whatever the display mode is.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        // The ScrollView lets the two stacked pickers scroll when together they are taller than
        // the dialog.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        setTitle("日時の設定");
        setView(scrollView);
        setButton(BUTTON_POSITIVE, "OK", this);
        setButton(BUTTON_NEGATIVE, "キャンセル", this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button, and OK with a null listener, do nothing here; AlertDialog still
        // dismisses the dialog after the click.
        if (which == BUTTON_POSITIVE && listener != null) {
            // a value still being typed into a picker is taken over first
            datePicker.clearFocus();
            timePicker.clearFocus();
            // The month comes straight from DatePicker, so it is 0-based: December is passed as
            // 11.
            listener.onDateTimeSet(datePicker, timePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute());
        }
    }
}
