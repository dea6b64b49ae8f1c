/*
 * Shows a person's name, masked ID number and insurance type, hosts one authentication fragment in
 * the frame, and sends that person's authentication to the server. onCreate reads the person, a
 * read-only flag and a direct-select flag from the intent. It then either shows the stored type as
 * plain text or fixes the type to the self-pay code, and updateOrgView loads the fragment by
 * reflection and hands it this activity. Every request method shows the shared loading dialog, and
 * a success also updates the person records saved on the device. It then either opens the card
 * screen by an intent action or returns the updated person as the result, and finishes.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.PasswordUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StringUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthExtra;
import com.neusoft.ihrss.shandong.linyi.function.account.data.SITypeEntity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiToolBar;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonRelation;
import com.neusoft.ihrss.shandong.linyi.insurance.data.SiCardInfo;
import com.neusoft.ihrss.shandong.linyi.insurance.fragment.InsuranceAuth320400001Fragment;
import com.neusoft.ihrss.shandong.linyi.insurance.fragment.InsuranceAuth320400001FragmentBank;
import com.neusoft.ihrss.shandong.linyi.insurance.fragment.InsuranceAuth320400001FragmentFace;
import com.neusoft.ihrss.shandong.linyi.insurance.fragment.InsuranceAuthFragment;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.InsuranceUtils;

import java.util.List;

import retrofit.client.Header;

/**
 * 
  * <p>Title: InsuranceAuthInfoActivity.java </p>
  * <p>Description:  保险三期认证页 </p>
 */
public class InsuranceAuthInfoActivity extends SiFragmentActivity {
	
	/** 三期认证 **/
	public static final int REQUEST_CODE_AUTH = 333;
	
	/** 拍照 **/
	private static final int REQUEST_CODE_CAMERA = 0x00;
	
	/** 相册 **/
	private static final int REQUEST_CODE_DCIM = 0x01;
	
	/** 认证方式 **/
	public static final int AUTH_METHOD = 0x01;
	
	// 布局控件
	private TextView editTextOrg;
	
	private TextView textViewName;
	
	private TextView textViewID;
	
	private TextView textViewOrg;
	
	private Toolbar toolbar;
	
	/**
	 * Container that updateOrgView fills with the fragment tagged "AUTH_FRAGMENT"; every later
	 * fragment lookup in this class uses that tag.
	 */
	private FrameLayout layoutFrame;
	
	// 参数对象
	/** 是否只读 **/
	private boolean isReadOnly;
	
	/** 选人直接进人卡 or 修改人卡信息 **/
	private boolean directSelect;
	
	// 事务执行管理器定义
	private FragmentManager fragmentManager;
	
	/** 保持三期人的基础信息 **/
	private PersonInfoEntity personInfo;
	
	/** 保险类别实体类 **/
	private SITypeEntity siTypeEntity;
	
	/**
	 * Built once in initView and shared by every request below: each shows it only when it is not
	 * already showing and hides it only when it is showing, so an overlapping request never shows
	 * it twice.
	 */
	private DrugLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView binds the views that initEvent and updateOrgView use, and
		// initData reads the intent extras that decide the toolbar and the branch below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_auth_info);
		initView();
		initData();
		initEvent();
		// getIntentData calls finish when no person arrives, but finish does not stop onCreate.
		// This return keeps updateOrgView and getSiType from dereferencing a null personInfo.
		if (personInfo == null) {
			return;
		}
		// The read-only path passes null because that branch of updateOrgView reads the type name
		// from personInfo and never touches the entity. The editable path goes through getSiType,
		// which supplies a non-null entity.
		if (isReadOnly) {
			updateOrgView(null);
		} else {
			getSiType();
		}
	}
	
	@Override
	protected void initView() {
		editTextOrg = (TextView) findViewById(R.id.editTextOrg);
		textViewName = (TextView) findViewById(R.id.textViewName);
		textViewID = (TextView) findViewById(R.id.textViewID);
		textViewOrg = (TextView) findViewById(R.id.textViewOrg);
		layoutFrame = (FrameLayout) findViewById(R.id.layoutFrame);
		fragmentManager = getSupportFragmentManager();
		// createProgrssDialog is spelled as the helper declares it.
		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
	}

	@Override
	protected void initData() {
		// Must run first, because isReadOnly chooses between the back-only toolbar and the toolbar
		// with a save button.
		getIntentData();
		if (isReadOnly) {
			toolbar = SiToolBar.getTitleAndBackToolBar(
				(Toolbar) findViewById(R.id.toolbar),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				},
				getString(R.string.insurance_auth_info_title)
			);
		} else {
			// Editable mode: the title is followed by a text button labelled with the save string,
			// and hideSaveButton can later hide that button.
			toolbar = SiToolBar.getTitleAndTextButton(
				(Toolbar) findViewById(R.id.toolbar),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideInputMethod();
						// assertNull returns true only when the input is complete, so a false
						// result stops here before saveAuthInfo runs.
						if (!assertNull()) {
							return;
						}
						saveAuthInfo();
					}
				},
				getString(R.string.insurance_auth_title), 
				getResources().getString(R.string.accinfo_accinfo_save)
			);
		}
	}

	@Override
	protected void initEvent() {
		editTextOrg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(InsuranceAuthInfoActivity.this,
						InsuranceSiTypeListActivity.class);
                // Request code 2 is the literal that onActivityResult matches to read the chosen
                // insurance type.
                startActivityForResult(intent, 2);
			}
		});
	}
	
	/**
	 * <p>Title: getIntentData</p>
	 * <p>Description: 获取入参(是否只读) </p>
	 * @return void
	 */
	private void getIntentData() {
		final Intent intent = getIntent();
		if (intent == null) {
			setResult(RESULT_CANCELED);
            finish();
		}
		// Missing boolean extras default to false, so an intent without them opens an editable
		// page whose success returns a result rather than starting the card screen.
		isReadOnly = intent.getBooleanExtra("ReadOnly", false);
		directSelect = intent.getBooleanExtra("directSelect", false);
		// The person travels as a Serializable extra under "personInfoEntity", the same key this
		// class uses in the fragment arguments and in the result intents.
		personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
		if (null == personInfo) {
			setResult(RESULT_CANCELED);
            finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the type-list screen's OK result is handled; a cancelled pick or any other request
		// code leaves the current type alone.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			SITypeEntity siType = (SITypeEntity) data.getSerializableExtra("SITypeEntity");
			// A type is applied only when it is new or its code differs from the current one. For
			// example, picking the code already shown changes nothing and does not rebuild the
			// fragment; picking another code copies its code and name into personInfo before the
			// view is redrawn.
			if (null != siType && (null == siTypeEntity || !siType.getCode().equals(siTypeEntity.getCode()))) {
				siTypeEntity = siType;
				personInfo.setSiTypeCode(siTypeEntity.getCode());
				personInfo.setSiTypeName(siTypeEntity.getName());
				updateOrgView(siTypeEntity);
			}
		}
	}

	/**
	 * <p>Title: updateOrgView</p>
	 * <p>Description: 更新险种类别显示 </p>
	 * @param siTypeEntity
	 * @return void
	 */
	private void updateOrgView(SITypeEntity siTypeEntity) {
		// The name and masked ID always come from personInfo. In editable mode the siTypeEntity
		// argument must be non-null, because its name is read for the picker text.
		textViewName.setText(personInfo.getName());
		textViewID.setText(StringUtil.getMaskedIdNo(personInfo.getIdCardNo()));
		// Read-only shows the stored type name as plain text and hides the clickable picker;
		// editable mode does the reverse, so only one of the two views is ever visible.
		if (isReadOnly) {
			editTextOrg.setVisibility(View.GONE);
			textViewOrg.setVisibility(View.VISIBLE);
			textViewOrg.setText(personInfo.getSiTypeName());
			personInfo.getSiTypeCode();
		} else {
    		editTextOrg.setVisibility(View.VISIBLE);
			textViewOrg.setVisibility(View.GONE);
			siTypeEntity.getCode();
    		editTextOrg.setText(siTypeEntity.getName());
		}
		try {
			// The class name is built from the runtime package name plus a fixed path, so the same
			// fragment class is loaded on every call, whatever type has been chosen.
			final String className = this.getPackageName() + ".insurance.fragment.InsuranceAuth320400001FragmentFace";
			final Class<?> fragmentClass = Class.forName(className);
			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			// newInstance needs a public no-argument constructor. Any failure here, such as a
			// missing class or a failed cast, is caught below and only logged, which leaves the
			// frame empty.
			InsuranceAuthFragment fragment = (InsuranceAuthFragment) (fragmentClass.newInstance());
			// 初始化传参
			Bundle bundle = new Bundle();
			// The fragment receives the person and the read-only flag through its arguments
			// bundle, under keys it reads by name.
			bundle.putSerializable("personInfoEntity", personInfo);
			bundle.putBoolean("isReadOnly", isReadOnly);
			fragment.setArguments(bundle);
	        // The first call adds the fragment under the tag. Later calls, such as a new type
	        // picked in onActivityResult, replace it and push the old one onto the back stack;
	        // onBackPressed here finishes the activity instead of popping that stack.
	        if (fragmentManager.findFragmentByTag("AUTH_FRAGMENT") == null) {
	            transaction.add(R.id.layoutFrame, fragment,
	                    "AUTH_FRAGMENT");
	        } else {
	            final FragmentTransaction fr = transaction.replace(R.id.layoutFrame, fragment,
	            		"AUTH_FRAGMENT");
	            fr.addToBackStack(null);
	        }
	        transaction.commit();
	        // Hands the fragment a reference to this activity right after commit, which the
	        // support library runs asynchronously, so the fragment may not be attached yet when it
	        // is called.
	        fragment.setFocus(this);
		} catch (Exception e) {
			LogUtil.e("InsuranceAuthInfoActivity", "Fragment not found.");
		}
	}
	
	/** 险种类别固定为自费 **/
	private void getSiType() {
		// The editable page always starts with this fixed code and name pair. Copying it into
		// personInfo means any request that sends personInfo carries the same code the picker
		// shows.
		siTypeEntity = new SITypeEntity();
		siTypeEntity.setCode("999999999");
		siTypeEntity.setName("自费");
		personInfo.setSiTypeCode(siTypeEntity.getCode());
		personInfo.setSiTypeName(siTypeEntity.getName());
		updateOrgView(siTypeEntity);
	}
	
	/**
	 * <p>Title: saveAuthInfo</p>
	 * <p>Description: 保存认证信息 </p>
	 * @return void
	 */
	private void saveAuthInfo() {
		// 三期类别编码&名称
		if (null != personInfo &&
				StrUtil.isEmpty(personInfo.getSiTypeCode())) {
			// Shows the hint only when personInfo has no type code; this method sends no request
			// of its own.
			Toast.makeText(this, getString(R.string.activity_register_org_hint), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * <p>Title: saveAuthInfoByInsu</p>
	 * <p>Description: 非自费认证 </p>
	 * @return void
	 */
	private void saveAuthInfoByInsu() {
		// Relies on the fragment added by updateOrgView being present under the tag, and gives it
		// the current personInfo before the request is sent.
		final InsuranceAuthFragment authFragment = (InsuranceAuthFragment)
				fragmentManager.findFragmentByTag("AUTH_FRAGMENT");
		authFragment.setPersonInfo(personInfo);
		PersistentCookieStore cookie = new PersistentCookieStore(this);
		InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(
				this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
				.setCookie(cookie).create();
		// When the adapter cannot build the service, the method returns before the loading dialog
		// appears, so no dialog is left on screen.
		if (null == operate) {
			return;
		}
		if (null != loadingDialog && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		// Sends the whole personInfo. The TypeReference tells the callback to parse the response
		// body into a PersonInfoEntity.
		operate.auth(personInfo, 
				new NCallback<PersonInfoEntity>(this,
						new TypeReference<PersonInfoEntity>() {
				}) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity data) {
						// The dialog is hidden before the body is checked, so it is cleared on
						// both the success and the empty-body branches.
						if (null != loadingDialog && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
						if (null != data) {
							// The server's copy replaces the local person, so later reads of
							// personInfo see the authenticated data.
							personInfo = data;
							Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功", Toast.LENGTH_LONG).show();
							// When a selected insurance person is stored and has the same id as
							// the response, the stored copy is overwritten so that it matches the
							// server.
							if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
								PersonInfoEntity sPersonInfo = InsuranceUtils.getInsurance(InsuranceAuthInfoActivity.this);
								if (data.getId().equals(sPersonInfo.getId())) {
									InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, data);
								}
							}
	                        // 本人三期认证
	                        if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
	                            // 更新用户类型
	                            LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");

	                            // 更新自己的三期认证信息
	                            PersonInfoEntity selfPersonInfo = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
	                            // Reached only when the relation string equals the decimal ordinal
	                            // of PersonRelation.self. The user level is saved as "l2", and the
	                            // stored self record, when one exists, is marked authenticated and
	                            // saved back.
	                            if (selfPersonInfo != null) {
	                                selfPersonInfo.setAuth(true);
	                            }
	                            InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, selfPersonInfo);
	                        }
							// 选择人立即进人卡
	                        if (directSelect) {
	                            // With directSelect set, the card screen is opened through the
	                            // action string and carries the updated person. Otherwise, in the
	                            // branch below, the person goes back to the caller as a RESULT_OK
	                            // extra.
	                            Intent intent = new Intent();
	                            intent.setAction("com.neusoft.ihrss.shandong.linyi.insurance");
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("personInfoEntity", data);
	                            intent.putExtras(bundle);
	                            startActivity(intent);
	                        } else {
	                            Intent intent = new Intent();
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("personInfoEntity", data);
	                            intent.putExtras(bundle);
	                            setResult(RESULT_OK, intent);
	                        }
	                        // Runs on both branches, and the overridden finish also hides the
	                        // keyboard.
	                        finish();
						} else {
							// A success callback with an empty body keeps the page open, so the
							// user can try again.
							Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, List<Header> headers,
							int responseCode, String errMessage, Throwable throwable) {
						// The server message is shown only when responseCode lies between -9 and 9
						// and the message is not empty. For example, code 3 with a message shows a
						// toast, while code 10 or an empty message shows nothing. Every failure is
						// logged and clears the dialog.
						if (responseCode > -10 &&
								responseCode < 10 &&
								StrUtil.isNotEmpty(errMessage)) {
							Toast.makeText(InsuranceAuthInfoActivity.this, errMessage.trim(), Toast.LENGTH_LONG).show();
						}
						LogUtil.e(InsuranceAuthInfoActivity.class, errMessage);
						if (null != loadingDialog && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
	}
	
	/**
	 * <p>Title: saveAuthInfoByBank</p>
	 * <p>Description: 自费认证 </p>
	 * @return void
	 */
	private void saveAuthInfoByBank() {
		// Same lookup and hand-off as saveAuthInfoByInsu; the fragment must already be attached
		// under the tag.
		final InsuranceAuthFragment authFragment = (InsuranceAuthFragment)
				fragmentManager.findFragmentByTag("AUTH_FRAGMENT");
		authFragment.setPersonInfo(personInfo);
		PersistentCookieStore cookie = new PersistentCookieStore(this);
		InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(
				this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
				.setCookie(cookie).create();
		if (null == operate) {
			return;
		}
		if (null != loadingDialog && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		/*
		 * 设置认证信息
		 */
		String bankNo = personInfo.getBankNo();
		// The bank number and SMS code are read into locals and cleared on personInfo, so they are
		// sent only as separate arguments beside the entity. A failed request leaves them cleared
		// on personInfo.
		personInfo.setBankNo(null);
		String smsCode = personInfo.getSmsVeriCode();
		personInfo.setSmsVeriCode(null);
		operate.authByBank(personInfo, personInfo.getBankPhone(), bankNo, smsCode,
				new NCallback<PersonInfoEntity>(
						this, new TypeReference<PersonInfoEntity>() {
				}) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity data) {
						if (null != loadingDialog && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
						if (null != data) {
							// The same success handling as saveAuthInfoByInsu: replace personInfo,
							// refresh the matching stored selection and the self record, then open
							// the card screen or set the result, and finish.
							personInfo = data;
							Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功", Toast.LENGTH_LONG).show();
							if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
								PersonInfoEntity sPersonInfo = InsuranceUtils.getInsurance(InsuranceAuthInfoActivity.this);
								if (data.getId().equals(sPersonInfo.getId())) {
									InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, data);
								}
							}
	                        // 本人三期认证
	                        if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
	                            // 更新用户类型
	                            LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
	                            // 更新自己的三期认证信息
	                            PersonInfoEntity selfPersonInfo = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
	                            if (selfPersonInfo != null) {
	                                selfPersonInfo.setAuth(true);
	                            }
	                            InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, selfPersonInfo);
	                        }
							// 选择人立即进人卡
	                        if (directSelect) {
	                            Intent intent = new Intent();
	                            intent.setAction("com.neusoft.ihrss.shandong.linyi.insurance");
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("personInfoEntity", data);
	                            intent.putExtras(bundle);
	                            startActivity(intent);
	                        } else {
	                            Intent intent = new Intent();
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("personInfoEntity", data);
	                            intent.putExtras(bundle);
	                            setResult(RESULT_OK, intent);
	                        }
	                        finish();
						} else {
							Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, List<Header> headers,
							int responseCode, String errMessage, Throwable throwable) {
						// The same rule as the other failures: only codes from -9 to 9 with a
						// non-empty message reach the user; all failures are logged.
						if (responseCode > -10 &&
								responseCode < 10 &&
								StrUtil.isNotEmpty(errMessage)) {
							Toast.makeText(InsuranceAuthInfoActivity.this, errMessage.trim(), Toast.LENGTH_LONG).show();
						}
						LogUtil.e(InsuranceAuthInfoActivity.class, errMessage);
						if (null != loadingDialog && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
	}
	
	/**
	 * <p>Title: assertNull</p>
	 * <p>Description: 判空 </p>
	 * @return boolean
	 */
	private boolean assertNull() {
		// 险种类别编码&名称
		if (null != editTextOrg && editTextOrg.getText().toString().trim().isEmpty()) {
			// An empty or blank type text blocks saving with a hint, before any fragment is
			// checked.
			Toast.makeText(this, getResources().getString(R.string.insurance_addmod_org_hint), Toast.LENGTH_LONG).show();
			return false;
		}
		final InsuranceAuthFragment authFragment = (InsuranceAuthFragment)
				fragmentManager.findFragmentByTag("AUTH_FRAGMENT");
		// No fragment under the tag means there is nothing to validate, so saving is refused.
		if (null == authFragment) {
			return false;
		}
		// The plain and bank fragments validate their own fields, the face fragment always passes
		// at this step, and any other fragment type is refused.
		if (authFragment instanceof InsuranceAuth320400001Fragment) {
			return authFragment.assertNull();
		} else if (authFragment instanceof InsuranceAuth320400001FragmentFace) {
			return true;
		} else if (authFragment instanceof InsuranceAuth320400001FragmentBank) {
			return authFragment.assertNull();
		}
		return false;
	}
	
    @Override
	public void onBackPressed() {
    	hideInputMethod();
        // The caller sees RESULT_CANCELED for a back press, whatever state the fragment holds.
        setResult(RESULT_CANCELED);
        finish();
    }

	@Override
    public void finish() {
        // Every exit, including the finish calls in the request callbacks, goes through here, so
        // the keyboard is closed before the activity leaves.
        hideInputMethod();
        super.finish();
    }
    
    /**
     * <p>Title: hideSaveButton</p>
     * <p>Description: 隐藏保存按钮 </p>
     * @return void
     */
    public void hideSaveButton() {
    	// The read-only toolbar has no text button, so the lookup runs only in editable mode.
    	if (!isReadOnly) {
    		TextView view = (TextView) toolbar.findViewById(R.id.textButtonAction);
        	view.setVisibility(View.GONE);
    	}
    }
    
	/**
	 * <p>Title: authByFace</p>
	 * <p>Description: 人脸识别认证 </p>
	 * @param entity
	 * @return void
	 */
	public void authByFace(final PersonInfoEntity entity, String token, String payPassword) {
		// Sends the person id, the face token and the payment password encrypted by
		// PasswordUtil.encryptByRSA. Unlike the methods above, it works on the entity passed in
		// rather than on personInfo.
		PersistentCookieStore cookie = new PersistentCookieStore(this);
		InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(
				this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
				.setCookie(cookie).create();
		if (null == operate) {
			return;
		}
		if (null != loadingDialog && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		operate.authByFace(entity.getId(), token, PasswordUtil.encryptByRSA(payPassword), 
				new NCallback<String>(this, String.class) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers, String data) {
						if (null != loadingDialog && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
						// Success needs a response body equal to "OK" exactly; any other body,
						// null included, shows the failure toast and keeps the page open.
						if ("OK".equals(data)) {
							Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
							// Marks the passed entity as both authenticated and sitype true before
							// it is stored or returned.
							entity.setAuth(true);
							entity.setSitype(true);
							if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
								PersonInfoEntity sPersonInfo = InsuranceUtils.getInsurance(InsuranceAuthInfoActivity.this);
								if (entity.getId().equals(sPersonInfo.getId())) {
									InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, entity);
								}
							}
	                        // 本人三期认证
	                        if (String.valueOf(PersonRelation.self.ordinal()).equals(entity.getRelation())) {
	                            // 更新用户类型
	                            LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
	                            //保存当前医保类型信息
	        			    	AuthExtra authExtra = new AuthExtra("371300001", "临沂社保");//三期认证成功后保存数据
	        			    	// For the self relation, a fixed code and name pair is saved as
	        			    	// the auth extra, and the stored self record gets both flags set
	        			    	// to true.
	        			    	LoginModel.Instance(InsuranceAuthInfoActivity.this).saveAuthExtra(authExtra);

	                            // 更新自己的三期认证信息
	                            PersonInfoEntity selfPersonInfo = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
	                            if (selfPersonInfo != null) {
	                                selfPersonInfo.setAuth(true);
	                                selfPersonInfo.setSitype(true);
	                            }
	                            InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, selfPersonInfo);
	                        }
							// 选择人立即进人卡
	                        if (directSelect) {
	                            Intent intent = new Intent();
	                            intent.setAction("com.neusoft.ihrss.shandong.linyi.insurance");
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("personInfoEntity", entity);
	                            intent.putExtras(bundle);
	                            startActivity(intent);
	                        } else {
	                            Intent intent = new Intent();
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("personInfoEntity", entity);
	                            intent.putExtras(bundle);
	                            setResult(RESULT_OK, intent);
	                        }
	                        finish();
						} else {
							Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, List<Header> headers, int responseCode, String errMessage, Throwable throwable) {
						if (responseCode > -10 &&
								responseCode < 10 &&
								StrUtil.isNotEmpty(errMessage)) {
							Toast.makeText(InsuranceAuthInfoActivity.this, errMessage.trim(), Toast.LENGTH_LONG).show();
						}
						LogUtil.e(InsuranceAuthInfoActivity.class, errMessage);
						if (null != loadingDialog && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
    }
	
	/**
	 * The same flow as authByFace, with the card number from siCardInfo added to the request.
	 * siCardInfo must be non-null, because its number is read before the request is sent.
	 */
	public void authByFace2(final PersonInfoEntity entity, String token, String payPassword, final SiCardInfo siCardInfo) {
		PersistentCookieStore cookie = new PersistentCookieStore(this);
		InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(
				this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
				.setCookie(cookie).create();
		if (null == operate) {
			return;
		}
		if (null != loadingDialog && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		operate.authByFace2(entity.getId(), token, PasswordUtil.encryptByRSA(payPassword), siCardInfo.getSicardNo(),
				new NCallback<String>(this, String.class) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers, String data) {
						if (null != loadingDialog && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
						if ("OK".equals(data)) {
							Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
							entity.setAuth(true);
							entity.setSitype(true);
							if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
								PersonInfoEntity sPersonInfo = InsuranceUtils.getInsurance(InsuranceAuthInfoActivity.this);
								if (entity.getId().equals(sPersonInfo.getId())) {
									InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, entity);
								}
							}
	                        // 本人三期认证
	                        if (String.valueOf(PersonRelation.self.ordinal()).equals(entity.getRelation())) {
	                            // 更新用户类型
	                            LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
	                            //保存当前医保类型信息
	        			    	AuthExtra authExtra = new AuthExtra("371300001", "临沂社保");//三期认证成功后保存数据
	        			    	LoginModel.Instance(InsuranceAuthInfoActivity.this).saveAuthExtra(authExtra);

	                            // 更新自己的三期认证信息
	                            PersonInfoEntity selfPersonInfo = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
	                            if (selfPersonInfo != null) {
	                                selfPersonInfo.setAuth(true);
	                                selfPersonInfo.setSitype(true);
	                            }
	                            InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, selfPersonInfo);
	                            // Saves the person number and person type joined by a bar; for
	                            // example, number "123" and type "1" are saved as "123|1". Only
	                            // the self relation reaches this call.
	                            LoginModel.Instance(InsuranceAuthInfoActivity.this).saveSelectPnum(siCardInfo.getPersonNo() + "|" + siCardInfo.getPerson_type());
	                        }
							// 选择人立即进人卡
	                        if (directSelect) {
	                            Intent intent = new Intent();
	                            intent.setAction("com.neusoft.ihrss.shandong.linyi.insurance");
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("personInfoEntity", entity);
	                            intent.putExtras(bundle);
	                            startActivity(intent);
	                        } else {
	                            Intent intent = new Intent();
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("personInfoEntity", entity);
	                            intent.putExtras(bundle);
	                            setResult(RESULT_OK, intent);
	                        }
	                        finish();
						} else {
							Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, List<Header> headers, int responseCode, String errMessage, Throwable throwable) {
						if (responseCode > -10 &&
								responseCode < 10 &&
								StrUtil.isNotEmpty(errMessage)) {
							Toast.makeText(InsuranceAuthInfoActivity.this, errMessage.trim(), Toast.LENGTH_LONG).show();
						}
						LogUtil.e(InsuranceAuthInfoActivity.class, errMessage);
						if (null != loadingDialog && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
	}
    
    /**
     * <p>Title: authByFaceOwn</p>
     * <p>Description: 本人人脸识别认证 </p>
     * @return void
     */
    public void authByFaceOwn(final PersonInfoEntity entity, String token) {
		// Self-pay face authentication for the passed entity, with the same dialog, callback and
		// exit handling as authByFace.
		PersistentCookieStore cookie = new PersistentCookieStore(this);
		InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(
				this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
				.setCookie(cookie).create();
		if (null == operate) {
			return;
		}
		if (null != loadingDialog && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		// Unlike authByFace and authByFace2, no password is sent and the token goes out as passed in,
		// without the RSA step.
		operate.authByFaceOwn(entity.getId(), token, 
				new NCallback<String>(this, String.class) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers, String data) {
						if (null != loadingDialog && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
						if ("OK".equals(data)) {
							Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
							entity.setAuth(true);
							// Unlike the other face methods, sitype is set to false, both here and
							// on the stored self record.
							entity.setSitype(false);
							if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
								PersonInfoEntity sPersonInfo = InsuranceUtils.getInsurance(InsuranceAuthInfoActivity.this);
								if (entity.getId().equals(sPersonInfo.getId())) {
									InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, entity);
								}
							}
	                        // 本人三期认证
	                        if (String.valueOf(PersonRelation.self.ordinal()).equals(entity.getRelation())) {
	                            // 更新用户类型
	                            LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");

	                            //保存当前医保类型信息
	        			    	AuthExtra authExtra = new AuthExtra("999999999", "自费");//三期认证成功后保存数据
	        			    	// Saves the same code and name pair that getSiType puts on the
	        			    	// editable page, in place of the pair that the other face methods
	        			    	// save.
	        			    	LoginModel.Instance(InsuranceAuthInfoActivity.this).saveAuthExtra(authExtra);
	                            // 更新自己的三期认证信息
	                            PersonInfoEntity selfPersonInfo = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
	                            if (selfPersonInfo != null) {
	                                selfPersonInfo.setAuth(true);
	                                selfPersonInfo.setSitype(false);
	                            }
	                            InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, selfPersonInfo);
	                        }
							// 选择人立即进人卡
	                        if (directSelect) {
	                            Intent intent = new Intent();
	                            intent.setAction("com.neusoft.ihrss.shandong.linyi.insurance");
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("personInfoEntity", entity);
	                            intent.putExtras(bundle);
	                            startActivity(intent);
	                        } else {
	                            Intent intent = new Intent();
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("personInfoEntity", entity);
	                            intent.putExtras(bundle);
	                            setResult(RESULT_OK, intent);
	                        }
	                        finish();
						} else {
							Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, List<Header> headers, int responseCode, String errMessage, Throwable throwable) {
						// Failure handling matches the other requests: a short toast for codes
						// between -9 and 9 with a message, then a log entry, then the dialog is
						// hidden.
						if (responseCode > -10 &&
								responseCode < 10 &&
								StrUtil.isNotEmpty(errMessage)) {
							Toast.makeText(InsuranceAuthInfoActivity.this, errMessage.trim(), Toast.LENGTH_LONG).show();
						}
						LogUtil.e(InsuranceAuthInfoActivity.class, errMessage);
						if (null != loadingDialog && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
    }
    
    public void authByOffCode(final PersonInfoEntity entity) {
    }
}
