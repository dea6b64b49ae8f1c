/*
 * Wraps the view made by createRefreshableView in a vertical LinearLayout and turns a vertical
 * drag at the content's top or bottom into a pull. onInterceptTouchEvent picks the header or
 * footer LoadingLayout once the finger passes the touch slop in a direction the Mode allows;
 * onTouchEvent then sizes that layout to half the finger distance and, on release, starts a
 * refresh if it reached full height. A refresh lasts until onRefreshComplete. Header and footer
 * are built here but never added to this layout, so a subclass must place them.
 */
package com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;

/**
 * 下拉刷新 / 上拉加载：包住一个可滚动的View，在其顶部下拉或底部上拉超过一定距离后松开即触发监听
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 允许的拉动方向 */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 刷新提示区的文字 */
    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);
    }

    /** 拉动距离与手指移动距离之比 */
    private static final float FRICTION = 2.0f;

    protected final T mRefreshableView;
    protected final LoadingLayout mHeaderLayout;
    protected final LoadingLayout mFooterLayout;

    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * When false, touches are not intercepted while a refresh runs, so the content scrolls
     * normally and no new pull can start.
     */
    private boolean mScrollingWhileRefreshing = false;
    private boolean mRefreshing = false;
    /**
     * At most one of the two listeners is held, because each setter clears the other field.
     */
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    /**
     * Finger y at ACTION_DOWN; the pull distance is measured from here, so it includes the slop
     * already travelled.
     */
    private float mDownY;
    /** 正在拉动的一端，未拉动时为null */
    private LoadingLayout mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Called from this constructor before any subclass constructor body or field initializer
        // runs, so an override must not rely on its own instance fields.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已滚到顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 内容已滚到底部 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Each call returns a new proxy; a label set through it goes to both header and footer, and
     * null hides it in both.
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }
        };
    }

    /**
     * 数据加载完成：收起刷新提示
     */
    public final void onRefreshComplete() {
        // Collapses both layouts whichever one was refreshing; nothing else returns mRefreshing to
        // false.
        mRefreshing = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || (mRefreshing && !mScrollingWhileRefreshing)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // Positive dy is a downward drag: with a slop of 16, moving 20 px down while the
                // content is at its top picks the header. Once this returns true, onTouchEvent
                // reruns the check only while mPulling is null, so the pick holds for the rest of
                // the gesture.
                if (dy > mTouchSlop && mMode.permitsStart() && isReadyForPullStart()) {
                    mPulling = mHeaderLayout;
                } else if (dy < -mTouchSlop && mMode.permitsEnd() && isReadyForPullEnd()) {
                    mPulling = mFooterLayout;
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the child view and routes the rest of it to
        // onTouchEvent.
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no pull under way the event goes through the intercept checks first; a move that
        // crosses the slop at an edge sets mPulling there and falls through to the switch below.
        if (mPulling == null && !onInterceptTouchEvent(event)) {
            // 列表为空、只显示空白提示时没有子View接住手指：在这里接住按下，移动时再判断是否开始拉动
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Distance from the down point is halved by FRICTION, so a 240 px drag gives the
                // layout 120 px; abs lets the footer grow on upward drags.
                mPulling.setPullDistance(Math.abs(event.getY() - mDownY) / FRICTION);
                return true;
            case MotionEvent.ACTION_UP:
                LoadingLayout pulled = mPulling;
                mPulling = null;
                // Reaching full height starts a refresh; a short pull collapses the layout unless
                // a refresh is already running, in which case it is left as it is.
                if (pulled.isReleaseToRefresh()) {
                    startRefreshing(pulled);
                } else if (!mRefreshing) {
                    pulled.reset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling.reset();
                mPulling = null;
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing(LoadingLayout layout) {
        mRefreshing = true;
        layout.refreshing();
        // Only OnRefreshListener2 tells the directions apart: the header maps to
        // onPullDownToRefresh, the footer to onPullUpToRefresh.
        boolean fromStart = layout == mHeaderLayout;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * 刷新提示：拉动时逐渐展开，松开后显示"正在刷新"，完成后收起
     */
    protected static class LoadingLayout extends LinearLayout {
        private final boolean header;
        private final View content;
        private final TextView textViewState;
        private final TextView textViewLabel;
        /**
         * Full height in pixels: the release-to-refresh threshold and the height kept while
         * refreshing.
         */
        private final int refreshHeight;

        LoadingLayout(Context context, boolean header) {
            super(context);
            this.header = header;
            // Inflating against this parent without attaching gives content layout params, which
            // setContentHeight reads and changes.
            content = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_loading, this, false);
            addView(content);
            textViewState = (TextView) content.findViewById(R.id.textViewPullState);
            textViewLabel = (TextView) content.findViewById(R.id.textViewPullLabel);
            refreshHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_height);
            reset();
        }

        void setPullDistance(float distance) {
            setContentHeight((int) distance);
            textViewState.setText(isReleaseToRefresh() ? R.string.pulltorefresh_release
                    : header ? R.string.pulltorefresh_pull_down : R.string.pulltorefresh_pull_up);
        }

        boolean isReleaseToRefresh() {
            // The content height doubles as the pull state: with refreshHeight 120, a 240 px drag
            // halves to 120 and counts as ready.
            return content.getLayoutParams().height >= refreshHeight;
        }

        void refreshing() {
            setContentHeight(refreshHeight);
            textViewState.setText(R.string.pulltorefresh_refreshing);
        }

        void reset() {
            setContentHeight(0);
        }

        void setLastUpdatedLabel(CharSequence label) {
            textViewLabel.setText(label);
            textViewLabel.setVisibility(label == null ? View.GONE : View.VISIBLE);
        }

        private void setContentHeight(int height) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.height = height;
            content.setLayoutParams(params);
        }
    }
}
