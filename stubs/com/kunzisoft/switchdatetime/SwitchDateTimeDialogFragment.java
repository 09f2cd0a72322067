// Stand-in for com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment from the
// SwitchDateTimePicker library, which no package registry here serves: Android's own DatePicker
// and TimePicker, one above the other, in an AlertDialog.
package com.kunzisoft.switchdatetime;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and a time. The pickers open on the default date and time; the positive button
 * hands the picked Date to the listener, the negative one the default Date.
 */
public class SwitchDateTimeDialogFragment extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";

    /** Hears which button closed the dialog. */
    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    private final Calendar defaultDateTime = Calendar.getInstance();
    private boolean is24HoursMode;
    private OnButtonClickListener onButtonClickListener;

    public static SwitchDateTimeDialogFragment newInstance(String label, String positiveButton, String negativeButton) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, label);
        args.putString(KEY_POSITIVE, positiveButton);
        args.putString(KEY_NEGATIVE, negativeButton);
        fragment.setArguments(args);
        return fragment;
    }

    /** The date picker, in its calendar form, is always the first view here. */
    public void startAtCalendarView() {
    }

    public void set24HoursMode(boolean is24HoursMode) {
        this.is24HoursMode = is24HoursMode;
    }

    public void setDefaultDateTime(Date date) {
        defaultDateTime.setTime(date);
    }

    public void setDefaultHourOfDay(int hourOfDay) {
        defaultDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
    }

    public void setDefaultMinute(int minute) {
        defaultDateTime.set(Calendar.MINUTE, minute);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @NonNull
    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();

        final DatePicker datePicker = new DatePicker(context);
        datePicker.updateDate(defaultDateTime.get(Calendar.YEAR), defaultDateTime.get(Calendar.MONTH),
                defaultDateTime.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HoursMode);
        timePicker.setCurrentHour(defaultDateTime.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(defaultDateTime.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);

        return new AlertDialog.Builder(context)
                .setTitle(args.getString(KEY_TITLE))
                .setView(scrollView)
                .setPositiveButton(args.getString(KEY_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onButtonClickListener != null) {
                            Calendar picked = Calendar.getInstance();
                            picked.clear();
                            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                            onButtonClickListener.onPositiveButtonClick(picked.getTime());
                        }
                    }
                })
                .setNegativeButton(args.getString(KEY_NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onButtonClickListener != null) {
                            onButtonClickListener.onNegativeButtonClick(defaultDateTime.getTime());
                        }
                    }
                })
                .create();
    }
}
