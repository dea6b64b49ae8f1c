/*
 * Receives WeChat SDK callbacks and forwards the login outcome within the app. onCreate and
 * onNewIntent pass the incoming intent to the wxApi shared through LoginActivity, which calls back
 * onResp; a missing API or an unhandled intent closes the activity as cancelled. onResp starts a
 * login_result intent that carries the auth code only on success.
 */
package com.neusoft.ihrss.shandong.linyi.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.account.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends AppCompatActivity implements
		IWXAPIEventHandler {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transparent);
		if (LoginActivity.wxApi == null) {
			this.setResult(RESULT_CANCELED);
			finish();
		} else {
			LoginActivity.wxApi.registerApp("YOUR_WX_APP_ID");
			try {
				// handleIntent calls back onReq or onResp on this activity; false means the intent
				// was not handled.
				boolean result = LoginActivity.wxApi.handleIntent(this.getIntent(), this);
				if (!result) {
					this.setResult(RESULT_CANCELED);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the newest intent so later getIntent calls see it.
		setIntent(intent);
		if (LoginActivity.wxApi != null) {
			boolean result = LoginActivity.wxApi.handleIntent(intent, this);
			if (!result) {
				this.setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp != null) {
			String errString = null;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				errString = "登录被拒绝";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				errString = "登录被取消";
				break;
			// A success that is not a SendAuth.Resp shows no message and reaches the code-less
			// intent below.
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					String code = ((SendAuth.Resp) resp).code;
					Intent intent = new Intent();
					intent.setAction("com.neusoft.ihrss.shandong.linyi.login_result");
					intent.setPackage(getPackageName());
					intent.putExtra("code", code);
					startActivity(intent);
					finish();
					return;
				}
				break;
			default:
				errString = resp.errStr;
				break;
			}
			if (errString != null)
				Toast.makeText(this, errString, Toast.LENGTH_LONG).show();
		}
		// Reached on every path except auth success, including a null response, so the
		// login_result intent is still started, here without a code.
		Intent intent = new Intent();
		intent.setAction("com.neusoft.ihrss.shandong.linyi.login_result");
		intent.setPackage(getPackageName());
		startActivity(intent);
		finish();
	}


}
