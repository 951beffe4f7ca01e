/*
 * Serves a list of fragments to a ViewPager, one page per entry in list order. The adapter keeps
 * the list it was given rather than a copy, so the list's size at each call is the page count.
 */
package cn.galnevan.app.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.List;

public class CustomViewPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "CustomViewPagerAdapter";
    private List<Fragment> fragments;
    private FragmentTransaction ft;
    private FragmentManager fragmentManager;
    private int currentPageIndex = 0;
    private long mlongRequireItemTime = 0;

    public CustomViewPagerAdapter(FragmentManager fm, List<Fragment> fraglist) {
        super(fm);

        this.fragmentManager = fm;
        this.fragments = fraglist;
    }

    @Override
    public Fragment getItem(int pos) {
        Log.w(TAG, "getItem:" + System.currentTimeMillis());
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
