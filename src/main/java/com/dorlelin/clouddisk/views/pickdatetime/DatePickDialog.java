package com.dorlelin.clouddisk.views.pickdatetime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import com.dorlelin.clouddisk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Bottom dialog with one wheel per chosen field (types: 1 year, 2 month, 4 day, 8 hour,
 * 16 minute). It opens on the current date; "确定" hands the picked date to the OnSureListener,
 * the fields not shown keep the current date's values. With a year, month or day wheel the result
 * is kept between the start and end dates.
 */
public class DatePickDialog extends Dialog {
    public static final int TYPE_YEAR = 1, TYPE_MONTH = 2, TYPE_DAY = 4, TYPE_HOUR = 8, TYPE_MINUTE = 16;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private final Builder builder;
    private final Calendar calendar = Calendar.getInstance();
    private final List<NumberPicker> pickers = new ArrayList<>();
    private final List<Integer> fields = new ArrayList<>();

    private DatePickDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.AlertDialogBottom);
        this.builder = builder;
        if (builder.currentDate != null) calendar.setTime(builder.currentDate);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if ((builder.types & (1 << i)) == 0) continue;
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            setRange(picker, FIELDS[i]);
            final int field = FIELDS[i];
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    if (field != Calendar.YEAR && field != Calendar.MONTH) {
                        calendar.set(field, newVal);
                        return;
                    }
                    // the number of days follows the chosen year and month
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                    calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    int dayIndex = fields.indexOf(Calendar.DAY_OF_MONTH);
                    if (dayIndex >= 0) {
                        setRange(pickers.get(dayIndex), Calendar.DAY_OF_MONTH);
                    }
                }
            });
            pickers.add(picker);
            fields.add(field);
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (DatePickDialog.this.builder.onSureListener != null) {
                    DatePickDialog.this.builder.onSureListener.onSure(pickedDate());
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        root.addView(wheels);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setRange(NumberPicker picker, int field) {
        int min, max;
        switch (field) {
            case Calendar.YEAR:
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                if (builder.startDate != null) start.setTime(builder.startDate);
                if (builder.endDate != null) end.setTime(builder.endDate);
                min = Math.min(start.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
                max = Math.max(end.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
                break;
            case Calendar.MONTH:
                min = 1;
                max = 12;
                break;
            case Calendar.DAY_OF_MONTH:
                min = 1;
                max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case Calendar.HOUR_OF_DAY:
                min = 0;
                max = 23;
                break;
            default:
                min = 0;
                max = 59;
                break;
        }
        picker.setMinValue(min);
        picker.setMaxValue(max);
        int value = calendar.get(field) + (field == Calendar.MONTH ? 1 : 0);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    private Date pickedDate() {
        Date date = calendar.getTime();
        if ((builder.types & (TYPE_YEAR | TYPE_MONTH | TYPE_DAY)) != 0) {
            if (builder.startDate != null && date.before(builder.startDate)) return builder.startDate;
            if (builder.endDate != null && date.after(builder.endDate)) return builder.endDate;
        }
        return date;
    }

    public static class Builder {
        private int types = TYPE_YEAR | TYPE_MONTH | TYPE_DAY | TYPE_HOUR | TYPE_MINUTE;
        private Date currentDate;
        private Date startDate;
        private Date endDate;
        private OnSureListener onSureListener;

        public Builder setTypes(int... types) {
            this.types = 0;
            for (int type : types) {
                this.types |= type;
            }
            return this;
        }

        public Builder setCurrentDate(Date currentDate) {
            this.currentDate = currentDate;
            return this;
        }

        public Builder setStartDate(Date startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setEndDate(Date endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder setOnSureListener(OnSureListener onSureListener) {
            this.onSureListener = onSureListener;
            return this;
        }

        public DatePickDialog show(Activity activity) {
            DatePickDialog dialog = new DatePickDialog(activity, this);
            dialog.show();
            return dialog;
        }
    }
}
