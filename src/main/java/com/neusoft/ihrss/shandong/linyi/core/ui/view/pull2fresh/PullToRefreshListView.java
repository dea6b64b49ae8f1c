/*
 * Puts a ListView in the pull wrapper and inserts the header and footer LoadingLayouts as the
 * list's own first and last rows, so they scroll with the items; both readiness checks read the
 * list's visible positions and child edges.
 */
package com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView。刷新提示是列表的一个表头行，所以列表中的行号比数据下标多1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not selectable and carrying no data, so these rows are not treated as clickable items.
        mRefreshableView.addHeaderView(mHeaderLayout, null, false);
        mRefreshableView.addFooterView(mFooterLayout, null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The attributes belong to the wrapper, so the inner list drops the id it would otherwise
        // take from them.
        listView.setId(View.NO_ID);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Position 0 is the header row; a pull starts only when that row's top is not above the
        // top padding, or the list has no children yet.
        return mRefreshableView.getFirstVisiblePosition() == 0
                && (mRefreshableView.getChildCount() == 0 || mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        int count = mRefreshableView.getCount();
        int childCount = mRefreshableView.getChildCount();
        if (count == 0 || childCount == 0) {
            return true;
        }
        return mRefreshableView.getLastVisiblePosition() == count - 1
                && mRefreshableView.getChildAt(childCount - 1).getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        mRefreshableView.setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
