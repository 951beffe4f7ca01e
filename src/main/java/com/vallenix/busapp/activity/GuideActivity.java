/*
 * Runs a swipeable guide. It hides the base title bar, fills a ViewPager with one to four inflated
 * pages, and shows one indicator radio button per page that follows the current page. Every
 * layout, id and drawable is looked up by name through ResourceHelper, and a result of zero or
 * less skips the content view and the pager setup. The number of pages comes from the "guide"
 * entry in the application meta-data. Tapping the last page opens MainActivity and finishes the
 * guide.
 */
package com.vallenix.busapp.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.galnevan.app.resource.ResourceHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;
import com.vallenix.busapp.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
    protected final static String TAG = GuideActivity.class.getSimpleName();
    private ViewPager viewPager;
    private List<View> mList;

    private boolean mFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setTranslucent(getWindow(), true);
        int layoutid = ResourceHelper.getInstance(this).getLayoutId("guide_layout");
        // Without a guide_layout resource, the body of the base frame stays empty.
        if (layoutid > 0)
            setContentView(layoutid);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        // titleLayout was set by BaseActivity.onCreate, which has already run by now.
        titleLayout.setVisibility(View.GONE);
        int radioGroupId = ResourceHelper.getInstance(this).getId("guide_radiogroup");
        int viewPagerId = ResourceHelper.getInstance(this).getId("guide_viewpager");
        if (radioGroupId > 0 && viewPagerId > 0) {
            final RadioGroup radioGroup = findViewById(radioGroupId);
            viewPager = findViewById(viewPagerId);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // arg0 is the selected page index. It matches the indicator at the same
                    // position because one button is added per page, in page order.
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(arg0);
                    rb.setChecked(true);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            mList = new ArrayList<View>();
            createViews();
            ViewPagerAdapter mAdapter = new ViewPagerAdapter(mList);
            viewPager.setAdapter(mAdapter);
            // Adds one indicator per page, so the group and the pager stay index-aligned for
            // onPageSelected.
            for (int i = 0; i < mList.size(); i++) {
                RadioButton rb = newRadioButton();
                radioGroup.addView(rb);
            }
            // The page listener only reacts to page changes, so the first indicator is checked
            // here for the initial page.
            if (radioGroup.getChildCount() > 0) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
                rb.setChecked(true);
            }
        }
    }

    private RadioButton newRadioButton() {
        RadioButton rb = new RadioButton(this);
        // The indicators only reflect the pager, so tapping them cannot change the page.
        rb.setClickable(false);
        int rid = ResourceHelper.getInstance(this).getDrawableId("guide_radio_btn");
        rb.setButtonDrawable(rid);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not density-scaled units.
        lp.setMargins(10, 10, 10, 10);
        rb.setLayoutParams(lp);
        return rb;
    }

    private void createViews() {
        mList.clear();
        // The default page count is 3 when the meta-data is absent, not positive or unreadable. A
        // larger value is capped at 4, the number of named page resources below. For example,
        // guide=6 gives 4 pages and guide=0 keeps 3.
        int wel = 3;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                // Bundle.getInt returns 0 for a missing key, and the check below treats 0 the same
                // as an absent key.
                int app = appInfo.metaData.getInt("guide");
                if (app > 0) {
                    wel = app;
                    if (wel > 4) wel = 4;
                }
            }

        } catch (Exception ne) {
            // A failed lookup is only printed, and the default count stands.
            ne.printStackTrace();
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        String swg[] = {"vp_g1", "vp_g2", "vp_g3", "vp_g4"};
        String sdrawableviewIds[] = {"guide1", "guide2", "guide3", "guide4"};
        int idrawableviewIds[] = {0, 0, 0, 0};
        String sdrawablemipmapIds[] = {"g1", "g2", "g3", "g4"};
        int idrawablemipmapIds[] = {0, 0, 0, 0};

        int wg[] = {0, 0, 0, 0};
        // Resolves all four name sets up front, even when fewer pages are built.
        for (int idx = 0; idx < swg.length; idx++) {
            wg[idx] = ResourceHelper.getInstance(this).getLayoutId(swg[idx]);
            idrawableviewIds[idx] = ResourceHelper.getInstance(this).getId(sdrawableviewIds[idx]);
            idrawablemipmapIds[idx] = ResourceHelper.getInstance(this).getDrawableId(sdrawablemipmapIds[idx]);
        }

        for (int i = 0; i < wel; i++) {
            View g1 = inflater.inflate(wg[i], null);
            SimpleDraweeView vdv = g1.findViewById(idrawableviewIds[i]);
            vdv.setImageURI("res://" + this.getPackageName() + "/" + idrawablemipmapIds[i]);
            // Only the last page gets the click listener, so onClick is reached only from that
            // page.
            if(i == wel-1){
                g1.setOnClickListener(this);
            }
            mList.add(g1);
        }
    }

    @Override
    public void onClick(View view) {
        // Checks the current item again, so the click leads on only while the final page is
        // showing.
        if (viewPager.getCurrentItem() == mList.size() - 1) {
            Intent intent = new Intent();
            intent.setClass(GuideActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
