/*
 * Lists the delivery addresses for the current city and opens the add/edit screen for a new or
 * tapped address. initData creates addressList and hands that same list to the adapter, then
 * fetches the list from the store service. The add and edit screens return their result to
 * onActivityResult, which patches the local list instead of fetching it again. The list and the
 * adapter share one List instance, so every change to addressList must be followed by
 * notifyDataSetChanged.
 */
package com.neusoft.ihrss.shandong.linyi.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.address.data.AddressEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 收货地址管理：列出本市的地址，新增或修改一条
 */
public class AddressManagementActivity extends SiActivity {

    /** 地址的操作类型 */
    public enum OperaterType {
        /**
         * Each constant's name becomes the {type} path segment; for example, update posts to
         * /address/v1.0/update.do.
         */
        add, delete, update
    }

    /**
     * 地址接口
     */
    public interface AddressOperation {
        @POST("/address/v1.0/list/{cityid}.do")
        void getListFilterCity(@Path("cityid") String cityId, NCallback<List<AddressEntity>> callback);

        @POST("/address/v1.0/get/{aid}.do")
        void getAddress(@Path("aid") String aid, NCallback<AddressEntity> callback);

        /** 新增，返回服务端保存的地址 */
        @POST("/address/v1.0/{type}.do")
        void addToList(@Path("type") OperaterType type, @Body AddressEntity entity, NCallback<AddressEntity> callback);

        /** 修改或删除，成功时返回"OK" */
        @POST("/address/v1.0/{type}.do")
        void delModList(@Path("type") OperaterType type, @Body AddressEntity entity, NCallback<String> callback);
    }

    /**
     * Request codes that tell onActivityResult which extra to read: AddEntity for an add,
     * UpdateEntity for an edit.
     */
    private static final int REQUEST_ADD = 0;
    private static final int REQUEST_UPDATE = 1;

    private ListView listViewAddress;
    private TextView textViewEmpty;
    /**
     * The same instance is the adapter's backing list, so the list must not be reassigned after
     * the adapter is built.
     */
    private List<AddressEntity> addressList;
    private AddressListAdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_management);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        listViewAddress = (ListView) findViewById(R.id.listViewAddress);
        textViewEmpty = (TextView) findViewById(R.id.textViewEmpty);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressManagementActivity.this, AddressAddModActivity.class);
                intent.putExtra("OperaterType", OperaterType.add);
                startActivityForResult(intent, REQUEST_ADD);
            }
        }, getString(R.string.address_new), getString(R.string.address_title));
        // The list must exist before the adapter is built, because the adapter's constructor
        // passes addressList to its base class.
        addressList = new ArrayList<AddressEntity>();
        addressAdapter = new AddressListAdapter();
        listViewAddress.setAdapter(addressAdapter);
        // While the list is empty, including before the first response, the list view shows
        // textViewEmpty.
        listViewAddress.setEmptyView(textViewEmpty);
        getAddressList();
    }

    @Override
    protected void initEvent() {
        listViewAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddressManagementActivity.this, AddressAddModActivity.class);
                intent.putExtra("OperaterType", OperaterType.update);
                // The position indexes addressList directly, which holds because the adapter draws
                // its rows from the same list in the same order.
                intent.putExtra("AddressEntity", addressList.get(position));
                startActivityForResult(intent, REQUEST_UPDATE);
            }
        });
    }

    private void getAddressList() {
        AddressOperation operation = new NRestAdapter<AddressOperation>(this, HttpHelper.loadStoreHttpUrl(this),
                AddressOperation.class).setCookie(new PersistentCookieStore(this)).create();
        // create() returns null when there is no base URL or no network. The screen then returns
        // without any message, and the list stays empty.
        if (operation == null) {
            return;
        }
        operation.getListFilterCity(CityUtils.getCityId(this), new NCallback<List<AddressEntity>>(this, new TypeReference<List<AddressEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<AddressEntity> result) {
                // The list is cleared before it is refilled, so each response replaces the old
                // rows. A null result leaves the list empty, and the empty view shows.
                addressList.clear();
                if (result != null) {
                    addressList.addAll(result);
                }
                addressAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                // Only a server error code strictly between -10 and 10 with a non-empty message is
                // shown to the user. For example, errorCode 3 is toasted. ERROR_NETWORK (-100),
                // ERROR_PARSE (-101) and a raw HTTP status such as 404 are only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(AddressManagementActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(AddressManagementActivity.class, errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the list untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ADD) {
            // The address saved on the server is appended locally with no new fetch.
            addressList.add((AddressEntity) data.getSerializableExtra("AddEntity"));
        } else if (requestCode == REQUEST_UPDATE) {
            // Every entry with the same aid is replaced by the edited copy. If no aid matches,
            // nothing changes.
            AddressEntity updated = (AddressEntity) data.getSerializableExtra("UpdateEntity");
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).getAid().equals(updated.getAid())) {
                    addressList.set(i, updated);
                }
            }
        }
        addressAdapter.notifyDataSetChanged();
    }

    private class AddressListAdapter extends BaseListAdapter<AddressEntity> {

        /**
         * Passes the activity's addressList, which is what makes getItem(position) and
         * addressList.get(position) the same entry.
         */
        AddressListAdapter() {
            super(AddressManagementActivity.this, addressList);
        }

        /**
         * The row position serves as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getmInflater().inflate(R.layout.view_address_item, parent, false);
            }
            AddressEntity entity = getItem(position);
            ((TextView) convertView.findViewById(R.id.textViewName)).setText(entity.getName() + "  " + entity.getPhone());
            ((TextView) convertView.findViewById(R.id.textViewAddress)).setText(
                    entity.getRegionid() + " " + entity.getLbsAddr() + " " + entity.getAddress());
            return convertView;
        }
    }
}
