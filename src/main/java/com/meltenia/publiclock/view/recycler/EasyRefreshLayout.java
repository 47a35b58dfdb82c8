/*
 * Moves one content child and a header down together by a pull offset, and pins a footer over the
 * bottom edge. Touch handling works in two steps: onInterceptTouchEvent decides when a downward
 * drag becomes a pull, and onTouchEvent turns finger travel into mOffset and, on release, either
 * starts a refresh or springs back. Load-more starts from the RecyclerView scroll listener or from
 * an upward drag at the end of the content. mState and mLoading are shared by both paths and block
 * each other. The caller must end each refresh and each load-more, or no new one starts.
 */
package com.meltenia.publiclock.view.recycler;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh and load-more around one content child (a RecyclerView, or a view holding one).
 * <p>
 * Pulling down while the content is at its top shows a header; releasing past the header height
 * reports onRefreshing and keeps the header until refreshComplete. With LoadModel.COMMON_MODEL,
 * reaching the end of the list (by scrolling, or by pushing up when it cannot scroll further)
 * reports onLoadMore and shows a footer until loadMoreComplete, loadMoreFail or loadNothing.
 * Header and footer are built in code.
 */
public class EasyRefreshLayout extends ViewGroup {

    /**
     * PULLING lasts while the finger drags the header, and REFRESHING lasts from a release past
     * the header height until refreshComplete. Only IDLE lets a new pull or a load-more begin.
     */
    private static final int IDLE = 0, PULLING = 1, REFRESHING = 2;
    /**
     * How long the footer keeps a failure or nothing-more message before mHideFooter hides it.
     */
    private static final long FOOTER_HINT_MS = 1000;

    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * Minimum drag, in px, before a vertical move counts as a pull or a push for load-more.
     */
    private final int mTouchSlop;
    /**
     * 56 dp in px, for example 168 at density 3. It is both the header height and the pull
     * distance needed to refresh on release.
     */
    private final int mHeaderHeight;
    /**
     * Listeners are called in the order they were added, and one added twice is called twice.
     */
    private final List<EasyEvent> mEvents = new ArrayList<>();

    /**
     * The first child that is neither header nor footer, looked up once by getContent and then
     * kept.
     */
    private View mContent;
    private RecyclerView mRecyclerView;
    private LoadModel mLoadModel = LoadModel.COMMON_MODEL;
    private int mState = IDLE;
    /**
     * True from startLoadMore until loadMoreComplete, loadMoreFail or loadNothing. While it is
     * true, no second load-more and no new pull can start.
     */
    private boolean mLoading;
    /** How far the content is pulled down, in px. */
    private int mOffset;
    /**
     * mDownY marks where the gesture began and is compared with the slop. mLastY is the last y
     * already added to mOffset.
     */
    private float mDownY;
    private float mLastY;

    /**
     * Posted by endLoadMoreWith. Every change of the footer removes it first, so a hide left over
     * from an earlier message cannot hide a newer one.
     */
    private final Runnable mHideFooter = new Runnable() {
        @Override
        public void run() {
            mFooter.setVisibility(GONE);
        }
    };

    /**
     * Fires only when the content scrolled down (dy > 0) and can scroll no further. startLoadMore
     * then checks mode and state.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Header and footer are added here, before any children from a layout file, which the inflater
     * adds after construction. getContent skips both, whatever their index.
     */
    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (56 * density);
        mHeader = createBar(context);
        mFooter = createBar(context);
        mFooter.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        mFooter.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
        // Without this flag getChildDrawingOrder is not consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    /** The footer is drawn last, over the bottom of the content. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // With children header, footer, content (count 3), draw order is i=0 to 0, i=1 to 2, i=2
        // to 1, so the footer moves to the end and the others keep their order.
        int footer = indexOfChild(mFooter);
        if (footer < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return footer;
        }
        return i < footer ? i : i + 1;
    }

    /**
     * Shared look for header and footer. Their height comes from the LayoutParams given in the
     * constructor.
     */
    private static TextView createBar(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        return view;
    }

    /**
     * Checked only when a load-more would start, so switching to NONE does not end a load already
     * running.
     */
    public void setLoadMoreModel(LoadModel model) {
        mLoadModel = model;
    }

    public void addEasyEvent(EasyEvent event) {
        mEvents.add(event);
    }

    /** Ends a refresh (or a pull) and puts the content back at the top. */
    public void refreshComplete() {
        // The state is set to IDLE before setOffset, so setOffset leaves the header text alone,
        // since it only rewrites the text while PULLING.
        mState = IDLE;
        setOffset(0);
    }

    public void loadMoreComplete() {
        mLoading = false;
        // Cancels a pending hide from an earlier failure, though the footer is hidden at once
        // anyway.
        removeCallbacks(mHideFooter);
        mFooter.setVisibility(GONE);
    }

    /** Ends a load-more that failed; the next one may try again. */
    public void loadMoreFail() {
        endLoadMoreWith("加载失败");
    }

    /** Ends a load-more that found nothing; the next one may try again. */
    public void loadNothing() {
        endLoadMoreWith("没有更多数据了");
    }

    /**
     * Shows the text for FOOTER_HINT_MS. Removing the pending hide first restarts the full second
     * when a second message arrives within it.
     */
    private void endLoadMoreWith(String text) {
        mLoading = false;
        mFooter.setText(text);
        mFooter.setVisibility(VISIBLE);
        removeCallbacks(mHideFooter);
        postDelayed(mHideFooter, FOOTER_HINT_MS);
    }

    /**
     * Runs lazily from measure, layout and touch. Once mContent is set, the scroll listener is
     * never added again. With no content child, it returns null and searches again on the next
     * call.
     */
    private View getContent() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeader && child != mFooter) {
                    mContent = child;
                    break;
                }
            }
            mRecyclerView = findRecyclerView(mContent);
            if (mRecyclerView != null) {
                mRecyclerView.addOnScrollListener(mScrollListener);
            }
        }
        return mContent;
    }

    /**
     * Depth-first search in child order: the view itself, then each child's subtree, and the first
     * RecyclerView found wins.
     */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view that scrolls: the RecyclerView if there is one, else the content itself. */
    private View getScrollTarget() {
        // getContent is called first because it is what fills mRecyclerView.
        View content = getContent();
        return mRecyclerView != null ? mRecyclerView : content;
    }

    private void startLoadMore() {
        // Load-more needs COMMON_MODEL, no load already running, and no pull or refresh in
        // progress.
        if (mLoadModel != LoadModel.COMMON_MODEL || mLoading || mState != IDLE) {
            return;
        }
        mLoading = true;
        removeCallbacks(mHideFooter);
        mFooter.setText("正在加载...");
        mFooter.setVisibility(VISIBLE);
        // Listeners are called on a copy, so one can add listeners during the call without
        // breaking the loop.
        for (EasyEvent event : new ArrayList<>(mEvents)) {
            event.onLoadMore();
        }
    }

    private void startRefresh() {
        // REFRESHING is set before setOffset, so the refresh text is not replaced by a pull text.
        // The offset snaps to exactly the header height, so the whole header shows.
        mState = REFRESHING;
        mHeader.setText("正在刷新...");
        setOffset(mHeaderHeight);
        for (EasyEvent event : new ArrayList<>(mEvents)) {
            event.onRefreshing();
        }
    }

    /**
     * onLayout reads mOffset, so requestLayout is what actually moves the content and header.
     */
    private void setOffset(int offset) {
        mOffset = offset;
        if (mState == PULLING) {
            // The text switches at the same offset, mHeaderHeight, that onTouchEvent uses to
            // decide on refresh.
            mHeader.setText(offset >= mHeaderHeight ? "释放立即刷新" : "下拉刷新");
        }
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the content wraps a RecyclerView, scroll checks go to the RecyclerView, not to the
        // wrapper.
        View target = getScrollTarget();
        if (target == null || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is never intercepted, so the child still receives it and can scroll or
                // click.
                mDownY = ev.getY();
                mLastY = mDownY;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A pull starts only after a downward drag beyond the slop, with nothing running,
                // while the target is at its top. Setting mLastY to the current y starts the
                // offset from zero instead of jumping by the slop.
                if (dy > mTouchSlop && mState == IDLE && !mLoading && !target.canScrollVertically(-1)) {
                    mState = PULLING;
                    mLastY = ev.getY();
                    return true;
                }
                // An upward drag beyond the slop while the target cannot scroll down starts
                // load-more. This also covers lists too short to scroll, where onScrolled never
                // reports dy > 0.
                if (dy < -mTouchSlop && !target.canScrollVertically(1)) {
                    startLoadMore();
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events arrive here after an interception, or when no child consumed the DOWN. Returning
        // true keeps the gesture coming here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                return true;
            case MotionEvent.ACTION_MOVE:
                // When no child took the DOWN, a pull can start here, with the same slop and state
                // checks as the interception path.
                if (mState == IDLE && !mLoading && event.getY() - mDownY > mTouchSlop) {
                    mState = PULLING;
                    mLastY = event.getY();
                }
                if (mState == PULLING) {
                    // Half of the finger travel, so the pull feels heavy.
                    int offset = mOffset + (int) ((event.getY() - mLastY) / 2);
                    mLastY = event.getY();
                    // The offset is clamped to 0 .. getHeight()/2. On a 1200 px layout the header
                    // can be pulled at most 600 px.
                    setOffset(Math.max(0, Math.min(offset, getHeight() / 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULLING) {
                    // Only ACTION_UP past the header height refreshes. A CANCEL, or a release
                    // short of the header, resets to IDLE and offset 0.
                    if (mOffset >= mHeaderHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        mState = IDLE;
                        setOffset(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout takes the size its parent offers. The content is then sized to fill it
        // exactly.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        View content = getContent();
        if (content != null) {
            // The content keeps the full height even when pulled down, so its lower part then sits
            // below the layout's bottom edge.
            content.measure(w, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        mHeader.measure(w, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        // The footer height is the one set in the constructor, 44 dp.
        mFooter.measure(w, MeasureSpec.makeMeasureSpec(mFooter.getLayoutParams().height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getContent();
        if (content != null) {
            // Content and header shift together by mOffset. At offset 0 the header lies just above
            // the top edge.
            content.layout(0, mOffset, width, mOffset + height);
        }
        mHeader.layout(0, mOffset - mHeaderHeight, width, mOffset);
        // The footer stays at the bottom edge whatever the offset, and is drawn last over the
        // content.
        mFooter.layout(0, height - mFooter.getMeasuredHeight(), width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending footer hide so it does not run after the view leaves the window.
        removeCallbacks(mHideFooter);
        super.onDetachedFromWindow();
    }

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }
}
