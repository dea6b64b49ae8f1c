/*
 * Text-only header for a swipe-to-load layout: one trigger height tall, with the library's trigger
 * callbacks switching its prompt between pull, release and refreshing. An attached Toolbar is
 * hidden from onPrepare until onReset.
 */
package com.neusoft.ihrss.shandong.linyi.core.ui.view.swipetoload.header;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.neusoft.ihrss.shandong.linyi.R;

/**
 * 首页下拉刷新的头部：显示刷新状态，下拉期间隐藏覆盖在页面上的标题栏
 */
public class TwitterRefreshHeaderView extends TextView implements SwipeTrigger, SwipeRefreshTrigger {

    private final int triggerOffset;
    private Toolbar titleView;

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same dimension as the pull2fresh threshold, used both as this view's height and as the
        // release point in onMove.
        triggerOffset = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_height);
        setGravity(Gravity.CENTER);
        setHeight(triggerOffset);
        setTextColor(getResources().getColor(R.color.gray_orginal));
    }

    /**
     * @param titleView 下拉时隐藏、复位后显示的标题栏
     */
    public void setTitleView(Toolbar titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onPrepare() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMove(int y) {
        // With triggerOffset 120, y 119 shows the pull prompt and y 120 the release prompt.
        setText(y >= triggerOffset ? R.string.pulltorefresh_release : R.string.pulltorefresh_pull_down);
    }

    @Override
    public void onRelease() {
        setText(R.string.pulltorefresh_refreshing);
    }

    @Override
    public void onRefresh() {
        setText(R.string.pulltorefresh_refreshing);
    }

    @Override
    public void onComplete() {
        setText(null);
    }

    @Override
    public void onReset() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
