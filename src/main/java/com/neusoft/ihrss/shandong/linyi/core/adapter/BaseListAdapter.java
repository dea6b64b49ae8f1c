/*
 * Abstract list adapter that holds the caller's list by reference, plus a layout inflater for
 * subclasses' getView; changes made to that list appear after notifyDataSetChanged.
 */
package com.neusoft.ihrss.shandong.linyi.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表（同一实例，可直接修改后刷新）
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final List<T> list;
    private final LayoutInflater mInflater;

    public BaseListAdapter(Context context, List<T> list) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    public List<T> getList() {
        return list;
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }
}
