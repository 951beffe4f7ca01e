/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): told when a picker closes.
 */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    /** o is the picker (or sheet) that closed. */
    void onDismiss(Object o);
}
