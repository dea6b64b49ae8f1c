/*
 * A list row that inflates a label and a check box into itself and reports the check box's state
 * through Checkable, so a ListView using choice mode can check and uncheck the row.
 */
package com.neusoft.ihrss.shandong.linyi.siquery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;

public class ChoiceListItemView extends LinearLayout implements Checkable {
    private TextView nameTxt;
    private CheckBox selectBtn;

    public ChoiceListItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflating with attachToRoot true makes the layout's views children of this row, so the
        // lookups below find them.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_si_query_more_popup_item, this, true);
        nameTxt = (TextView) view.findViewById(R.id.textView);
        selectBtn = (CheckBox) view.findViewById(R.id.radioCheck);
    }

    public void setName(String name) {
        nameTxt.setText(name);
    }

    @Override
    public boolean isChecked() {
        return selectBtn.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        selectBtn.setChecked(checked);
        // The background also changes: a drawable when checked, transparent otherwise.
        if (checked) {
            selectBtn.setBackgroundResource(R.drawable.ico_secelt);
        }
        else {
            selectBtn.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
