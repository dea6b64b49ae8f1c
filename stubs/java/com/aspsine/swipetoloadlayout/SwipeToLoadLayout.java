/*
 * Unlike the library, which scrolls the content to and from the header or footer over a set
 * duration, this stub has no animation. Both a finished pull and setRefreshing or setLoadingMore
 * move the content at once, through setOffset and requestLayout.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the aspsine swipetoloadlayout library (no registry serves it). Its children are found by the
 * ids swipe_target (the scrolling content), and, when present, swipe_refresh_header above it and
 * swipe_load_more_footer below it; the app declares these ids. Pulling the content down from its top (or up
 * from its bottom) past the header's (footer's) height, or 64dp without one, and letting go starts a refresh
 * (load-more); the header or footer is driven through {@link SwipeTrigger} and {@link SwipeRefreshTrigger} /
 * {@link SwipeLoadMoreTrigger} when it implements them.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /** Content movement per finger movement. */
    private static final float DRAG_RATE = 0.5f;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private final int mDefaultDistance;
    private float mDownY;
    /** 1 while pulled down, -1 while pulled up, 0 otherwise. */
    private int mDragDirection;
    /** How far the content is moved: positive down (refresh), negative up (load more). */
    private int mOffset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTargetView = findChild("swipe_target");
        mHeaderView = findChild("swipe_refresh_header");
        mFooterView = findChild("swipe_load_more_footer");
    }

    private View findChild(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /** true shows the header and calls the refresh listener; false puts the content back. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            start(mHeaderView, distance(mHeaderView));
            if (mHeaderView instanceof SwipeRefreshTrigger) {
                ((SwipeRefreshTrigger) mHeaderView).onRefresh();
            }
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        } else {
            complete(mHeaderView);
        }
    }

    /** true shows the footer and calls the load-more listener; false puts the content back. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore) {
            return;
        }
        mLoadingMore = loadingMore;
        if (loadingMore) {
            start(mFooterView, -distance(mFooterView));
            if (mFooterView instanceof SwipeLoadMoreTrigger) {
                ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
            }
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        } else {
            complete(mFooterView);
        }
    }

    private void start(View trigger, int offset) {
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onRelease();
        }
        setOffset(offset);
    }

    private void complete(View trigger) {
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onComplete();
        }
        reset(trigger);
    }

    private void reset(View trigger) {
        setOffset(0);
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onReset();
        }
    }

    private int distance(View trigger) {
        return trigger != null && trigger.getMeasuredHeight() > 0 ? trigger.getMeasuredHeight() : mDefaultDistance;
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTargetView != null) {
            mTargetView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mFooterView != null) {
            measureChild(mFooterView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mTargetView != null) {
            mTargetView.layout(0, mOffset, width, height + mOffset);
        }
        if (mHeaderView != null) {
            mHeaderView.layout(0, mOffset - mHeaderView.getMeasuredHeight(), width, mOffset);
        }
        if (mFooterView != null) {
            mFooterView.layout(0, height + mOffset, width, height + mOffset + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mTargetView == null || mRefreshing || mLoadingMore) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mDragDirection = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDragDirection == 0) {
            startDrag(event.getY() - mDownY);
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTargetView == null || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (mDragDirection == 0) {
                    startDrag(dy);
                }
                if (mDragDirection != 0) {
                    int offset = mDragDirection > 0 ? Math.max(0, (int) (dy * DRAG_RATE)) : Math.min(0, (int) (dy * DRAG_RATE));
                    setOffset(offset);
                    View trigger = mDragDirection > 0 ? mHeaderView : mFooterView;
                    if (trigger instanceof SwipeTrigger) {
                        ((SwipeTrigger) trigger).onMove(Math.abs(offset));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = mDragDirection;
                mDragDirection = 0;
                if (direction > 0 && event.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= distance(mHeaderView)) {
                    setRefreshing(true);
                } else if (direction < 0 && event.getActionMasked() == MotionEvent.ACTION_UP && -mOffset >= distance(mFooterView)) {
                    setLoadingMore(true);
                } else if (direction != 0) {
                    reset(direction > 0 ? mHeaderView : mFooterView);
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when the finger has moved past the slop towards an edge the content is at. */
    private void startDrag(float dy) {
        if (dy > mTouchSlop && mRefreshEnabled && !mTargetView.canScrollVertically(-1)) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mLoadMoreEnabled && !mTargetView.canScrollVertically(1)) {
            mDragDirection = -1;
        }
        if (mDragDirection != 0) {
            View trigger = mDragDirection > 0 ? mHeaderView : mFooterView;
            if (trigger instanceof SwipeTrigger) {
                ((SwipeTrigger) trigger).onPrepare();
            }
        }
    }
}
