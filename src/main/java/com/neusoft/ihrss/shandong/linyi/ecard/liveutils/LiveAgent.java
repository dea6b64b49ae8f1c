/*
 * Runs a face liveness check for a named person and reports the outcome through hooks a subclass
 * supplies. process passes getFaceDetectToken to LoginManager.run as the execute step of a
 * LoginAgent; that method requests a face token using the name and ID number, stores the token and
 * starts the face SDK. A successful capture queries the result by that token, and a positive
 * result calls onProcessSuccess with the stored token. Errors at each stage call onProcessError, a
 * user cancel calls onProcessCancel, and a non-positive result calls onProcessFailed. Both
 * requests share one loading dialog.
 */
package com.neusoft.ihrss.shandong.linyi.ecard.liveutils;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.baiduface.manager.BdFaceAgent;
import com.neusoft.ihrss.shandong.linyi.baiduface.manager.BdFaceManager;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PhotoCompareRequest;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PhotoCompareResponse;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PhotoCompareResultResponse;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 人脸登录实现业务流程
 * <pre>
 *  LiveAgent agent = new LiveAgent ( getActivity () , name , idNo )
 *  {
 * 		&#064;Override
 * 		protected void onProcessCancel () {
 * 		}
 *
 * 		&#064;Override
 * 		protected void onProcessSuccess ( String token ) {
 * 			showToast ( token ) ;
 *
 *        }
 *
 * 		&#064;Override
 * 		protected void onProcessError ( int code , String description ) {
 * 			showToast ( description ) ;
 * 		}
 * 	} ;
 *
 * 	agent . process () ;
 * </pre>
 *
 */
public abstract class LiveAgent {

	/**
	 * Used for the dialog, toasts, resources and network adapters; callbacks arrive later, so it
	 * must remain usable for the whole flow.
	 */
	private Context context;

	/**
	 * Shared by the token and result requests; each shows it only if it is hidden and hides it
	 * when its reply arrives.
	 */
	private DrugLoadingDialog loadingDialog;
	//请求参数：个人姓名
	private String name;
	//请求参数：个人身份证号码
	private String idNo;
	//token
	private String token;

	/**
	 * Only stores the inputs and builds the dialog; nothing is sent until process is called.
	 */
	public LiveAgent(Context context, String name, String idNo) {
		this.context = context;
		this.name = name;
		this.idNo = idNo;
		loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
	}

	public void process() {
		LoginManager.run(context, new LoginAgent() {

			@Override
			public void execute() {
				getFaceDetectToken();
			}

		});
	}

	private void getFaceDetectToken() {
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				context);
		// A new adapter with persisted cookies is built per request, the same way queryFaceResult
		// does it.
		InsuranceNetOperate service = new NRestAdapter<InsuranceNetOperate>(
				context, HttpHelper.loadBaseHttpUrl(context),
				InsuranceNetOperate.class).setCookie(cookieStore).create();
		// Without a service it returns without showing the dialog or calling any hook.
		if (service == null)
			return;
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		// Only name and ID number vary; api type "live", id type "1" and the business and client
		// type codes are fixed.
		PhotoCompareRequest request = new PhotoCompareRequest();
		request.setApiType("live");
		request.setIdType("1");
		request.setIdNumber(idNo);
		request.setName(name);
		request.setBusinessType("GGFW_RLSB_002");
		request.setClientType("GGFW_JRXT_002");

		service.getFaceToken(request, new NCallback<PhotoCompareResponse>(
				context, PhotoCompareResponse.class) {

			@Override
			public void onSuccess(int code, List<Header> headers,
					PhotoCompareResponse response) {
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
				if (response != null) {
					// Kept in a field because onProcessSuccess needs it later, after the separate
					// result query completes.
					token = response.getToken();
					startFaceSDK(response);
				} else {
					// A null body is reported with code 0.
					onProcessError(0, "获取face token失败");
				}
			}

			@Override
			public void onFailure(int code, List<Header> headers, int errorEnum,
					String strError, Throwable error) {
				// Unlike the result query, a token failure also shows a generic toast before
				// reporting to the subclass.
				Toast.makeText(context, context.getResources().getString(R.string.insurance_auth_face_token_err),
						Toast.LENGTH_LONG).show();
				LogUtil.e(LiveAgent.class.getSimpleName(), strError);
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
				onProcessError(errorEnum, strError);
			}
		});
	}

	private void queryFaceResult(String bizNo) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				context);
		InsuranceNetOperate service = new NRestAdapter<InsuranceNetOperate>(
				context, HttpHelper.loadBaseHttpUrl(context),
				InsuranceNetOperate.class).setCookie(cookieStore).create();
		if (service == null)
			return;
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}

		//请求面部识别结果
		service.getFaceResult(bizNo, new NCallback<PhotoCompareResultResponse>(
				context, PhotoCompareResultResponse.class) {

			@Override
			public void onSuccess(int code, List<Header> headers,
					PhotoCompareResultResponse response) {
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
				if (response != null) {
					// Only a result strictly greater than 0 passes; 0 or a negative value shows
					// the server's reason and calls onProcessFailed.
					if (response.getResult() > 0) {
						onProcessSuccess(token);
					} else {
						Toast.makeText(context,response.getReason(),Toast.LENGTH_LONG).show();
						onProcessFailed();
					}
				}
			}

			@Override
			public void onFailure(int code, List<Header> headers, int errorEnum,
					String strError, Throwable error) {
				// Logged and passed on without a toast, which leaves any message to the subclass.
				LogUtil.e(LiveAgent.class.getSimpleName(), strError);
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
				onProcessError(errorEnum, strError);
			}
		});
	}

	/**
	 * 启动百度人脸SDK，采集成功后查询该token的比对结果
	 */
	private void startFaceSDK(final PhotoCompareResponse response) {
		// The SDK is initialised before each run.
		BdFaceManager.init(context);
		BdFaceManager.faceRun(context, new BdFaceAgent() {
			@Override
			public void onSuccess(String image) {
				// The captured image is not sent; the result is looked up by the token from the
				// earlier response.
				queryFaceResult(response.getToken());
			}

			@Override
			public void onFail(String error) {
				// SDK failures are reported with code 0 and the SDK's message.
				onProcessError(0, error);
			}

			@Override
			public void onCancel() {
				onProcessCancel();
			}
		});
	}

	protected abstract void onProcessCancel();

	protected abstract void onProcessSuccess(String token);

	protected abstract void onProcessError(int code, String description);

	/**
	 * Optional hook for a finished check that did not pass; the default does nothing, so a
	 * subclass that does not override it gets no signal in that case.
	 */
	protected void onProcessFailed() {
	}
}
