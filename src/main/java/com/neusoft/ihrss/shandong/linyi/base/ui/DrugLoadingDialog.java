/*
 * Loading dialog that is created only through the static factory, which inflates its layout once
 * and keeps the tip text view; showLoading sets the text and then shows it.
 */
package com.neusoft.ihrss.shandong.linyi.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;

/**
 * 加载中对话框
 */
public class DrugLoadingDialog extends Dialog {

    private TextView textViewTip;

    private DrugLoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_loading);
        // Touching outside does not close it, while the back key keeps Dialog's default cancel
        // behaviour.
        setCanceledOnTouchOutside(false);
        textViewTip = (TextView) findViewById(R.id.textViewLoading);
    }

    public static DrugLoadingDialog createProgrssDialog(Context context) {
        return new DrugLoadingDialog(context);
    }

    /**
     * @param tip 提示文字，null时显示默认文字
     */
    public void showLoading(String tip) {
        textViewTip.setText(tip == null ? getContext().getString(R.string.loading_default) : tip);
        show();
    }

    public void hideLoading() {
        dismiss();
    }

    public boolean isShow() {
        return isShowing();
    }
}
