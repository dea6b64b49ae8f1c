/*
 * One-line promotion row. The constructor stores the title and text, then init inflates
 * view_promotion_item, fills its two TextViews and cuts the content to a single line ending in an
 * ellipsis. initData and initEvent use the TextViews that initView finds, so initView has to run
 * first.
 */
package com.neusoft.ihrss.shandong.linyi.store.promotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;

public class PromotionItemCollapsed extends RelativeLayout {

    private Context context                            = null;

    private String title                               = "";
    private String text                                = "";

    private LayoutInflater inflater                    = null;
    private View mView                                 = null;

    // 促销优惠 title
    private TextView textViewTitle                     = null;
    // 促销优惠 content
    private TextView textViewContent                   = null;

    public PromotionItemCollapsed(Context context, String title, String text) {
        super(context);
        this.context = context;
        // Both strings must be set before init runs, because initData reads them.
        this.title = title;
        this.text = text;
        init();
    }

    private void init() {
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the XML root's layout_ attributes are dropped, and addView
        // then gives it default parameters as this layout's only child.
        mView = inflater.inflate(R.layout.view_promotion_item, null);
        if (mView != null) {
            // promotion view
            textViewTitle = (TextView) mView.findViewById(R.id.textViewTitle);
            textViewContent = (TextView) mView.findViewById(R.id.textViewContent);

            this.addView(mView);
        }
    }

    private void initData() {
        textViewTitle.setText(title);
        textViewContent.setText(text);
    }

    private void initEvent() {
        // Only the content is limited; the title keeps its normal wrapping.
        textViewContent.setSingleLine();
        textViewContent.setEllipsize(TextUtils.TruncateAt.END);
    }

}
