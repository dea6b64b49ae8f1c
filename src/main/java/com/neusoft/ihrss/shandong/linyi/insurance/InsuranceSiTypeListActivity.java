/*
 * Lets the user pick an insurance type for the current city and returns it. On start it POSTs to
 * the list endpoint with the city id and a flag. It fills `sitypeList` with the entities and the
 * list view with their names in the same order. A tap returns `sitypeList.get(position)` under
 * "SITypeEntity" with `RESULT_OK`. The entity list and the adapter must stay index-aligned for
 * this to pick the right entry.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.data.SITypeEntity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 选择参保类型：选中的类型以"SITypeEntity"返回
 */
public class InsuranceSiTypeListActivity extends SiActivity {

    private ListView listViewSitype;
    private ArrayAdapter<String> adapter;
    /**
     * Replaced only in `onSuccess`, together with the adapter contents. Row i therefore always
     * shows the name of entity i.
     */
    private List<SITypeEntity> sitypeList = new ArrayList<SITypeEntity>();

    /**
     * 参保类型接口
     */
    public interface SitypeOperation {
        /**
         * A callback-style Retrofit method. The city id and flag are substituted into the path,
         * and the result arrives in the `NCallback`.
         */
        @POST("/sitype/v1.0/list/{cityId}/{flag}.action")
        void getList(@Path("cityId") String cityId, @Path("flag") String flag, NCallback<List<SITypeEntity>> callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_sitype_list);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.insurance_sitype_title));
        listViewSitype = (ListView) findViewById(R.id.listViewSitype);
        // Starts empty, so there are no rows to tap until the response arrives.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listViewSitype.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // No cookie store is set here, unlike the password and face requests.
        SitypeOperation operation = new NRestAdapter<SitypeOperation>(this, HttpHelper.loadBaseHttpUrl(this),
                SitypeOperation.class).create();
        // If no adapter can be created, nothing is requested and the list stays empty without any
        // message.
        if (operation == null) {
            return;
        }
        operation.getList(CityUtils.getCityId(this), "0", new NCallback<List<SITypeEntity>>(this,
                new TypeReference<List<SITypeEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SITypeEntity> result) {
                // A null result keeps the previous rows; an empty list clears them.
                if (result == null) {
                    return;
                }
                // The entity list is assigned before the names are added, so indices match once
                // the loop ends.
                sitypeList = result;
                adapter.clear();
                for (SITypeEntity entity : result) {
                    adapter.add(entity.getName());
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
                // Every failure shows the same generic message and leaves the current rows in
                // place.
                Toast.makeText(InsuranceSiTypeListActivity.this, getString(R.string.insurance_sitype_load_error),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void initEvent() {
        listViewSitype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The tap position indexes `sitypeList` directly, relying on the alignment kept in
                // `onSuccess`.
                data.putExtra("SITypeEntity", sitypeList.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
