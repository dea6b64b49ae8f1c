/*
 * Shows the order number, name and amount from the launching Intent, then returns to the screen
 * that started the payment. The OK button, the action bar back button and the system back all
 * route through onBackPressed. onCreate runs initView, initData and initEvent in that order, so
 * the views are found before values are set on them.
 */
package com.neusoft.ihrss.shandong.linyi.payment.medicare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.home.HomeActivity;

public class PayResultActivity extends SiActivity {

	private TextView textViewTn;
	private TextView textViewName;
	private TextView textViewTotal;
	private Button buttonOk;

	private String tn;
	private String orderName;
	private String orderAmt;

	/**
	 * Screen to return to, read from the "activity" extra; null falls back to HomeActivity.
	 */
	private Class fromActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_result);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		textViewTn = (TextView)findViewById(R.id.textViewTn);
		textViewName = (TextView)findViewById(R.id.textViewName);
		textViewTotal = (TextView)findViewById(R.id.textViewTotal);
		buttonOk = (Button)findViewById(R.id.buttonOk);
	}

	@Override
	protected void initData() {
		getIntentData();
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, getResources().getString(R.string.activity_payresult_title));
		textViewTn.setText(tn);
		textViewName.setText(orderName);
		textViewTotal.setText(orderAmt);
	}

	@Override
	protected void initEvent() {
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Starts the target before the default back handling finishes this screen.
		processCompletion();
		super.onBackPressed();
	}

	/**
	 * 获取页面Intent传递信息
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// Without an Intent all fields stay null, so the text views stay empty and leaving goes to
		// HomeActivity.
		if (intent == null) {
			return;
		}
		tn = intent.getStringExtra("tn");
		orderName = intent.getStringExtra("orderName");
		orderAmt = intent.getStringExtra("orderAmt");
		fromActivity = (Class) intent.getSerializableExtra("activity");

		// Only a missing amount shows the error toast; a missing tn or name just leaves that field
		// blank, and the page is shown either way.
		if (orderAmt == null) {
			showErrorView();
		}
	}

	private void showErrorView() {
		Toast.makeText(this, getResources().getString(R.string.activity_order_result_error), Toast.LENGTH_LONG).show();
	}

	private void processCompletion() {
		if (fromActivity == null) {
			fromActivity = HomeActivity.class;
		}
		Intent intent = new Intent();
		// With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, every activity above
		// it, this one included, is closed.
		intent.setClass(this, fromActivity);
		// 清除目标Activity之上的页面
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
