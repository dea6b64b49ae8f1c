/*
 * Grid adapter that shows every MainEntryModel in the given list, one cell each, with no paging. A
 * cell is inflated from view_home_entry_item only when no recycled view is passed in. Binding goes
 * through HomeMenuGridViewAdapter.bindEntry, so icons, titles, blank placeholders and click
 * dispatch behave the same as in the paged home menu.
 */
package com.neusoft.ihrss.shandong.linyi.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.home.data.MainEntryModel;

import java.util.List;

/**
 * 首页社保卡服务面板
 */
public class HomeEntryGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<MainEntryModel> list;

    public HomeEntryGridViewAdapter(Context context, List<MainEntryModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MainEntryModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The whole list is shown, so the position is also a unique id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_home_entry_item, parent, false);
        }
        HomeMenuGridViewAdapter.bindEntry(context, convertView, getItem(position));
        return convertView;
    }
}
