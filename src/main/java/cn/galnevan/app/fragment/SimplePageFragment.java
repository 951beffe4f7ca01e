/*
 * Hosts one web page inside a Cordova-backed fragment, with a title bar, an optional bottom menu
 * bar and pull-to-refresh set up around a CustomWebView from a PageLayout. setPageLayout stores
 * the layout and passes its URL to loadUrl, which only remembers it as launchUrl while appView is
 * null; onCreateView builds the view once, sets up Cordova and then tries the remembered URL
 * again. Toolbar menu taps, menu-bar taps and pulls are sent to the page through handleJavaScript
 * as onMenuSelect, onMenubarSelect and onRefresh. Tab selection, hiding and visibility hints drive
 * onResume and onPause by hand, and each resume sets the hosting GalneVanActivity's close-back
 * flag.
 */
package cn.galnevan.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import cn.galnevan.app.GalneVanActivity;
import cn.galnevan.app.GalneVanApp;
import cn.galnevan.app.fragment.layout.MenubarLayout;
import cn.galnevan.app.fragment.layout.PageLayout;
import cn.galnevan.app.fragment.layout.ToolbarLayout;
import cn.galnevan.app.widget.CustomMenuBar;
import cn.galnevan.app.widget.CustomTitleBar;
import cn.galnevan.app.widget.CustomWebView;
import cn.galnevan.app.widget.MenuEvent;
import cn.galnevan.app.widget.PtrlMyFrameLayout;
import cn.galnevan.utils.StringUtils;

import com.vallenix.busapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebViewEngine;

public class SimplePageFragment extends CordovaFragment implements LayoutFragment,View.OnClickListener,MenuEvent,CustomMenuBar.MenuBarEvent,CustomWebView.OnScrollChangedCallback{
    /**
     * URL waiting to be loaded: loadUrl stores it while appView is null, onCreateView loads it
     * after Cordova setup, and reloadOriginalUrl falls back to it.
     */
    String launchUrl;
    CustomWebView webview;
    PageLayout pageLayout;
    /**
     * True only when the layout's web view asks for refresh; it enables the pull handler and stops
     * loadUrl from starting the toolbar progress bar.
     */
    private boolean isrefresh = false;
    /**
     * Set from the toolbar layout in initLayout; stays false when there is no layout or no
     * toolbar.
     */
    private boolean isshowProgress = false;
    CustomTitleBar mToolbar;
    private CustomMenuBar mMenuBar;
    /**
     * While false, setUserVisibleHint does nothing beyond the superclass call.
     */
    private boolean visibleHintFlag = false;
    private boolean pauseState=false;
    /**
     * Starts true; onStop clears it so the next onResume skips one menu-bar refresh and sets it
     * back, unless setTabHomeRefreshFlag(true) re-arms it first.
     */
    private boolean mTabHomeRefreshFlag = true;
    /**
     * Set by setHomeFlag; once true, onResume stops refreshing the toolbar.
     */
    private boolean mHomeMenubar = false;
    /**
     * When true, every resume clears the activity's close-back flag instead of taking it from the
     * toolbar.
     */
    private boolean mFirstPageFlag = false;
    /** 下拉刷新控件 */
    PtrlMyFrameLayout ptrlMyFrameLayout;
    private static final String WEBVIEW_TAG="WEBVIEW_TAG";
    /**
     * Built once; later onCreateView calls return the same view and skip all setup.
     */
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

   	 	// initRefresh has to run first because it inflates rootView and finds webview, which
   	 	// makeWebView wraps and initLayout searches.
   	 	if(rootView==null) {
   	 		initRefresh(inflater,container);
   	 		initCordova(getActivity());
   	 		initLayout(rootView,pageLayout);
   	 		// loadUrl loads the stored URL if appView is set by now; otherwise it only stores it
   	 		// again.
   	 		if(launchUrl!=null) {
   	 			loadUrl(launchUrl);
   	 		}
   	 		initPtrFrame();
                setResumeFlag(true);
   	 	}
        return rootView;
    }

    /**
     * Hides the keyboard only when the activity's fl_content view is attached to a window;
     * HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
     */
    protected void hideSoftInput() {
    	if(getActivity() != null) {
    	  View v =    getActivity().findViewById(R.id.fl_content);
    	  if (v != null && v.getWindowToken()!= null) {
    	 		       InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	 		       boolean isOpen = imm.isActive();  
    	 		        if(isOpen)  {         
    	 		     	   imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
    	 		        }  
    	  		    }
    	}
    }
    
    public void setHomeFlag() {
    	mHomeMenubar = true;
    }
    
    /**
     * The layout's title is kept when the document title is empty or looks like a URL; finish runs
     * either way, pairing with the start call in loadUrl.
     */
    @Override
    public void onPageFinished() {
        if(mToolbar!=null){
            Log.d(TAG," webview title:"+webview.getTitle());
            final String  title=webview.getTitle();
            if(!StringUtils.isEmpty(title) && !StringUtils.isUrl(title)) {
            	  mToolbar.setTitleText(webview.getTitle());
            }
            mToolbar.finish();
        }
    }
    
    
    /**
     * isrefresh is decided before the frame is found because the frame's switch flag is set from
     * it.
     */
    private void initRefresh(LayoutInflater inflater,ViewGroup container) {
    	if(pageLayout!=null  && pageLayout.getWebView()!=null && pageLayout.getWebView().isRefresh()) {
    		isrefresh=true;
    	}
    	rootView = inflater.inflate(R.layout.fragment_page, container, false);
        webview=rootView.findViewById(R.id.page_webView);
        mMenuBar = rootView.findViewById(R.id.menubar_layout);
        if(pageLayout!=null) {
           	mMenuBar.setActivity(getActivity());
           	mMenuBar.setMenubarLayout(pageLayout.getMenubar());
        }
        ptrlMyFrameLayout = rootView.findViewById(R.id.ptrFrame);//自己写的一个Frame；

        ptrlMyFrameLayout.preventParentTouchEvent(webview); //srcollerview的onTouch事件起作用
		// Scroll callbacks are registered only for a visible menu bar with positive height, so
		// onScroll and showMenuBar never run otherwise.
		if(pageLayout!=null && pageLayout.getMenubar() != null) {
	        MenubarLayout menubarlayout = pageLayout.getMenubar();
	        if(menubarlayout.isVisible() && menubarlayout.getHeight() >0) {
	            mMenuBar.setMenubarEvent(this);
	            webview.setOnScrollChangedCallback(this);
	        }
		}
        if(isrefresh) {
        	ptrlMyFrameLayout.setSwitchResfreshFlag(true);
        } else {
        	ptrlMyFrameLayout.setSwitchResfreshFlag(false);
        }
        // Returning false leaves the long click unconsumed.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
    }
    
    private void setBackFunction() {
        if(getActivity()!=null) {
           if(pageLayout !=null ){ 
		        ToolbarLayout tl=pageLayout.getToolbar();
		        if(tl!=null){
		            // The host must be an GalneVanActivity. The close-back flag is true only when
		            // the toolbar hides its back button; no layout or no toolbar gives false.
		            if(!tl.isBackVisible()){
		                 ((GalneVanActivity)getActivity()).setCloseBackflag(true);
		            }else{
		                ((GalneVanActivity)getActivity()).setCloseBackflag(false);
		            }
		        } else {
	                 ((GalneVanActivity)getActivity()).setCloseBackflag(false);
	            }
            } else {
                ((GalneVanActivity)getActivity()).setCloseBackflag(false);
            }
        }
	}
    
    /**
     * The pull handler is installed only when refresh is on; a pull sends onRefresh to the page,
     * and onRefreshComplete closes the header afterwards.
     */
    private void initPtrFrame() {
      //下拉刷新
	      if (ptrlMyFrameLayout != null && isrefresh) {
	   
	    	  ptrlMyFrameLayout.setPtrHandler(new PtrHandler() {
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
					    handleJavaScript("onRefresh", null);
					}
	
					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame,
							View content, View header) {
					    Log.d(TAG,"checkCanDoRefresh"+content);
					    Log.d(TAG,"checkCanDoRefresh"+webview);
						// Checks webview itself rather than the content view passed in, so a pull
						// starts only when the page cannot scroll further up.
						return PtrDefaultHandler.checkContentCanBePulledDown(
								frame, webview, header);
					}
		    	  
	    	  });
	    	  
	      }
    }
    
    /**
     * The toolbar gets the activity, the layout and this fragment as menu listener before its
     * progress bar is attached.
     */
    protected void initLayout(View rootView,PageLayout pageLayout) {
    	mToolbar = rootView.findViewById(R.id.toolbar);
    	if(mToolbar!=null)
    	{
    		mToolbar.setActivity(getActivity());
    		initToolbar(mToolbar,pageLayout);
    		if(pageLayout!=null){
                if(pageLayout.getToolbar()==null){
                    isshowProgress=false;
                }else{
                    isshowProgress=pageLayout.getToolbar().isProgressBar();
                }
            }
    		mToolbar.setProgressBar(rootView.findViewById(R.id.title_progress));
    	}
        mToolbar.setLeftClickListener(this);
    }
    
    protected void initToolbar(CustomTitleBar toolbar,PageLayout pageLayout) {
        toolbar.setPageLayout(pageLayout);
        toolbar.setMenuEvent(this);
    }
    
    /**
     * Wraps the webview inflated from fragment_page in a SystemWebViewEngine, so webview must
     * already be set when this runs.
     */
    @Override
    protected CordovaWebView makeWebView(Activity activity) {
         return new CordovaWebViewImpl(new SystemWebViewEngine(webview));
    }
    
    /**
     * Only the item id reaches the page; the icon id is passed as an empty string and the title is
     * not used by onOptionClickEvent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemid=item.getItemId();
        onOptionClickEvent(itemid,"", item.getTitle().toString());
        return super.onOptionsItemSelected(item);
    }
    
    public void setVisibleHintFlag(boolean flag) {
    	visibleHintFlag = flag;
    }
    
    
    
    /**
	 * @return the mFirstPageFlag
	 */
	public boolean isFirstPageFlag() {
		return mFirstPageFlag;
	}

	/**
	 * @param firstPageFlag the mFirstPageFlag to set
	 */
	public void setFirstPageFlag(boolean firstPageFlag) {
		this.mFirstPageFlag = firstPageFlag;
		if(!mFirstPageFlag) {
			setBackFunction();
		} else {
			if(getActivity()!=null) {
				((GalneVanActivity)getActivity()).setCloseBackflag(false);
			}
		}
	}

	/**
	 * Both parts are null-checked, so before onCreateView this does nothing.
	 */
	public void onRefreshComplete(){
        if(ptrlMyFrameLayout!=null){
        	ptrlMyFrameLayout.refreshComplete();
        }
        if(mToolbar!=null){
            mToolbar.finish();
        }
    }
    
    /**
     * While appView is null the URL is only stored; once it exists, text zoom is fixed at 100
     * percent, so the system font size does not scale the page.
     */
    @Override
    public void loadUrl(final String url) {
        if(appView == null) {
            launchUrl = url;
        } else {
           webview.getSettings().setTextZoom(100);
           super.loadUrl(url);
           // Pull-to-refresh pages never start the toolbar progress bar; others start it only if
           // the layout asked for one, and onPageFinished finishes it.
           if (!isrefresh) {
               if (isshowProgress) {
                    mToolbar.start();
                }

               // waits 5 seconds on a pool thread
                cordovaInterface.getThreadPool().execute(new Runnable() {

                    public void run() {
                        try {
                            synchronized (this) {
                                wait(5000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        }
    }
    
   
    /**
     * The home tab page skips the toolbar refresh, and the menu bar skips one refresh after onStop
     * unless it was re-armed; the close-back flag is then set again for the page now resuming.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "Fragment onResume " + launchUrl);
        if (!mHomeMenubar && mToolbar!=null) {
            mToolbar.refresh();
        }
        if(mTabHomeRefreshFlag) {
            if(mMenuBar!=null) {
                mMenuBar.refresh();
            }
        }  else {
            mTabHomeRefreshFlag=true;
        }
        if(!mFirstPageFlag) {
        	setBackFunction();
        } else {
        	if(getActivity()!=null) {
                  ((GalneVanActivity)getActivity()).setCloseBackflag(false);
            	 }
        }
    }
    
     public void setTabHomeRefreshFlag(boolean tabHomeRefreshFlag) {
         mTabHomeRefreshFlag = tabHomeRefreshFlag;
     }
    
     @Override
     public void onStop() {
        super.onStop();
        mTabHomeRefreshFlag = false;
     }
    
    /**
     * The layout must not be null: its web view URL is read at once and goes to loadUrl, which
     * stores or loads it depending on appView.
     */
    @Override
    public void setPageLayout(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
        loadUrl(pageLayout.getWebView().getUrl());
    }
    
    @Override
    public Fragment getFragment() {
        return this;
    }
    
    /**
     * A view tagged WEBVIEW_TAG reloads the layout's original URL in place; any other click,
     * including the toolbar's left button, calls goBack on the app's fragment manager.
     */
    @Override
    public void onClick(View v) {
        if(WEBVIEW_TAG.equals(v.getTag())){
            if(webview!=null && pageLayout.getWebView()!=null && !StringUtils.isEmpty(pageLayout.getWebView().getOriginalUrl())){
                webview.loadUrl(pageLayout.getWebView().getOriginalUrl());
            }
        }else{
            FragmentManager fm= ((GalneVanApp)getActivity().getApplication()).getFragmentManager();
               fm.goBack();
        }
    }
    
    /**
     * The numeric id is sent to the page as text, for example id 3 becomes "3".
     */
    @Override
    public void onOptionClickEvent(int id, String iconid, String obj) {
        handleJavaScript("onMenuSelect",""+id);
    }
    
    @Override
    public void refreshMenu() {
    }
    
    /**
     * Reacts only after setVisibleHintFlag(true) and only once webview exists; becoming visible
     * resumes the page and becoming invisible pauses it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	if(visibleHintFlag)
    	{
    		if(isVisibleToUser) {
    			if(webview!=null) {
    				 setResumeFlag(true);
    			     onResume();
    			}
    		} else {
    			if(webview!=null) {
    				setResumeFlag(false);
    				onPause();
    			}
    		}
    	}
    }

    /**
     * Every pause, including those started by hiding or visibility hints, also closes the
     * keyboard.
     */
    @Override
    public void onPause() {
      super.onPause();
      hideSoftInput();
    }
    public void reloadOriginalUrl() {
        String url=launchUrl;
        // Prefers the layout's original URL over launchUrl when it is set.
        if(pageLayout!=null && pageLayout.getWebView()!=null && !StringUtils.isEmpty(pageLayout.getWebView().getOriginalUrl())){
              url=pageLayout.getWebView().getOriginalUrl();
        }
        // Goes through loadUrl, so before the view exists this just replaces launchUrl.
        loadUrl(url);
    }
  
    /**
     * Hiding a fragment with a transaction does not pause it, so pause and resume are called here
     * by hand; showing it again also refreshes the toolbar.
     */
    @Override
    public void onHiddenChanged(boolean hidd) {
    	if (hidd) {
    		setResumeFlag(false);
            onPause();
        } else {
        	if(mToolbar!=null){
                 mToolbar.refresh();
            }
        	setResumeFlag(true);
            onResume();
        }
    }

    @Override
    public void onScroll(int dx, int dy) {
        showMenuBar();
    }
    
    /**
     * Shows the menu bar once the page has scrolled at least getSheight() down and hides it above
     * that; for example, with getSheight() at 200, scrollY 250 shows it and scrollY 120 hides it.
     */
    private void showMenuBar() {
        if(pageLayout!=null && pageLayout.getMenubar() != null) {
	        MenubarLayout menubarlayout = pageLayout.getMenubar();
	        if(menubarlayout.isVisible() && menubarlayout.getHeight()>0) {
	        	Log.w(TAG, " scrollY:"+webview.getScrollY()+ " menuheight:" + menubarlayout.getHeight());
	        	if(webview.getScrollY()>=menubarlayout.getSheight()) {
	        		mMenuBar.show();
	        	} else {
	        		mMenuBar.hide();
	        	}
	        }
        }
    }
    
    /**
     * Menu-bar taps reach the page as onMenubarSelect, apart from toolbar menu taps, with the id
     * sent as text.
     */
    @Override
    public void onMenubarOptionClickEvent(int id, String icon, String obj) {
        Log.w(TAG, "onMenubarOptionClickEvent:" + id);
        handleJavaScript("onMenubarSelect",""+id);
    }
}
