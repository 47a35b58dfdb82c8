package com.meltenia.publiclock.view.dropmenu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter bar: a row of tabs above a content view. Tapping a tab opens its panel over the content,
 * with a dim mask below it; tapping the same tab or the mask closes it. Everything is built by
 * {@link #setDropDownMenu}, so the layout holds this view with no children.
 */
public class DropDownMenu extends LinearLayout {

    /** The tab that reports {@link OnUserClickListener#onUserClick()} when it opens. */
    private static final int USER_TAB = 2;
    private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_SELECTED = Color.rgb(0x3F, 0x9B, 0xF5);

    private LinearLayout mTabBar;
    private View mMask;
    private FrameLayout mPopupContainer;
    private final List<TextView> mTabs = new ArrayList<>();
    private final List<View> mPopups = new ArrayList<>();
    /** Open tab, -1 when closed. */
    private int mCurrent = -1;
    /** Last tab opened; setTabText writes to it after the menu closes too. */
    private int mLastTab = -1;
    private OnUserClickListener mUserClickListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds the tab row and stacks content, mask and panels. popups.get(i) belongs to tabs.get(i).
     */
    public void setDropDownMenu(List<String> tabs, List<View> popups, View content) {
        if (tabs.size() != popups.size()) {
            throw new IllegalArgumentException("tabs and popups differ in size");
        }
        removeAllViews();
        mTabs.clear();
        mPopups.clear();
        mCurrent = -1;
        mLastTab = -1;
        float density = getResources().getDisplayMetrics().density;

        mTabBar = new LinearLayout(getContext());
        mTabBar.setOrientation(HORIZONTAL);
        mTabBar.setBackgroundColor(Color.WHITE);
        addView(mTabBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(COLOR_NORMAL);
            tab.setText(tabs.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(index);
                }
            });
            mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }

        View line = new View(getContext());
        line.setBackgroundColor(Color.rgb(0xE5, 0xE5, 0xE5));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        FrameLayout container = new FrameLayout(getContext());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        container.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mMask = new View(getContext());
        mMask.setBackgroundColor(0x88888888);
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        container.addView(mMask, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mPopupContainer = new FrameLayout(getContext());
        mPopupContainer.setVisibility(GONE);
        mPopupContainer.setBackgroundColor(Color.WHITE);
        mPopupContainer.setClickable(true);
        container.addView(mPopupContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        for (View popup : popups) {
            if (popup.getParent() != null) {
                ((ViewGroup) popup.getParent()).removeView(popup);
            }
            popup.setVisibility(GONE);
            mPopupContainer.addView(popup, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mPopups.add(popup);
        }
    }

    /** Opens tab index, or closes it if it is the open one. */
    private void switchMenu(int index) {
        if (index == mCurrent) {
            closeMenu();
            return;
        }
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            mPopups.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        mMask.setVisibility(VISIBLE);
        mPopupContainer.setVisibility(VISIBLE);
        mCurrent = index;
        mLastTab = index;
        if (index == USER_TAB && mUserClickListener != null) {
            mUserClickListener.onUserClick();
        }
    }

    /**
     * Writes text on the open (or last opened) tab and puts the other tabs back to their titles
     * from tabs, since one filter applies at a time.
     */
    public void setTabText(List<String> tabs, String text) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (i == mLastTab) {
                mTabs.get(i).setText(text);
            } else if (i < tabs.size()) {
                mTabs.get(i).setText(tabs.get(i));
            }
        }
    }

    /** Puts every tab back to its title from tabs. */
    public void ResetText(List<String> tabs) {
        for (int i = 0; i < mTabs.size() && i < tabs.size(); i++) {
            mTabs.get(i).setText(tabs.get(i));
        }
    }

    public void closeMenu() {
        if (mCurrent == -1) {
            return;
        }
        mTabs.get(mCurrent).setTextColor(COLOR_NORMAL);
        mPopups.get(mCurrent).setVisibility(GONE);
        mPopupContainer.setVisibility(GONE);
        mMask.setVisibility(GONE);
        mCurrent = -1;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        mUserClickListener = listener;
    }

    public interface OnUserClickListener {
        void onUserClick();
    }
}
