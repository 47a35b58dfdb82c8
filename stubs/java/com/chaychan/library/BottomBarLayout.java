// Stand-in for chaychan BottomBarLayout's BottomBarLayout: only the members this app calls.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar of BottomBarItem children that share the width equally. Item 0 starts
 * selected. Tapping another item, or setCurrentItem with another position, selects it and calls
 * OnItemSelectedListener.onItemSelected(item, lastPosition, currentPosition); re-selecting the
 * current item does nothing.
 */
public class BottomBarLayout extends LinearLayout {
    private final List<BottomBarItem> mItems = new ArrayList<>();
    private int mCurrentItem = 0;
    private OnItemSelectedListener mOnItemSelectedListener;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectItems();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BottomBarItem) {
            collectItems();
        }
    }

    private void collectItems() {
        mItems.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof BottomBarItem)) {
                continue;
            }
            final BottomBarItem item = (BottomBarItem) child;
            final int position = mItems.size();
            mItems.add(item);
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            if (lp instanceof LayoutParams) {
                LayoutParams llp = (LayoutParams) lp;
                llp.width = 0;
                llp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                llp.weight = 1;
                item.setLayoutParams(llp);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
        }
        if (mCurrentItem >= mItems.size()) {
            mCurrentItem = 0;
        }
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setSelected(i == mCurrentItem);
        }
    }

    private void select(int position) {
        if (position < 0 || position >= mItems.size() || position == mCurrentItem) {
            return;
        }
        int last = mCurrentItem;
        mCurrentItem = position;
        updateSelection();
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mItems.get(position), last, position);
        }
    }

    /** Selects the item at this position as a tap would, calling the listener if it changed. */
    public void setCurrentItem(int currentItem) {
        select(currentItem);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }
}
