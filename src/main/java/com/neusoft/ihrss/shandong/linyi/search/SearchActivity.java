/*
 * Keyword search screen: onCreate sets the layout, finds the field and button, builds the title
 * bar, and wires the button. A tap hides the keyboard and opens BaseDepartmentActivity with the
 * trimmed keyword. An empty field sends an empty string.
 */
package com.neusoft.ihrss.shandong.linyi.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.department.BaseDepartmentActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * 查询：输入关键字，查询名称相近的科室
 */
public class SearchActivity extends SiActivity {

    private EditText editTextKeyword;

    private Button buttonSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The order matters, because initEvent uses the button that initView found.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextKeyword = (EditText) findViewById(R.id.editTextKeyword);
        buttonSearch = (Button) findViewById(R.id.buttonSearch);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow takes the same path as the system back key.
                onBackPressed();
            }
        }, getString(R.string.search_title));
    }

    @Override
    protected void initEvent() {
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, BaseDepartmentActivity.class);
                // trim drops outer spaces only; for example, "  heart " is sent as "heart", and
                // inner spaces are kept.
                intent.putExtra(BaseDepartmentActivity.INTENT_KEY_KEYWORDS, editTextKeyword.getText().toString().trim());
                startActivity(intent);
            }
        });
    }
}
