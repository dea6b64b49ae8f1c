/*
 * Renders each date in the list as one grid cell that shows a weekday name and the month and day.
 * The cell whose position equals selectItem gets the main colour as background with white text,
 * and every other cell gets a transparent background with dark text. setSelectItem only stores the
 * position, so a new highlight appears the next time getView binds each cell.
 */
package com.neusoft.ihrss.shandong.linyi.function.doctor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 可预约日期的格子适配器：每格显示星期与日期，选中的一格突出显示
 */
public class DoctorScheduleGridAdapter extends BaseListAdapter<Date> {

    private Activity activity;

    // 周日至周六
    private String[] weekdays;

    /**
     * A single formatter is reused for every cell; for example, 5 March formats as "03-05".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

    // 选中的格子，-1为不选中
    private int selectItem = -1;

    public DoctorScheduleGridAdapter(Activity activity, List<Date> list) {
        super(activity, list);
        this.activity = activity;
        // getView indexes this array with DAY_OF_WEEK - 1, so it must hold seven names starting
        // with Sunday.
        this.weekdays = activity.getResources().getStringArray(R.array.doctor_schedule_weekdays);
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_doctor_schedule_item, parent, false);
        }
        TextView textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getItem(position));
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and subtracting 1 gives an
        // index from 0 to 6. A Monday gives 2, which reads weekdays[1], so the text is that name,
        // a line break, then for example "03-05".
        textViewDate.setText(weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1] + "\n" + dateFormat.format(calendar.getTime()));
        // Both branches set both colours because convertView may be a recycled cell, and without
        // the else branch a reused cell would keep an old highlight.
        if (position == selectItem) {
            textViewDate.setBackgroundColor(activity.getResources().getColor(R.color.color_main));
            textViewDate.setTextColor(activity.getResources().getColor(android.R.color.white));
        } else {
            textViewDate.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            textViewDate.setTextColor(activity.getResources().getColor(R.color.text_dark));
        }
        return convertView;
    }
}
