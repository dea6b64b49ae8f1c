/*
 * Finds nearby places by keyword and returns the chosen one to the caller. initData sets up the
 * POI search listener, then starts a one-shot location fix. When the fix arrives it is stored in
 * currentLatLng, the location client is stopped and a first search runs. Each later search runs
 * when the keyboard's search action fires. Search results fill poiList and the adapter in step, so
 * a tapped row maps straight to its PoiInfo. That PoiInfo is packed into an Address and returned
 * with result code 200.
 */
package com.neusoft.ihrss.shandong.linyi.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.address.data.Address;
import com.neusoft.ihrss.shandong.linyi.base.lbs.base.BaseLocation;
import com.neusoft.ihrss.shandong.linyi.base.lbs.base.LocationResultListener;
import com.neusoft.ihrss.shandong.linyi.base.lbs.bd.NBDLocation;
import com.neusoft.ihrss.shandong.linyi.base.lbs.data.LocationData;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地点：在当前位置附近搜索地点，选中的地点以结果码200和"address"返回
 */
public class AddressSearchByBaiduActivity extends SiActivity {

    /** 选中地点的结果码 */
    public static final int RESULT_ADDRESS = 200;

    private EditText editTextKeyword;
    private ListView listViewPoi;
    private ArrayAdapter<String> poiAdapter;
    /**
     * Parallel to poiAdapter: entry i here is the place shown as row i.
     */
    private final List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    private BaseLocation location;
    /**
     * Null until the first location fix succeeds. Searches are skipped while it is null.
     */
    private LatLng currentLatLng;
    private PoiSearch poiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextKeyword = (EditText) findViewById(R.id.editTextKeyword);
        listViewPoi = (ListView) findViewById(R.id.listViewPoi);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(R.string.address_search_title));
        poiAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listViewPoi.setAdapter(poiAdapter);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // Both lists are cleared together, so they never get out of step. Any result other
                // than NO_ERROR leaves both empty.
                poiList.clear();
                poiAdapter.clear();
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    for (PoiInfo info : result.getAllPoi()) {
                        poiList.add(info);
                        // Each row shows the place name, then the address on a second line.
                        poiAdapter.add(info.name + "\n" + info.address);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
            }
        });
        location = new NBDLocation(this, new LocationResultListener() {
            @Override
            public void onLocationSuccess(LocationData result) {
                // The client is stopped on the first fix, so the screen searches once on arrival
                // with whatever keyword is typed, possibly an empty one.
                location.finishLocation();
                currentLatLng = new LatLng(result.getLatitude(), result.getLongtitude());
                search();
            }

            @Override
            public void onLocationFailed() {
                // After a failure no search runs until a fix succeeds, and no new fix is requested
                // here.
                location.finishLocation();
                Toast.makeText(AddressSearchByBaiduActivity.this, R.string.address_location_failed, Toast.LENGTH_LONG).show();
            }
        });
        // The order must be initLocation, then configLocation, then startLocation. configLocation
        // and startLocation use the client that initLocation creates.
        location.initLocation();
        // Here GPS is off and the scan span is -1, which NBDLocation clamps to 0, so there is a
        // single fix. The timeout is not used.
        location.configLocation(false, -1, -1);
        location.startLocation();
    }

    @Override
    protected void initEvent() {
        editTextKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search. Returning false for any other
                // action lets the view handle it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideInputMethod();
                    search();
                    return true;
                }
                return false;
            }
        });
        listViewPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes poiList directly because the rows were added in the same
                // order.
                PoiInfo info = poiList.get(position);
                Address address = new Address();
                address.setCity(info.city);
                address.setName(info.name);
                address.setDetail(info.address);
                // Coordinates are stored as decimal strings from String.valueOf, so the caller
                // must parse them.
                address.setLat(String.valueOf(info.location.latitude));
                address.setLng(String.valueOf(info.location.longitude));
                Intent intent = new Intent();
                intent.putExtra("address", address);
                // The result uses code 200 rather than RESULT_OK, so the caller must check for
                // RESULT_ADDRESS.
                setResult(RESULT_ADDRESS, intent);
                finish();
            }
        });
    }

    /**
     * 在当前位置2公里内按关键字搜索，由近到远
     */
    private void search() {
        // This guard makes a search typed before the first fix a no-op.
        if (currentLatLng == null) {
            return;
        }
        // Searches within 2000 metres of the fix and asks for page 0 with at most 20 places,
        // nearest first.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(editTextKeyword.getText().toString().trim())
                .location(currentLatLng)
                .radius(2000)
                .pageNum(0)
                .pageCapacity(20)
                .sortType(PoiSortType.distance_from_near_to_far));
    }

    @Override
    protected void onDestroy() {
        // The POI search is released before the base class tears down the activity.
        poiSearch.destroy();
        super.onDestroy();
    }
}
