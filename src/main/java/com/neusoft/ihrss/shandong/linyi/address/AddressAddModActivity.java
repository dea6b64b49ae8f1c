/*
 * Form screen for adding or editing an address with name, phone, region, map-location label and
 * detail text. The launching intent supplies the operation type and, for an edit, the entity. On
 * submit the fields are validated and copied, together with any picked coordinates, into
 * addressEntity. The entity is then sent to the store service's add or update call, and a
 * successful result is returned to the caller through setResult. The location row opens a search
 * screen with request code 100, and its result fills both the entity and the form. When
 * inSearchProcess is true, the submit button and the keyboard's DONE key only clear the region
 * field's focus.
 */
package com.neusoft.ihrss.shandong.linyi.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.address.AddressManagementActivity.OperaterType;
import com.neusoft.ihrss.shandong.linyi.address.data.Address;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.address.AddressUtils;
import com.neusoft.ihrss.shandong.linyi.function.address.data.AddressEntity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

/**
 * 文件说明：地址管理添加修改处理
 */
public class AddressAddModActivity extends SiActivity {
	// 定位方式
	public final static int LOCAL_CURLOC = 0;	// 当前位置
	public final static int LOCAL_SEARCH_POI = 1;
	public final static int LOCAL_SELECT_POI = 1;
	
	/** 记录输入框是否在搜索POI信息过程中 */
	private boolean inSearchProcess = false;

	// 默认缩放等级
	private static final float DEF_ZOOM_LEVEL = 16;
	
	/**
	 * Form inputs read by assertNull and submitAddress; each is null-checked before use.
	 */
	private EditText editTextName;
	private EditText editTextPhone;
	private EditText editTextRegion;
	private TextView textViewLbsAddr;
	private EditText editTextAddress;

	/**
	 * Tapping this row opens the location search screen.
	 */
	private RelativeLayout imageViewLbsAddr;

	/** 声明地址对象 */
	private AddressEntity addressEntity;
	/** 定位数据对象 */
	private Address address;

	/** 操作类型：添加or修改 */
	private OperaterType type;

	/** 声明转圈圈 */
	private DrugLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_addmod);
		// initView must run first because initData writes into the views, and initEvent attaches
		// listeners to views that must already be found.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		editTextName = (EditText) findViewById(R.id.editTextName);
		editTextPhone = (EditText) findViewById(R.id.editTextPhone);
		editTextRegion = (EditText) findViewById(R.id.editTextRegion);
		textViewLbsAddr =  (TextView) findViewById(R.id.textViewLbsAddr);
		editTextAddress = (EditText) findViewById(R.id.editTextAddress);
		imageViewLbsAddr = (RelativeLayout) findViewById(R.id.layoutLbs);
		// Shared spinner used by both add and update calls and checked by onBackPressed.
		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
	}

	/**
	 * Builds the title from the operation type and wires the action bar: the back button cancels,
	 * and the right button submits. An edit pre-fills every field from the entity; an add
	 * pre-fills the current city and focuses the name field.
	 */
	@Override
	protected void initData() {
		// 赋值界面数据
		getIntentData();
		// 设置标题
		String title = type.equals(OperaterType.update) ?
				getResources().getString(R.string.address_addmod_title_mod) :
				getResources().getString(R.string.address_addmod_title_add);
		// 获取标题Actionbar返回按钮
		SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing by the back button reports RESULT_CANCELED, so the caller gets no
				// entity.
				setResult(RESULT_CANCELED);
				finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 如果在搜索POI信息阶段，仅清除输入框焦点 */
				if(inSearchProcess) {
					// During a POI search, the submit button only ends editing of the region field
					// and sends nothing.
					if(editTextRegion != null) {
						editTextRegion.clearFocus();
					}
					return;
				}
				// 提交地址到服务器端
				submitAddress();
			}
		}, getResources().getString(R.string.address_addmod_submit),
		title);
		/*1.在修改操作时，获取数据后写入文本框
          2.在添加时，获取当前城市写入对应文本框*/
		// 修改操作
		if(type.equals(OperaterType.update)) {
			// For an edit, the region field shows the stored region id string as text.
			if(editTextName != null) {
				editTextName.setText(addressEntity.getName());
			}
			if(editTextPhone != null) {
				editTextPhone.setText(addressEntity.getPhone());
			}
			if(editTextRegion != null) {
				editTextRegion.setText(addressEntity.getRegionid());
			}
			if(textViewLbsAddr != null) {
				textViewLbsAddr.setText(addressEntity.getLbsAddr());
			}
			if(editTextAddress != null) {
				editTextAddress.setText(addressEntity.getAddress());
			}
		}
		// 添加操作
		else {
			if(editTextRegion != null) {
				// The city is written only when CityUtils returns a non-null name; otherwise the
				// region field stays empty for the user to fill in.
				if(CityUtils.getCityName(this) != null) {
					editTextRegion.setText(CityUtils.getCityName(this));
				}
			}
			// 获取焦点
			editTextName.setFocusable(true);
			editTextName.setFocusableInTouchMode(true);
			editTextName.requestFocus();
			//设置editText获取焦点后自动弹出输入框
			//在执行该方法前,先将输入框获得焦点,最后弹出输入框
			final Timer timer = new Timer();
			// The keyboard is toggled 300 ms later on a Timer thread, after the focus request
			// above has taken effect; the timer then ends its thread.
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager =
							(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput shows the keyboard if it is hidden, or hides it if it is
					// already shown.
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					timer.cancel();
				}
			}, 300);		/** 300毫秒后自动执行 */
		}
	}

	@Override
	protected void initEvent() {
		// Passes the current entity to the search screen; request code 100 is the one
		// onActivityResult checks.
		imageViewLbsAddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("AddressEntity",addressEntity);
				intent.setClass(AddressAddModActivity.this,AddressSearchByBaiduActivity.class);
				startActivityForResult(intent,100);
			}
		});
		editTextAddress.setOnEditorActionListener(new TextView.
				OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// DONE on the address field submits directly; returning true consumes the action,
				// while false lets the default handling run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {// 判断是否是"DONE"键  最后一行
					hideInputMethod();
					/** 如果在搜索POI信息阶段，仅清除输入框焦点 */
					if(inSearchProcess) {
						if(editTextRegion != null) {
							editTextRegion.clearFocus();
						}
						return false;
					}
					// 提交地址到服务器端
					submitAddress();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void finish() {
		// Hides the keyboard before every close, including the closes made by the callbacks and
		// the back button.
		hideInputMethod();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// 如果转圈圈存在，点击Back键隐藏转圈圈
		if(loadingDialog != null && loadingDialog.isShow()) {
			// The first Back press only dismisses the spinner; the request itself is not
			// cancelled, so its callback can still finish the screen.
			loadingDialog.hideLoading();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 方法说明：获取从Intent传递过来的数据
	 */
	private void getIntentData() {
		// The type comes from the "OperaterType" extra; an update also needs an "AddressEntity"
		// extra, while an add starts from a new empty entity.
		Intent intent = getIntent();
		// 判断无法获得Intent 则返回取消操作
		if(intent == null) {
			setResult(RESULT_CANCELED);
			finish();
		}
		// 获得数据
		type = (OperaterType)intent.getSerializableExtra("OperaterType");
		if(type.equals(OperaterType.update)) {
			addressEntity = (AddressEntity)
					intent.getSerializableExtra("AddressEntity");
		} else {
			addressEntity = new AddressEntity();
		}
	}

	/**
	 * 方法说明：判断输入不能为空
	 * 返回值： 布尔值
	 */
	private boolean assertNull() {
		// 每一个文本框不为空 否则为OK
		if((editTextName != null && editTextName.getText().toString().trim().isEmpty()) ||
				(editTextPhone != null && editTextPhone.getText().toString().trim().isEmpty()) ||
				(editTextRegion != null && editTextRegion.getText().toString().trim().isEmpty()) ||
				(editTextAddress != null && editTextAddress.getText().toString().trim().isEmpty())) {
			// Any of the four text fields that is empty after trimming fails the check; for
			// example, a name of "  " shows the empty-data toast and blocks submission.
			Toast.makeText(this, getResources().getString(R.string.address_data_empty),
					Toast.LENGTH_LONG).show();
			return false;
		}
		// The map-location label is checked only after the text fields pass, and it has its own
		// message.
		if((textViewLbsAddr != null && textViewLbsAddr.getText().toString().trim().isEmpty())){
			Toast.makeText(this, getResources().getString(R.string.address_data_lbs_empty),
					Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	/**
	 * 方法说明：读取输入框写入到addressEntity上，然后提交到服务器端
	 */
	private void submitAddress() {
		// 判断输入为空则不处理 返回
		if(!assertNull()) {
			return;
		}
		// 读取输入框的信息，读入addressEntity
		if(editTextName != null) {
			addressEntity.setName(editTextName.getText().toString().trim());
		}
		if(editTextPhone != null) {
			addressEntity.setPhone(editTextPhone.getText().toString().trim());
		}
		if(editTextRegion != null) {
			addressEntity.setRegionid(editTextRegion.getText().toString().trim());
		}
		if(textViewLbsAddr != null) {
			addressEntity.setLbsAddr(textViewLbsAddr.getText().toString().trim());
		}
		if(editTextAddress != null) {
			addressEntity.setAddress(editTextAddress.getText().toString().trim());
		}
		// Coordinates from a picked location are applied only when non-empty, so an edit without a
		// new pick keeps the entity's existing lat and lng.
		if(address !=null ){
			if(StrUtil.isNotEmpty(address.getLat())){
				addressEntity.setLat(address.getLat());
			}
			if(StrUtil.isNotEmpty(address.getLng())){
				addressEntity.setLng(address.getLng());
			}
		}
		// 根据操作类型 分别调用更新和添加
		if(type.equals(OperaterType.update)) {
			// The type read from the intent decides whether an update or an add request is sent.
			updateAddress();
		} else {
			addAddress();
		}
	}

	/**
	 * 方法说明：调用添加地址服务
	 */
	private void addAddress() {
		//Cookie存储
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		//创建AddressOperation
		AddressManagementActivity.AddressOperation operation =  new NRestAdapter<AddressManagementActivity.
				AddressOperation>(this, HttpHelper.loadStoreHttpUrl(this),
				AddressManagementActivity.AddressOperation.class)
				.setCookie(cookieStore).create();
		// 判断不无法生成则返回
		if(operation == null) {
			// If the client cannot be created, nothing is shown and the form stays open.
			return;
		}
		// 判断loadingDialog
		if(loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		// 添加地址
		operation.addToList(OperaterType.add, addressEntity,
				new NCallback<AddressEntity>(AddressAddModActivity.
						this, AddressEntity.class) {
					@Override
					public void onSuccess(int resCode,  List<Header> headers, AddressEntity addedEntity) {
						// 调用成功
						//loadingDialog
						if(loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
						// bundle封装、intent返回addedEntity对象
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The caller reads the server-returned entity under the "AddEntity" key.
						bundle.putSerializable("AddEntity", addedEntity);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onFailure(int statusCode, List<Header> headers,  int errorCode,
										  String errMsg,
										  Throwable localThrowable) {
						// 调用失败
						if(errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errMsg)) {
							// The same -9 to 9 code range as elsewhere decides whether the server
							// message is shown; the spinner is hidden in every case, and the form
							// stays open.
							Toast.makeText(AddressAddModActivity.this, errMsg, Toast.LENGTH_LONG).show();
						}
						// 输出调试信息
						LogUtil.e(AddressAddModActivity.class, errMsg);
						// loadingDialog
						if(loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
	}

	/**
	 * 方法说明：调用更新地址服务
	 */
	private void updateAddress() {
		// Cookie存储
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		//创建AddressOperation
		AddressManagementActivity.AddressOperation operation =  new NRestAdapter<AddressManagementActivity.
				AddressOperation>(this, HttpHelper.loadStoreHttpUrl(this),
				AddressManagementActivity.AddressOperation.class)
				.setCookie(cookieStore).create();
		// 判断不无法生成则返回
		if(operation == null) {
			return;
		}
		// 判断loadingDialog
		if(loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		// 调用
		operation.delModList(OperaterType.update, addressEntity,
				new NCallback<String>(AddressAddModActivity.this, String.class) {
					@Override
					public void onSuccess(int resCode,  List<Header> headers, String result) {
						// 调用成功
						//loadingDialog
						if(loadingDialog != null && loadingDialog.isShow()) {
							// After the spinner is hidden, only a result of exactly "OK" saves and
							// closes; any other string leaves the form open with no message.
							loadingDialog.hideLoading();
						}
						// 如果服务器成功，则更新本地地址信息
						if(result.equals("OK")) {
								// 如果是sharedpreference中的地址更新，则更新此
								if(AddressUtils.hasSelectedAddress(AddressAddModActivity.this) &&
										AddressUtils.getAddress(AddressAddModActivity.this).
												getAid().equals(addressEntity.getAid())) {
									// The locally saved selected address is overwritten only when
									// it is the one being edited, matched by aid.
									AddressUtils.saveAddress(AddressAddModActivity.this, addressEntity);
								}
								// bundle封装、intent返回addressEntity对象
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// The caller reads the edited entity, not a server copy, under the
								// "UpdateEntity" key.
								bundle.putSerializable("UpdateEntity", addressEntity);
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
						}
					}

					@Override
					public void onFailure(int statusCode, List<Header> headers,  int errorCode,  String
							errMsg,
										  Throwable localThrowable) {
						// 调用失败
						if(errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errMsg)) {
							Toast.makeText(AddressAddModActivity.this, errMsg, Toast.LENGTH_LONG).show();
						}
						// 输出调试信息
						LogUtil.e(AddressAddModActivity.class, errMsg);
						// loadingDialog
						if(loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request 100 returning RESULT_ADDRESS is handled. The picked city, name and detail
		// overwrite both the entity and the form fields, and the address is kept so submitAddress
		// can apply its coordinates again.
		if (requestCode == 100 && resultCode == AddressSearchByBaiduActivity.RESULT_ADDRESS) {
			address = (Address)intent.getSerializableExtra("address");

			addressEntity.setRegionid(address.getCity());
			addressEntity.setLbsAddr(address.getName());
			addressEntity.setAddress(address.getDetail());
			if(StrUtil.isNotEmpty(address.getLat())){
				addressEntity.setLat(address.getLat());
			}

			if(StrUtil.isNotEmpty(address.getLng())){
				addressEntity.setLng(address.getLng());
			}

			editTextRegion.setText(address.getCity());
			textViewLbsAddr.setText(address.getName());
			editTextAddress.setText(address.getDetail());
		}
		// Every result is still passed to the superclass, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
