/*
 * Draws a horizontal bar from a ToolbarLayout that holds its state: a left view, a title that
 * takes the spare width, and a row of right items. Setters write into that layout through state()
 * and then call refresh(), which rebuilds the views from it, so a later refresh keeps their
 * changes. Item clicks, including a left item, go to the MenuEvent; a plain back button goes to
 * the left click listener. It also drives an optional ProgressBar through the ProgressbarEvent
 * methods.
 */
package cn.galnevan.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galnevan.app.fragment.layout.PageLayout;
import cn.galnevan.app.fragment.layout.ToolbarLayout;
import cn.galnevan.app.resource.ResourceHelper;
import cn.galnevan.utils.StringUtils;

/**
 * Title bar drawn from the page's ToolbarLayout: back button (or a left item), title and right
 * items. The layout holds the bar's state, so refresh() draws it again after a change. A page
 * layout without a toolbar hides the bar; a bar used on its own (no page layout) is shown.
 */
public class CustomTitleBar extends LinearLayout implements ProgressbarEvent, View.OnClickListener {
    /**
     * Drawable name used for the back button when the layout names none.
     */
    private static final String DEFAULT_BACK_ICON = "back_btn";

    private Activity mActivity;
    /**
     * Starts as a fresh layout so the bar works without a page layout; setPageLayout replaces it
     * with the page's toolbar, or with null.
     */
    private ToolbarLayout mToolbarLayout = new ToolbarLayout();
    /**
     * When set, it takes the back button's place in refresh() and onClick; setLeftBtn clears it.
     */
    private ToolbarLayout.MenuItem mLeftItem;
    private MenuEvent mMenuEvent;
    private OnClickListener mLeftClickListener;
    private ProgressBar mProgressBar;
    /**
     * Range and start value used by start(); see there for how they map onto the bar.
     */
    private int mMinProgress = 0, mMaxProgress = 100, mDefaultProgress = 10;

    private TextView mLeftView;
    private TextView mTitleView;
    private LinearLayout mRightLayout;

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftView = new TextView(context);
        mLeftView.setOnClickListener(this);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(Color.BLACK);
        mRightLayout = new LinearLayout(context);
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mTitleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Draws once from the initial layout, so visibility is settled before any setter runs.
        refresh();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setPageLayout(PageLayout pageLayout) {
        // A page layout without a toolbar leaves the field null, which refresh() turns into a
        // hidden bar.
        mToolbarLayout = pageLayout != null ? pageLayout.getToolbar() : null;
        refresh();
    }

    public void setMenuEvent(MenuEvent menuEvent) {
        mMenuEvent = menuEvent;
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setTitleText(String title) {
        // Written to the layout so the next refresh keeps it, and straight to the view so it shows
        // without a refresh.
        state().setTitle(title);
        mTitleView.setText(title);
    }

    /** Shows the back button with the given drawable. */
    public void setLeftBtn(String iconName) {
        state().setLeftbtn(iconName);
        // Forces the back button on and drops any left item, which refresh() would otherwise show
        // instead.
        state().setBackVisible(true);
        mLeftItem = null;
        refresh();
    }

    /** Puts an item in place of the back button; its click goes to the MenuEvent. */
    public void setLeftItem(ToolbarLayout.MenuItem item) {
        mLeftItem = item;
        refresh();
    }

    public void setRightItem(ToolbarLayout.MenuItem[] items) {
        // A null array clears the right items, which is all removeAllActions does.
        state().setMenuItems(items);
        refresh();
        // The MenuEvent is told only after the bar has been redrawn.
        if (mMenuEvent != null) {
            mMenuEvent.refreshMenu();
        }
    }

    public void removeAllActions() {
        setRightItem(null);
    }

    /** Draws the bar again from its ToolbarLayout. */
    public void refresh() {
        ToolbarLayout tl = mToolbarLayout;
        // No layout, or an invisible one, hides the whole bar and skips the rest, so the views
        // keep what they last showed.
        if (tl == null || !tl.isVisible()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // An empty colour keeps the current background or text colour instead of resetting it.
        if (!StringUtils.isEmpty(tl.getBackgroundColor())) {
            setBackgroundColor(Color.parseColor(tl.getBackgroundColor()));
        }
        mTitleView.setText(tl.getTitle());
        setColor(mTitleView, tl.getTitleColor());
        // A left item wins over the back button, and both use the layout's back colour.
        if (mLeftItem != null) {
            showItem(mLeftView, mLeftItem.getIcon(), mLeftItem.getTitle(), tl.getBackColor());
            mLeftView.setVisibility(VISIBLE);
        } else if (tl.isBackVisible()) {
            String icon = StringUtils.isEmpty(tl.getLeftbtn()) ? DEFAULT_BACK_ICON : tl.getLeftbtn();
            showItem(mLeftView, icon, "返回", tl.getBackColor());
            mLeftView.setVisibility(VISIBLE);
        } else {
            mLeftView.setVisibility(GONE);
        }
        // Right items are rebuilt from scratch each time, so listeners from older items do not
        // linger.
        mRightLayout.removeAllViews();
        if (tl.getMenuItems() != null) {
            for (final ToolbarLayout.MenuItem item : tl.getMenuItems()) {
                TextView view = newItemView(getContext(), item, tl.getMenuColor());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(item);
                    }
                });
                mRightLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With neither a left item nor a listener, a tap on the left view does nothing.
        if (mLeftItem != null) {
            onItemClick(mLeftItem);
        } else if (mLeftClickListener != null) {
            mLeftClickListener.onClick(v);
        }
    }

    private void onItemClick(ToolbarLayout.MenuItem item) {
        if (mMenuEvent != null) {
            // A null icon is sent as an empty string, and the title as it is.
            mMenuEvent.onOptionClickEvent(item.getId(), item.getIcon() != null ? item.getIcon() : "", item.getTitle());
        }
    }

    /**
     * Makes a layout for setters to write into after setPageLayout(null). It is created invisible,
     * so the setters store their state but the bar stays hidden.
     */
    private ToolbarLayout state() {
        if (mToolbarLayout == null) {
            mToolbarLayout = new ToolbarLayout();
            mToolbarLayout.setVisible(false);
        }
        return mToolbarLayout;
    }

    /** A title bar or menu bar item: its drawable when one has that name, else its text. */
    static TextView newItemView(Context context, ToolbarLayout.MenuItem item, String color) {
        TextView view = new TextView(context);
        showItem(view, item.getIcon(), item.getTitle(), color);
        return view;
    }

    private static void showItem(TextView view, String icon, String text, String color) {
        // getDrawableId gives 0 for a null, empty or unknown name, so such items fall back to
        // their text.
        int iconId = ResourceHelper.getInstance(view.getContext()).getDrawableId(icon);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 0, 24, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        // A found drawable clears the text, so an item shows its icon or its title, never both.
        view.setText(iconId > 0 ? null : text);
        setColor(view, color);
    }

    private static void setColor(TextView view, String color) {
        if (!StringUtils.isEmpty(color)) {
            view.setTextColor(Color.parseColor(color));
        }
    }

    @Override
    public void setParam(int minprogress, int maxprogress, int defaultprogress) {
        mMinProgress = minprogress;
        mMaxProgress = maxprogress;
        mDefaultProgress = defaultprogress;
    }

    @Override
    public void setProgressVisible(int progressvisible) {
        // Each progress method does nothing until setProgressBar has given a bar.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(progressvisible);
        }
    }

    @Override
    public void start() {
        if (mProgressBar != null) {
            // Shifted to start at zero: min 20, max 120 and default 30 give max 100 and progress
            // 10.
            mProgressBar.setMax(mMaxProgress - mMinProgress);
            mProgressBar.setProgress(mDefaultProgress - mMinProgress);
            mProgressBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void finish() {
        if (mProgressBar != null) {
            // Filled to the top before it is hidden.
            mProgressBar.setProgress(mMaxProgress - mMinProgress);
            mProgressBar.setVisibility(GONE);
        }
    }
}
