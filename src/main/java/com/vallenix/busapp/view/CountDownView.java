/*
 * Adds nothing to its parent; the two-argument constructor is the one layout inflation calls for a
 * view declared in XML.
 */
package com.vallenix.busapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The splash's skip button under the shell's name; activity_splash declares this class, so both
 * splash screens find their countdown in it.
 */
public class CountDownView extends com.torvivo.busapp.view.CountDownView {

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
