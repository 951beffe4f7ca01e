/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): lets a caller dress the picker's view.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** v is the root view of the picker, once it is built. */
    void customLayout(View v);
}
