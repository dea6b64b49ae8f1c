/*
 * Base activity that declares three setup hooks for subclasses and offers keyboard hiding and
 * short toasts.
 */
package com.neusoft.ihrss.shandong.linyi.core.ui.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Activity基类：子类按 initView → initData → initEvent 初始化
 */
public abstract class SiActivity extends AppCompatActivity {

    /**
     * These hooks are not called here; SiTitleActivity calls them from onCreate.
     */
    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /**
     * 隐藏软键盘
     */
    public void hideInputMethod() {
        // When nothing has focus, the decor view still supplies the window token the input manager
        // needs.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
