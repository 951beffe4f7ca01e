/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): a dialog with up to three linked
 * NumberPicker columns (tags "options1".."options3"); an item shows as its toString().
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        /** The chosen index in each column; 0 for a column that has no items. */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public <E> OptionsPickerView<E> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private final int[] selected = new int[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    private OptionsPickerView(Builder builder) {
        super(builder.context, DEFAULT_DIVIDER_COLOR);
        listener = builder.listener;
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = addColumn("options" + (i + 1), null);
            pickers[i].setVisibility(View.GONE);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    readPickers();
                    refresh();
                }
            });
        }
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    /** options2.get(i) lists the second column under item i of the first, options3.get(i).get(j) the third. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        refresh();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        refresh();
    }

    private void readPickers() {
        for (int i = 0; i < pickers.length; i++) {
            if (pickers[i].getVisibility() == View.VISIBLE) {
                selected[i] = pickers[i].getValue();
            }
        }
    }

    /** The choice in column i; 0 while it has no items. */
    private int chosen(int i) {
        return pickers[i].getVisibility() == View.VISIBLE ? selected[i] : 0;
    }

    private static <E> E child(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Fills each column from the choice in the columns before it and keeps every choice in range. */
    private void refresh() {
        for (int i = 0; i < pickers.length; i++) {
            List<?> items = i == 0 ? items1
                    : i == 1 ? child(items2, chosen(0))
                    : child(child(items3, chosen(0)), chosen(1));
            NumberPicker picker = pickers[i];
            if (items == null || items.isEmpty()) {
                // The preset choice stays for when the column gets items.
                picker.setVisibility(View.GONE);
                continue;
            }
            String[] labels = new String[items.size()];
            for (int k = 0; k < labels.length; k++) {
                // Labels come from String.valueOf only; the library's wheel shows
                // getPickerViewText() for items that implement its IPickerViewData.
                labels[k] = String.valueOf(items.get(k));
            }
            selected[i] = Math.max(0, Math.min(selected[i], labels.length - 1));
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            picker.setWrapSelectorWheel(false);
            picker.setValue(selected[i]);
            picker.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSubmit(View v) {
        readPickers();
        refresh();
        if (listener != null) {
            listener.onOptionsSelect(chosen(0), chosen(1), chosen(2), v);
        }
    }
}
