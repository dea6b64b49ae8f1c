/*
 * Fetches the logged-in user's bound persons, picks the one to show by default, caches it, and
 * hands it to a subclass. getData defers the request into a LoginAgent run by LoginManager, so the
 * fetch starts only when that manager calls execute. The response is walked once: the person with
 * relation "0" is cached as self through InsuranceUtils, and the default person, or else the
 * first, is cached and reported. Subclasses receive the outcome through onGetDataSuccess or
 * onGetDataError.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.utils;

import android.content.Context;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

public abstract class DefaultInsuranceAgent {
	private Context context;

	public DefaultInsuranceAgent(Context context) {
		this.context = context;
	}

	public void getData() {
		LoginManager.run(context, new LoginAgent() {
			@Override
			public void execute() {
				getDefaultInsurance();
			}
		});
	}

	private void getDefaultInsurance() {
		// A new adapter with a persistent cookie store is built on every call; if create returns
		// null, neither callback fires.
		InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(
				context, HttpHelper.loadBaseHttpUrl(context),
				InsuranceNetOperate.class)
				.setCookie(new PersistentCookieStore(context)).create();
		if (operate == null) {
			return;
		}
		operate.getList(new NCallback<List<PersonInfoEntity>>(context,
				new TypeReference<List<PersonInfoEntity>>() {
				}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers,
					List<PersonInfoEntity> response) {
				if(response != null && !response.isEmpty()) {
					PersonInfoEntity entity = null;
					// Every matching item is handled, so with two "0" relations the later one
					// stays cached as self, and with two defaults onGetDataSuccess runs twice and
					// the cache keeps the later one.
					for(PersonInfoEntity item : response) {
						if("0".equals(item.getRelation())) {
							InsuranceUtils.saveSelf(context, item);
						}
						if(item.isDef()) {
							onGetDataSuccess(item);
							InsuranceUtils.saveInsurance(context, item);
							entity = item;
						}
					}
					// Example: for [A (not default), B (relation "0", not default)], B is cached
					// as self, and A is reported and cached as the selected person.
					if(entity == null) {
						entity = response.get(0);
						onGetDataSuccess(entity);
						InsuranceUtils.saveInsurance(context, entity);
					}
				} else {
					// An empty or null list reports null and leaves any earlier cached selection
					// untouched.
					onGetDataSuccess(null);
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers,
					int errorCode, String message, Throwable error) {
				// A toast shows only for error codes from -9 to 9 with a non-empty message;
				// logging and onGetDataError happen in every case.
				if (errorCode > -10 && errorCode < 10
						&& StrUtil.isNotEmpty(message)) {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
				LogUtil.e(DefaultInsuranceAgent.class, message);
				onGetDataError(statusCode, headers, errorCode, message, error);
			}
		});
	}

	protected abstract void onGetDataSuccess(PersonInfoEntity model);

	protected abstract void onGetDataError(int statusCode,
			List<Header> headers, int errorCode, String message,
			Throwable error);
}
