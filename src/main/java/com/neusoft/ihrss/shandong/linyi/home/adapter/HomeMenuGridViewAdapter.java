/*
 * Adapter for one page of a paged grid menu. It exposes the slice of the shared list that starts
 * at pageIndex * pageSize, holding at most pageSize entries, so each page gets its own adapter
 * over the same list. bindEntry is shared with HomeEntryGridViewAdapter. It fills in the icon and
 * title and sends clicks to HomeActivity.executeFunc. A model whose title is null is drawn blank
 * and cannot be clicked.
 */
package com.neusoft.ihrss.shandong.linyi.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.home.HomeActivity;
import com.neusoft.ihrss.shandong.linyi.home.data.MainEntryModel;

import java.util.List;

/**
 * 首页功能菜单的一页：显示第pageIndex页的pageSize个功能，空白补位项不显示也不响应点击
 */
public class HomeMenuGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<MainEntryModel> list;
    private final int pageIndex;
    private final int pageSize;

    public HomeMenuGridViewAdapter(Context context, List<MainEntryModel> list, int pageIndex, int pageSize) {
        this.context = context;
        this.list = list;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // Example with 10 entries and pageSize 8: page 0 gives min(8, 10) = 8, page 1 gives min(8,
        // 2) = 2, and page 2 gives max(0, -6) = 0, so a page past the end is empty instead of
        // negative.
        return Math.max(0, Math.min(pageSize, list.size() - pageIndex * pageSize));
    }

    @Override
    public MainEntryModel getItem(int position) {
        // Converts the grid position to an index in the shared list; with pageSize 8, position 1
        // on page 1 reads list index 9.
        return list.get(pageIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute index in the shared list, so ids stay unique across pages.
        return pageIndex * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_home_menu_item, parent, false);
        }
        bindEntry(context, convertView, getItem(position));
        return convertView;
    }

    /**
     * 图标、标题和点击：点击交给HomeActivity.executeFunc执行
     */
    static void bindEntry(final Context context, View view, final MainEntryModel model) {
        ImageView imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
        TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        // A null title marks a filler entry. A recycled cell may still carry an earlier entry's
        // icon, text and listener, so all three are cleared here and the cell is made unclickable.
        if (model.getTitle() == null) {
            imageViewIcon.setImageDrawable(null);
            textViewTitle.setText(null);
            view.setOnClickListener(null);
            view.setClickable(false);
            return;
        }
        imageViewIcon.setImageResource(model.getIconResId());
        textViewTitle.setText(model.getTitle());
        // The listener casts context to HomeActivity, so any adapter using bindEntry must be built
        // with a HomeActivity context, or a click throws ClassCastException.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) context).executeFunc(model.getEventType(), model.getEventContent(), model.getTitle());
            }
        });
    }
}
