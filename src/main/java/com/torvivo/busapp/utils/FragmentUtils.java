/*
 * Adds a fragment in one call.
 */
package com.torvivo.busapp.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    /** Adds fragment into the container view. */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        // commitAllowingStateLoss lets this run after the state is saved, at the cost that the add
        // can be lost when the activity is restored.
        fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}
