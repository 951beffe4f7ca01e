/*
 * A horizontal bar over the top of a page, built from a MenubarLayout: a title that takes the
 * spare width and one item view per menu item. Setting the layout rebuilds the views at once.
 * show() and hide() only toggle visibility, and the layout's visible flag can veto show(). Item
 * clicks go to the MenuBarEvent with the item's id, icon and title.
 */
package cn.galnevan.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galnevan.app.fragment.layout.MenubarLayout;
import cn.galnevan.app.fragment.layout.ToolbarLayout;
import cn.galnevan.utils.StringUtils;

/**
 * Menu bar laid over the top of a page: its title and items from the MenubarLayout, shown by the
 * page once it is scrolled far enough. It starts hidden.
 */
public class CustomMenuBar extends LinearLayout {
    private Activity mActivity;
    private MenubarLayout mMenubarLayout;
    private MenuBarEvent mMenubarEvent;

    public CustomMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Hidden until show() is called with a visible layout.
        setVisibility(GONE);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setMenubarLayout(MenubarLayout layout) {
        mMenubarLayout = layout;
        refresh();
    }

    public void setMenubarEvent(MenuBarEvent event) {
        mMenubarEvent = event;
    }

    /** Builds the bar again from its MenubarLayout. */
    public void refresh() {
        // Old views are dropped first, so each refresh replaces the content instead of adding to
        // it.
        removeAllViews();
        if (mMenubarLayout == null) {
            return;
        }
        if (mMenubarLayout.getHeight() > 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Layout params exist only once the bar sits in a parent, so the height from the
            // layout is ignored before that.
            if (lp != null) {
                lp.height = mMenubarLayout.getHeight();
                setLayoutParams(lp);
            }
        }
        TextView title = new TextView(getContext());
        title.setText(mMenubarLayout.getTitle());
        if (!StringUtils.isEmpty(mMenubarLayout.getTitleColor())) {
            title.setTextColor(Color.parseColor(mMenubarLayout.getTitleColor()));
        }
        // Weight 1 with zero width lets the title fill the space left, which pushes the items to
        // the right end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (mMenubarLayout.getMenuItems() != null) {
            for (final ToolbarLayout.MenuItem item : mMenubarLayout.getMenuItems()) {
                // Items take the title colour, since the menu bar has no colour of its own for
                // them.
                TextView view = CustomTitleBar.newItemView(getContext(), item, mMenubarLayout.getTitleColor());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMenubarEvent != null) {
                            // Unlike the title bar, a null icon is passed on as null.
                            mMenubarEvent.onMenubarOptionClickEvent(item.getId(), item.getIcon(), item.getTitle());
                        }
                    }
                });
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void show() {
        // Does nothing before a layout is set, or while the layout is marked invisible.
        if (mMenubarLayout != null && mMenubarLayout.isVisible()) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public interface MenuBarEvent {
        void onMenubarOptionClickEvent(int id, String icon, String obj);
    }
}
