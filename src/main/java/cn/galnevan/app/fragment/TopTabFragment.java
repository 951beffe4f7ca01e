/*
 * Shows a page of top tabs: a toolbar, a MagicIndicator tab strip and a ViewPager whose pages are
 * fragments built from the tab URLs of the PageLayout passed to setPageLayout. setPageLayout must
 * be called before the view is created, because onCreateView builds the pages, the strip and the
 * starting selection from that layout in one pass. Page events from the pager are passed on to the
 * strip. Hiding or showing this fragment pauses or resumes it together with the current page, and
 * toolbar menu picks are handed to JavaScript as onMenuSelect calls.
 */
package cn.galnevan.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.galnevan.app.GalneVanApp;
import cn.galnevan.app.fragment.layout.PageLayout;
import cn.galnevan.app.fragment.layout.TabhostLayout;
import cn.galnevan.app.fragment.layout.ToolbarLayout;
import cn.galnevan.app.widget.CustomNavigatorAdapter;
import cn.galnevan.app.widget.CustomTitleBar;
import cn.galnevan.app.widget.CustomViewPagerAdapter;
import cn.galnevan.app.widget.MenuEvent;
import cn.galnevan.app.widget.NoScrollViewPager;
import cn.galnevan.utils.StringUtils;

import com.torvivo.framework.log.PalLog;
import com.vallenix.busapp.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class TopTabFragment extends CordovaFragment implements LayoutFragment, MenuEvent, View.OnClickListener {

    private static final String TAG = "TopTabFragment";
    private View rootview;
    private MagicIndicator magicIndicator;
    private NoScrollViewPager viewPager;
    /**
     * One fragment per tab, in tab order; a list supplied earlier through setFragmentList is kept,
     * and initViewPager appends the tab pages to it.
     */
    private List<Fragment> fragmentList;
    private List<TabhostLayout.TabItem> mTabList;
    private PageLayout pageLayout;
    private FragmentFactory fragmentFactory;
    private CustomViewPagerAdapter adapter;
    private CustomTitleBar toolbar;
    private CustomNavigatorAdapter mNavigatorAdapter;
    private TabhostLayout tabhost;
    /**
     * Index chosen by setSelIndex; it stays -1 until then and becomes 0 when the tab host's index
     * is out of range.
     */
    private int preposition=-1;

    public TopTabFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Taken before initView, because initViewPager builds each tab page through this factory.
        fragmentFactory = ((GalneVanApp) getActivity().getApplication()).getFragmentManager().getFragmentFactory();

        // An inflated root view is kept and reused when the view is created again, with the tab
        // pages and listeners initView gave it, so initView runs only on a new one.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_toptab, container, false);
            initView(rootview);
        }
        return rootview;
    }

    /**
     * Order matters: initViewPager creates the pager and adapter that initIndicator binds the
     * strip to, and setSelIndex needs the adapter and fragment list that those steps filled.
     */
    private void initView(View rootview) {
        toolbar = rootview.findViewById(R.id.toolbar);
        this.initToolbar(toolbar, pageLayout);
        initViewPager(rootview);
        initIndicator(rootview);
        setSelIndex();
    }

    /**
     * Links the toolbar to the activity, the page layout and this fragment as the menu-event
     * receiver, and routes its left button to onClick, which goes back.
     */
    @SuppressWarnings("deprecation")
	protected void initToolbar(CustomTitleBar toolbar, PageLayout pageLayout) {
		if (toolbar != null) {
			toolbar.setActivity(getActivity());
			toolbar.setPageLayout(pageLayout);
			toolbar.setMenuEvent(this);
		}
		toolbar.setLeftClickListener(this);
	}

    private void initIndicator(View rootview) {
        if (rootview != null) {
            magicIndicator = rootview.findViewById(R.id.magic_indicator);
            CommonNavigator commonNavigator = new CommonNavigator(getActivity());
            commonNavigator.setAdjustMode(true);
            if(pageLayout != null && pageLayout.getTabhost()!= null){
                tabhost = pageLayout.getTabhost();
                mTabList = pageLayout.getTabhost().getTabList();
                // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on any other text, so the tab host color must use one
                // of these forms.
                if (magicIndicator != null && !StringUtils.isEmpty(tabhost.getBackgroundColor())) {
                    magicIndicator.setBackgroundColor(Color.parseColor(tabhost.getBackgroundColor()));
                }
            }

            // The navigator adapter gets the same pageLayout and pager that the pages were built
            // from.
            mNavigatorAdapter = new CustomNavigatorAdapter(getContext(), pageLayout, viewPager);

            commonNavigator.setAdapter(mNavigatorAdapter);
            magicIndicator.setNavigator(commonNavigator);

            ViewPagerHelper.bind(magicIndicator, viewPager);
        }
    }

    /**
     * 创建viewpager
     */
    private void initViewPager(View rootview) {
        viewPager = rootview.findViewById(R.id.viewPager_topTab);
        viewPager.setNoScroll(true);
        if (pageLayout != null && pageLayout.getTabhost() != null) {
            if (pageLayout.getTabhost().getTabList() != null) {
                if (fragmentList == null) {
                    fragmentList = new ArrayList<>();
                }
                int listsize = pageLayout.getTabhost().getTabList().size();
                if (mTabList == null) {
                    mTabList = pageLayout.getTabhost().getTabList();
                }
                for (int index = 0; index < listsize; index++) {
                    // The factory must return a SimplePageFragment for every tab URL; any other
                    // type stops here with a ClassCastException.
                    SimplePageFragment spf = (SimplePageFragment) fragmentFactory.build(mTabList.get(index).getUrl());
                    spf.setVisibleHintFlag(true);
                    fragmentList.add(spf);
                }
            }
            // Without a tab host no adapter is set and adapter stays null;
            // setCurrentViewPagerFragment checks for that case.
            adapter = new CustomViewPagerAdapter(getChildFragmentManager(), fragmentList);
            // Keeps one page on each side of the current one alive; with 3 tabs and page 0
            // showing, pages 0 and 1 are kept.
            viewPager.setOffscreenPageLimit(1);
            // viewpager 开始添加view
            viewPager.setAdapter(adapter);
        }
        // magicIndicator is assigned afterwards in initIndicator, and these callbacks read it only
        // when the pager reports a change, after initView has finished.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Log.w(TAG, "onPageSelected position:" + position);
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);//改变
            }
        });
    }

    /**
     * 设置当前选择项
     */
    private void setSelIndex(){
        int selidx = 0;
        if(pageLayout.getTabhost()!= null){
            selidx = pageLayout.getTabhost().getSelectIndex();
        }
        if(fragmentList!= null){
            // Example: with 3 tabs and select index 1, page 1 is shown and pages 0 and 2 get
            // onPause; with index 0, only page 2 is paused; with index 5 or -1, page 0 is shown
            // and nothing is paused.
            if (!(selidx < 0 || selidx >= fragmentList.size())) {
                viewPager.setCurrentItem(selidx);
                preposition = selidx;
                if (selidx != 0) {
                    adapter.getItem(0).onPause();
                }
                if (selidx != (fragmentList.size() - 1)) {
                    adapter.getItem(fragmentList.size() - 1).onPause();
                }
            } else {
                viewPager.setCurrentItem(0);
                preposition = 0;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected menuitem:" + item.getItemId());

        return super.onOptionsItemSelected(item);
    }

    public void setFragmentList(List<Fragment> list) {
        this.fragmentList = list;
    }

    @Override
    public void setPageLayout(PageLayout layout) {
        this.pageLayout = layout;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // toolbar is null until initView runs, so a resume before the view exists skips the
        // toolbar work.
        if (toolbar != null) {
            // Runs before refresh so the toolbar is redrawn with the back button flag already set.
            checkTitleLeftBtnVisible();
            toolbar.refresh();
        }
    }

    /**
     * 检查TittleLeftBtn是否需要显示
     */
    private void checkTitleLeftBtnVisible() {
        // Forces the back button on whenever the layout's toolbar is visible; a hidden toolbar, or
        // a missing layout or toolbar, is left unchanged.
        if (pageLayout != null) {
            ToolbarLayout tb = pageLayout.getToolbar();
            if(tb!= null){
                if (tb.isVisible()) {
                    if (!tb.isBackVisible()) {
                        tb.setBackVisible(true);
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidd) {
        // The lifecycle methods are called directly, so a tab hidden by a fragment transaction
        // pauses and resumes the same way it would on its own pause and resume.
        if (hidd) {
            onPause();
        } else {
            onResume();
        }
        setCurrentViewPagerFragment(hidd);
    }

    /**
     * 设置当前的viewpage 是否显示
     *
     * @param hidd true 时暂停当前页, false 时恢复当前页
     */
    private void setCurrentViewPagerFragment(boolean hidd) {
        int position = viewPager.getCurrentItem();
        PalLog.d(TAG, "setCurrentViewPager" + position);
        // The count check keeps getItem from being asked for a page the adapter lacks, and a null
        // adapter means there are no pages.
        if (adapter != null && position < adapter.getCount()) {
            if (hidd) {
                adapter.getItem(position).onPause();
            } else {
                adapter.getItem(position).onResume();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This FragmentManager is the app's own, taken from GalneVanApp, and its goBack handles
        // the toolbar's left button.
        FragmentManager fm = ((GalneVanApp) getActivity().getApplication()).getFragmentManager();
        fm.goBack();
    }


    @Override
    public void onOptionClickEvent(int menuid,String option,String type) {
        // Only the menu id reaches JavaScript, as a string; option and type are not passed on.
        handleJavaScript("onMenuSelect", "" + menuid);
    }

    @Override
    public void refreshMenu() {
        // Asks the activity to rebuild its options menu so that changed menu items show.
        getActivity().invalidateOptionsMenu();
    }
}
