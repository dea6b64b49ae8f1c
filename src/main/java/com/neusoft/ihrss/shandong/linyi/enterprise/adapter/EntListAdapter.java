/*
 * Shows each authorized company as a list row with its name and code, and lets the user withdraw
 * an authorization. Tapping the delete icon or long-pressing a row opens a confirmation dialog
 * through showConfirmDialog. Confirming calls deleteFromList, which sends the delete request and,
 * on an "OK" reply, drops the entity from the shared list and redraws. When the last entry goes,
 * the saved member info is updated so the account no longer counts as enterprise-authorized.
 */
package com.neusoft.ihrss.shandong.linyi.enterprise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.account.data.ComMemberInfo;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.ihrss.shandong.linyi.enterprise.net.EnterpriseNetOperate;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;

import java.util.List;

import retrofit.client.Header;

/**
 * Lists the authorized companies and lets the user delete an authorization.
 */
public class EntListAdapter extends BaseListAdapter<CompanyAuthInfoEntity> {
	
	private Context context;

	public EntListAdapter(Context c, List<CompanyAuthInfoEntity> list) {
		super(c, list);
		context = c;
		
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. A view is inflated and its child views cached in a ViewHolder only on
		// first use; later calls take the holder back from the tag.
		if (v == null) {
			v = getmInflater().inflate(R.layout.view_entlist_item, null);
			holder = new ViewHolder();
			holder.textViewName = (TextView) v.findViewById(R.id.textViewName);
			holder.textViewCode = (TextView) v.findViewById(R.id.textViewCode);
			holder.imageViewDel = (ImageView) v.findViewById(R.id.imageViewDel);
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		final CompanyAuthInfoEntity item = getList().get(position);
		
		// Listeners are set again on every call because a recycled view still holds the ones bound
		// to the row it showed before. Returning false leaves the long-press unconsumed.
		v.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {				
				showConfirmDialog(position, item);
				return false;
			}
		});
		
		holder.textViewName.setText(item.getCompanyName());
		holder.textViewCode.setText(item.getCompanyCode());
		holder.imageViewDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				showConfirmDialog(position,item);
			}
		});
		
		return v;
	}

	private class ViewHolder {
		private TextView textViewName;
		private TextView textViewCode;
		private ImageView imageViewDel;
	}
	
	/**
	 * With cancelable false, back and outside touches do not close the dialog, so it closes only
	 * through its confirm or cancel button, and only confirm starts the delete. The company name
	 * fills the placeholder in the prompt text.
	 */
	private void showConfirmDialog(final int position, final CompanyAuthInfoEntity entity)
	{
		new MaterialDialog.Builder(context).title(R.string.prompt_alert)
        .content(String.format(context.getResources().getString(R.string.activity_ent_list_delete), entity.getCompanyName()))
        .positiveText(R.string.action_confirm)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
			
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {							
				deleteFromList(position, entity);
				dialog.dismiss();
			}
		})
        .negativeText(R.string.action_cancel)
        .onNegative(new MaterialDialog.SingleButtonCallback(){

			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dialog.dismiss();				
			}})
			.cancelable(false)
        .show();
	}
	
	private void deleteFromList(final int position, final CompanyAuthInfoEntity entity)
	{
		// A new cookie store and rest adapter are built for each delete so the request carries the
		// saved session cookies. If create yields null the method returns silently and the row
		// stays.
		PersistentCookieStore store = new PersistentCookieStore(context);
        EnterpriseNetOperate op = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), EnterpriseNetOperate.class).setCookie(store).create();
        if (null == op) {
            return;
        }
        // The entity id, as text, becomes the {id} segment of the deleteauth path.
        op.delAuth(entity.getId().toString(), new NCallback<String>(context, String.class) {
			
			@Override
			public void onSuccess(int statusCode, List<Header> headers, String result) {
				// Only the exact reply "OK" removes the row. Any other reply leaves the list as it
				// was. The row goes by its entity, as an earlier delete may have moved its position.
				if(result.equals("OK"))
				{
					getList().remove(entity);
					notifyDataSetChanged();
					if(getList().isEmpty())
					{
						// The list has just become empty, so the entAuth flag in the stored member
						// info is set to false and saved back.
						ComMemberInfo comMemberInfo = LoginModel.Instance(context)
								.getExtInfo();
						comMemberInfo.setEntAuth(false);
						LoginModel.Instance(context).saveExtInfo(comMemberInfo);
					}
						
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, List<Header> headers,
					int errCode, String errMsg, Throwable e) {
				//隐藏小于-10大于10的错误
				if (-10 < errCode && errCode < 10) {
					if(StrUtil.isNotEmpty(errMsg)){
						Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e(EntListAdapter.class, errMsg);					
			}
		});
	}

	/**
	 * The id is just the position, so it shifts when rows above are removed.
	 */
	@Override
	public long getItemId(int position) {
		
		return position;
	}

}
