/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): a dialog with one NumberPicker per
 * shown date field (tags "year", "month" (1-12), "day", "hour", "min", "second"), kept inside
 * the range; the fields not shown keep the preset date's values.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private boolean[] type = {true, true, true, true, true, true};
        private boolean centerLabel;
        private int dividerColor = DEFAULT_DIVIDER_COLOR;
        private CustomListener customListener;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The date shown first. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** The picker keeps its own layout; a customListener gets its root view. */
        public Builder setLayoutRes(int res, CustomListener customListener) {
            // res is ignored in this stub, unlike Android-PickerView, which inflates that layout
            // and hands its root view to customLayout.
            this.customListener = customListener;
            return this;
        }

        /** Which of year, month, day, hour, minute, second are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** True shows the unit (年, 月, ...) beside each column. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Colour of the line between the buttons and the columns. */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] TAGS = {"year", "month", "day", "hour", "min", "second"};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final int[] values = new int[6];
    private final NumberPicker[] pickers = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        super(builder.context, builder.dividerColor);
        listener = builder.listener;
        start = builder.startDate != null ? builder.startDate : dateOf(1900, 0, 1, 0, 0, 0);
        end = builder.endDate != null ? builder.endDate : dateOf(2100, 11, 31, 23, 59, 59);
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = date.get(FIELDS[i]);
            if (builder.type != null && i < builder.type.length && builder.type[i]) {
                // With centerLabel false, this stub shows no unit at all. In Android-PickerView,
                // false puts the unit on every row of a column and true puts it only on the
                // selected row.
                pickers[i] = addColumn(TAGS[i], builder.centerLabel ? UNITS[i] : null);
                pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        readPickers();
                        refresh();
                    }
                });
            }
        }
        refresh();
        if (builder.customListener != null) {
            builder.customListener.customLayout(getRootView());
        }
    }

    private static Calendar dateOf(int... fields) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]);
        return c;
    }

    private static int offset(int i) {
        return FIELDS[i] == Calendar.MONTH ? 1 : 0;
    }

    private void readPickers() {
        for (int i = 0; i < pickers.length; i++) {
            if (pickers[i] != null) {
                values[i] = pickers[i].getValue() - offset(i);
            }
        }
    }

    /** Narrows each field to the range left by the fields before it, and the columns with it. */
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int lo = atStart ? start.get(FIELDS[i]) : (FIELDS[i] == Calendar.DAY_OF_MONTH ? 1 : 0);
            int hi = atEnd ? end.get(FIELDS[i]) : naturalMax(i);
            hi = Math.max(lo, hi);
            values[i] = Math.max(lo, Math.min(values[i], hi));
            atStart = atStart && values[i] == lo;
            atEnd = atEnd && values[i] == hi;
            NumberPicker picker = pickers[i];
            if (picker != null) {
                picker.setMinValue(0);
                picker.setMaxValue(hi + offset(i));
                picker.setMinValue(lo + offset(i));
                picker.setValue(values[i] + offset(i));
            }
        }
    }

    private int naturalMax(int i) {
        switch (FIELDS[i]) {
            case Calendar.MONTH:
                return 11;
            case Calendar.DAY_OF_MONTH:
                return dateOf(values[0], values[1], 1, 0, 0, 0).getActualMaximum(Calendar.DAY_OF_MONTH);
            case Calendar.HOUR_OF_DAY:
                return 23;
            default:
                return 59;
        }
    }

    @Override
    protected void onSubmit(View v) {
        readPickers();
        refresh();
        if (listener != null) {
            listener.onTimeSelect(dateOf(values).getTime(), v);
        }
    }
}
