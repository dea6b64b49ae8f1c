/*
 * Month calendar screen for one department. onCreate binds the views, reads hisDeptId from the
 * intent, wires the listeners, and then fetches the displayed month's dates. The left and right
 * arrows move MonthDateView one month and fetch again. Each reply is reduced to day-of-month
 * numbers in selectedList, which mark the grid. Tapping a day sends that date back to the caller
 * as a Calendar under "date" with RESULT_OK, then finishes.
 */
package com.neusoft.ihrss.shandong.linyi.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.calendar.MonthDateView;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;

public class CalendarMoreActivity extends SiActivity {
	/**
	 * Taken from the "hisDeptId" extra, 0 when absent; stays null if there is no intent.
	 */
	private Long				hisDeptId;
	private TextView			textViewDate;
	private ImageView			imageViewLeft;
	private ImageView			imageViewRight;
	private MonthDateView		monthDateView;
	/**
	 * Reused by every fetch and cleared before each refill, so marks from the previous month do
	 * not carry over.
	 */
	private List<Integer>		selectedList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_more);
		
		initView();
		initData();
		initEvent();
		// Must run after initView and initData, because it reads monthDateView and hisDeptId.
		getDays();
	}

	@Override
	protected void initView() {
		imageViewLeft = (ImageView)findViewById(R.id.imageViewLeft);
		imageViewRight = (ImageView)findViewById(R.id.imageViewRight);
		textViewDate = (TextView)findViewById(R.id.textViewDate);
		monthDateView = (MonthDateView)findViewById(R.id.monthDateView);
		monthDateView.setTextView(textViewDate,null);
		selectedList = new ArrayList<Integer>();
	}

	@Override
	protected void initData() {
		getIntentData();
		SiActionBar.getTitleAndBackActionBar(super.getSupportActionBar(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CalendarMoreActivity.this.onBackPressed();
					}
				},CalendarMoreActivity.this.getString(R.string.activity_doctor_list_filter_date_custom));
	}

	@Override
	protected void initEvent() {
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {

				Intent intent = new Intent();
				intent.setClass(CalendarMoreActivity.this, DoctorListNoFilterActivity.class);
				Calendar calendar = Calendar.getInstance();
				// clear() zeroes every field, so the result holds only the chosen year, month and
				// day at midnight rather than the current time of day.
				calendar.clear();
				calendar.set(monthDateView.getmSelYear(), monthDateView.getmSelMonth(), monthDateView.getmSelDay());
				// Calendar is Serializable, so it travels as a Serializable extra.
				intent.putExtra("date", calendar);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		
		imageViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				monthDateView.onLeftClick();
				// Runs after the month changes, so the request uses the newly shown year and
				// month.
				getDays();
			}
		});
		
		imageViewRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthDateView.onRightClick();
				getDays();
			}
		});
	}

	private void getIntentData() {
		Intent intent = super.getIntent();
		if (intent == null) {
			return;
		}
		
		hisDeptId=intent.getLongExtra("hisDeptId", 0);
		}
	
	
	private void getDays() {
		// A new REST proxy is built on each call; if create() yields null the fetch is skipped and
		// the old marks stay.
		DoctorListNoFilterActivity.FetchDoctorUnify fetchdoctor =
				new NRestAdapter<DoctorListNoFilterActivity.FetchDoctorUnify>(this,HttpHelper.loadBaseHttpUrl(this),
						DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
		if (fetchdoctor == null) {
			return;
		}
		
		// The view's month goes straight into Calendar.set, which counts months from zero, so +1
		// gives the one-based month in the URL. For example, March is 2 in the view and 3 in the
		// request.
		fetchdoctor.getDays(hisDeptId, monthDateView.getmSelYear(), monthDateView.getmSelMonth() + 1,
					new NCallback<List<Date>>(this, new TypeReference<List<Date>>() {}) {
						@Override
						public void onSuccess(int statuscode, List<Header> headers, List<Date> response) {
							// A null body leaves the previous marks untouched.
							if (response != null) {
								selectedList.clear();
								for (Date day : response) {
									// Date.getDate() gives the day of the month in the default
									// time zone, so a date on the 15th adds 15.
									selectedList.add(day.getDate());
								}
								
								monthDateView.setDaysHasThingList(selectedList);
							}
						}
						@Override
						public void onFailure(int statusCode,List<Header> headers,int resultCode,String resultMsg, Throwable error) {
							// A toast appears only for result codes -9 to 9 with a non-empty
							// message. Code 10, for example, is only logged.
							if (resultCode > -10 && resultCode < 10 && StrUtil.isNotEmpty(resultMsg)) {
								Toast.makeText(CalendarMoreActivity.this, resultMsg,Toast.LENGTH_LONG).show();
							}
							
							LogUtil.e(CalendarMoreActivity.this,resultMsg);
							// On failure the month is shown with no marked days.
							selectedList.clear();
							monthDateView.setDaysHasThingList(selectedList);
						}
					});
	}
		

}
