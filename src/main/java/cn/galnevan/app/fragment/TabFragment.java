/*
 * Shows a bottom tab bar with one page fragment per tab item, each built by the app's fragment
 * factory from that item's URL. onCreateView builds everything once: it reads the tab list from
 * the bar, adds the first fragment, marks it as home and makes it current. Choosing a tab hides
 * the previous fragment and adds or shows the chosen one in fl_fragment_content, while prepos
 * tracks the visible index. Script calls go to the visible page, and hide and start events go to
 * the current one.
 */
package cn.galnevan.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galnevan.app.GalneVanApp;
import cn.galnevan.app.fragment.layout.PageLayout;
import cn.galnevan.app.fragment.layout.TabhostLayout;
import cn.galnevan.app.widget.CustomTabBar;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.vallenix.busapp.R;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment implements BottomNavigationBar.OnTabSelectedListener, LayoutFragment,JavaScriptHandler{
	private static final String TAG="TabFragment";
    private CustomTabBar bottomNavigationBar;
    private Fragment currentFragment;
    private FragmentTransaction transaction;
    private List<Fragment> fragmentList;
    /**
     * Index of the visible tab fragment; it starts at 0 to match the first fragment added at
     * setup, so selecting tab 0 again changes nothing.
     */
    private int  prepos=0;
    private FragmentFactory fragmentFactory;
    private PageLayout pageLayout;
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        fragmentFactory=((GalneVanApp)getActivity().getApplication()).getFragmentManager().getFragmentFactory();
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_tab, container, false);
            Log.d(TAG," rootView :"+rootView);
            if(rootView!=null){
                initTab(rootView);
                rootView.requestFocusFromTouch();
            }
        }
        return rootView;
    }
    
    /**
     * Fragments are kept in tab order, so a list index equals the tab position that show receives.
     */
    private void addFragment(String url){
        if(fragmentList==null){
            fragmentList=new ArrayList<Fragment>();
        }
        if(fragmentList!=null ){
            fragmentList.add(fragmentFactory.build(url));
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Marks the current page as first page and re-arms its menu-bar refresh, which its own onStop
     * had cleared.
     */
    @Override
    public void onStart() {
    	super.onStart();
    	if(currentFragment!=null) {
    		SimplePageFragment spf = (SimplePageFragment) currentFragment;
    		if(spf!=null) {
    		  spf.setTabHomeRefreshFlag(true);
    		  spf.setFirstPageFlag(true);
    		}
    	}
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    
    /**
     * Only the first fragment is added here; the others are added the first time show selects
     * them. The cast needs the factory to build a SimplePageFragment for the first URL.
     */
    private void initFragmentList(){
        if(bottomNavigationBar!=null){
            List<TabhostLayout.TabItem> list=bottomNavigationBar.getTabitemList();
            if(list!=null && list.size()>0){
                for(int index=0;index<list.size();index++){
                    addFragment(list.get(index).getUrl());
                }
               if(fragmentList!=null && fragmentList.size()>0){
                    LoadFragment(fragmentList.get(0) , 0);
               }
               SimplePageFragment spf = (SimplePageFragment) fragmentList.get(0);
               spf.setHomeFlag();
            }
        }
    }
    
    /**
     * pageLayout goes to the tab bar before its item list is read, so setPageLayout has to be
     * called before onCreateView.
     */
    private void initTab(View view){
        bottomNavigationBar = view.findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setPageLayout(pageLayout);
        bottomNavigationBar.setTabSelectedListener(this);
        initFragmentList();
        currentFragment=fragmentList.get(0);
    }
    
    /**
     * commitAllowingStateLoss lets the commit go through even after state has been saved, though
     * the change can then be lost when state is restored.
     */
    private void LoadFragment(Fragment fragment, int index){
        android.support.v4.app.FragmentManager fm =  getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if(!fragment.isAdded()){
            ft.add(R.id.fl_fragment_content, fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Example: with prepos 0 and position 2, fragment 0 is hidden, fragment 2 is added on its
     * first visit or shown later, marked first page, and prepos becomes 2; a position equal to
     * prepos or past the list end does nothing.
     */
    private void show(int position) {
        if (fragmentList != null) {
            Log.d(TAG, "show prepos:"+prepos+" position:" + position);
            if (position!=prepos && position < fragmentList.size()) {
                android.support.v4.app.FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                if (prepos >= 0 && prepos < fragmentList.size()) {
                    Fragment prefragment = fragmentList.get(prepos);
                    ft.hide(prefragment);
                    Log.d(TAG, " show hide index:" + prepos);
                }
                Fragment fragment = fragmentList.get(position);
                currentFragment = fragment;
                SimplePageFragment spf = (SimplePageFragment) fragment;
                spf.setFirstPageFlag(true);
                if (!fragment.isAdded()) {
            	   ft.add(R.id.fl_fragment_content, fragment);
                } else {
                    ft.show(fragment);
                }
                Log.d(TAG, " show  index:" + position);
                prepos = position;
                ft.commitAllowingStateLoss();
            }
        }
    }
    
    /**
     * Calls onTabSelected directly instead of relying on the bar's listener; show ignores a repeat
     * of the current index.
     */
    public void goHome(int index) {
        bottomNavigationBar.selectTab(index);
        onTabSelected(index);
    }
    
    
    @Override
    public void onTabSelected(int position) {
        Log.d(TAG,"onTabSelected position:"+position);
        show(position);
    }

    @Override
    public void onTabUnselected(int position) {
        Log.d(TAG,"onTabUnselected position:"+position);
    }

    @Override
    public void onTabReselected(int position) {
        Log.d(TAG,"onTabReselected position:"+position);
    }

    @Override
    public void setPageLayout(PageLayout layout) {
        this.pageLayout=layout;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

	/**
	 * The call goes to the fragment at prepos only if it implements JavaScriptHandler; otherwise
	 * it is dropped.
	 */
	@Override
	public void handleJavaScript(String method, Object object) {
            if (prepos >= 0 && prepos < fragmentList.size()) {
                Fragment prefragment = fragmentList.get(prepos);
                if (prefragment instanceof JavaScriptHandler) {
                    ((JavaScriptHandler)prefragment).handleJavaScript(method, object);
                }
            }
	}
	
	/**
	 * Hide and show do not run pause and resume, so they are called here for both this fragment
	 * and its current page.
	 */
	@Override
	public void onHiddenChanged(boolean hidd) {
		if(hidd) {
			this.onPause();
			if(currentFragment!=null) {
				currentFragment.onPause();
			}
		} else {
			this.onResume();
			if(currentFragment!=null) {
				currentFragment.onResume();
			}
		}
	}


}
