/*
 * Keeps two records of the open pages in step: a FragmentStack of URL and tag pairs, and the
 * support FragmentManager's transactions and back stack in the fl_content container. open builds a
 * fragment through FragmentFactory, pushes it to get a tag, hides the previous top and adds the
 * new one. The goBack and goHome methods pop the FragmentStack first, then the back stack to the
 * matching tag. init must run before any method that calls assertInitialize.
 */
package cn.galnevan.app.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.galnevan.utils.StringUtils;

import com.vallenix.busapp.R;

import java.util.HashMap;

import org.apache.cordova.LOG;
import org.apache.cordova.Whitelist;

public class FragmentManager {
    public static final String TAG = "FragmentManager";

    FragmentFactory factory;
    FragmentStack stack;
    android.support.v4.app.FragmentManager fragmentManager;
    /**
     * Maps a fragment either to "0", meaning it was opened with the back stack, or to the URL of
     * the last such page opened before it.
     */
    private HashMap<Fragment, String> mBackMap;
    private String mPrebackUrl;

    public void init(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
        factory = new FragmentFactory(activity.getApplicationContext());
        stack = new FragmentStack();
        mBackMap = new HashMap<>();
    }

    private void assertInitialize() {
        if (fragmentManager == null || factory == null || stack == null) {
            throw new IllegalStateException("Fragment manager not initialize");
        }
    }

    public FragmentFactory getFragmentFactory() {
        return factory;
    }

    public void setWhiteList(Whitelist list) {
        factory.setLocalWhiteList(list);
    }

    public Fragment getTopFragment() {
        return stack.peekFragment();
    }

    /**
     * Opens url as a new page, exactly as open does.
     */
    public void pop(String url) {
        pop(url, true);
    }

    public void pop(String url, boolean addBackStack) {
        open(url, addBackStack);
    }

    public void open(String url) {
        open(url, true);
    }

    public void open(String url, boolean addBackStack) {
        LOG.d(TAG, "open: %s, stack.size: %s, stack.top:%s", url, stack.size(), stack.peekTag());
        assertInitialize();
        Fragment fragment = factory.build(url);
        Fragment top = stack.peekFragment();
        // The tag comes from FragmentStack and names both the added fragment and its back stack
        // entry, which is how goBack later finds it.
        String tag = stack.pushFragment(url, fragment);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (top != null) {
            ft.hide(top);
        }
        //支付成功页面总是加入回退栈
        addBackStack = checkPaysuccess(url, addBackStack);
        // add keeps earlier pages alive but hidden, unlike replaceopen.
        ft.add(R.id.fl_content, fragment, tag);
        if (addBackStack) {
            ft.addToBackStack(tag);
        }
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, at the cost of being lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * For example, "pay/paysuccess.html?id=3" opened with false is still put on the back stack.
     */
    private boolean checkPaysuccess(String url, boolean addBackStack) {
        boolean value = addBackStack;
        if (url.contains("paysuccess.html")) {
            if (!addBackStack) {
                value = true;
            }
        }
        return value;
    }

    public void replaceopen(String url, boolean addBackStack) {
        LOG.d(TAG, "open: %s, stack.size: %s, stack.top:%s", url, stack.size(), stack.peekTag());
        assertInitialize();
        Fragment fragment = factory.build(url);
        Fragment top = stack.peekFragment();
        String tag = stack.pushFragment(url, fragment);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (top != null) {
            ft.hide(top);
        }
        // replace removes every fragment in the container before adding this one, while
        // FragmentStack still keeps the earlier entries.
        ft.replace(R.id.fl_content, fragment, tag);
        if (addBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    public boolean goBack() {
        assertInitialize();
        boolean result = false;
        // Tag and fragment are read before popping, since afterwards the stack's top is the page
        // underneath.
        String tag = stack.peekTag();
        Fragment top = stack.peekFragment();
        // The back stack is popped only if FragmentStack pops first, and only down to the top
        // page's own entry. A page opened without the back stack has none: it is removed and the
        // page below shown again.
        if (stack.popFragment()) {
            if (!fragmentManager.popBackStackImmediate(tag, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                fragmentManager.beginTransaction().remove(top).show(stack.peekFragment()).commitAllowingStateLoss();
            }
            result = true;
        }
        return result;
    }

    public boolean goBack(String url, boolean include) {
        assertInitialize();
        boolean result = false;
        if (stack.popFragment(url, include)) {
            String tag = stack.peekTag();
            // Flag 0 pops down to the new top's entry but keeps that entry; the result is true
            // only if both the stack and the back stack popped.
            if (fragmentManager.popBackStackImmediate(tag, 0)) {
                result = true;
            }
        }
        return result;
    }

    public void goHome() {
        assertInitialize();
        stack.clear();
        // The back stack is popped to the tag read after clear(), keeping that entry; popBackStack
        // here runs asynchronously.
        String homeTag = stack.peekTag();
        fragmentManager.popBackStack(homeTag, 0);
    }

    public void goTopBcck() {
        // Pops only the topmost back stack entry, asynchronously, and leaves FragmentStack
        // unchanged.
        fragmentManager.popBackStack(null, 0);
    }

    public String findTag(String url) {
        assertInitialize();
        return stack.getFragmentTag(url);
    }

    /**
     * Going back needs a page below the current one, while canShowBack needs only one open page.
     */
    public boolean canGoBack() {
        return stack.size() > 1;
    }

    public boolean canShowBack() {
        return stack.size() > 0;
    }

    /**
     * Opening A with the back stack stores A as "0" and remembers its URL. Opening B without it
     * then maps B to A's URL, so getBackUrl(B) returns A's URL and checkBackUrl(B) is true.
     */
    private void addBackUrl(Fragment fragment, String url, boolean addbackState) {

        if (addbackState) {
            mPrebackUrl = url;
        }
        if (mBackMap != null) {
            if (addbackState) {
                mBackMap.put(fragment, "0");
            } else {
                mBackMap.put(fragment, mPrebackUrl);
            }

        }
    }

    private boolean checkBackUrl(Fragment fragment) {
        boolean canback = false;
        if (mBackMap != null) {
            canback = true;
            //需要检查先前fragment是否需要返回按钮
            if (mBackMap.containsKey(fragment)) {
                String prebackurl = mBackMap.get(fragment);
                //单字符标记 "0" 表示不显示返回按钮
                if (!StringUtils.isEmpty(prebackurl) && prebackurl.length() == 1) {
                    canback = false;
                }
            }
        }
        return canback;
    }

    private String getBackUrl(Fragment fragment) {
        String prebackurl = null;
        if (mBackMap != null && mBackMap.containsKey(fragment)) {
            String preUrl = mBackMap.get(fragment);
            //长度大于1的值才是实际的回退链接
            if (!StringUtils.isEmpty(preUrl) && preUrl.length() > 1) {
                prebackurl = preUrl;
            }
        }
        return prebackurl;
    }
}
