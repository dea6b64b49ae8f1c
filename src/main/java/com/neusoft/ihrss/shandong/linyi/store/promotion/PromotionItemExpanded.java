/*
 * Full promotion row built from the same view_promotion_item layout as PromotionItemCollapsed, but
 * with no line limit on the content. It also takes an optional click listener for the whole
 * inflated view. The constructor stores the title, text and listener before init. init then runs
 * initView, initData and initEvent in that order, because the later two use the views initView
 * finds.
 */
package com.neusoft.ihrss.shandong.linyi.store.promotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;

public class PromotionItemExpanded extends RelativeLayout {

    private Context context                            = null;

    private String title                               = "";
    private String text                                = "";
    /**
     * Optional; passing null leaves the row without a click handler.
     */
    private OnClickListener onClickListener             = null;

    private LayoutInflater inflater                    = null;
    private View mView                                 = null;


    //促销优惠 title
    private TextView textViewTitle                     = null;
    //促销优惠 content
    private TextView textViewContent                   = null;

    public PromotionItemExpanded(Context context, String title, String text, OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.text = text;
        this.onClickListener = onClickListener;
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
        // No parent at inflation, so the XML root's layout_ attributes are dropped and addView
        // gives the child default parameters.
        mView = inflater.inflate(R.layout.view_promotion_item, null);
        if(mView != null) {
            //promotion view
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
        if(onClickListener != null) {
            // The listener is attached to the inflated child rather than to this layout, so it
            // fires for touches within the child's bounds.
            mView.setOnClickListener(onClickListener);
        }
    }

}
