/*
 * Produces one AddressEntity for a subclass through onGetDataSuccess or onGetDataFailure. getData
 * picks the source: with no network it reports null, a logged-in user with a saved selection gets
 * that address refreshed from the server, and everyone else gets an address built from the device
 * location. That last path is two asynchronous steps: a location fix stores its address text in
 * locationAddr and starts a nearby POI search, then the shared poiListener turns the nearest POI
 * into the entity. Construct the agent first, which wires the listener to the search, then call
 * getData.
 */
package com.neusoft.ihrss.shandong.linyi.function.address;

import android.content.Context;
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
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.address.AddressManagementActivity;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.lbs.base.BaseLocation;
import com.neusoft.ihrss.shandong.linyi.base.lbs.base.LocationResultListener;
import com.neusoft.ihrss.shandong.linyi.base.lbs.bd.NBDLocation;
import com.neusoft.ihrss.shandong.linyi.base.lbs.data.LocationData;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.NetworkUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.address.data.AddressEntity;

import java.util.List;

import retrofit.client.Header;

public abstract class DefaultPointAgent {

    /**
     * Address text from the latest location fix, written by the location callback and copied into
     * the entity by poiListener; reset to empty before each lookup.
     */
    private String locationAddr;

    private Context context;
    /**
     * Kept in a field so the location callbacks can stop updates once they fire.
     */
    private BaseLocation location;

    private PoiSearch mPoiSearch;// POI检索
    /**
     * Receives results of the nearby searches started in fakeAddressFromLocation and forwards them
     * to the abstract callbacks.
     */
    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

        // 获取POI检索结果
        public void onGetPoiResult(PoiResult result) {
            // A null result, any error code besides NO_ERROR, or zero POIs reports failure.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getTotalPoiNum() <= 0) {
                onGetDataFailure();
                return;
            }

            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (result != null && result.getTotalPoiNum() > 0) {
                    // 取最近的第一个poi作为地址
                    PoiInfo info = result.getAllPoi().get(0);
                    // The entity is built fresh, so it has no server id and is not marked default;
                    // the street address and coordinates come from the POI, while the descriptive
                    // text comes from the location fix.
                    AddressEntity addressEntity = new AddressEntity();
                    addressEntity.setAid(null);
                    addressEntity.setDef(false);
                    addressEntity.setAddress(info.address);
                    addressEntity.setLbsAddr(locationAddr);
                    addressEntity.setLat(String.valueOf(info.location.latitude));
                    addressEntity.setLng(String.valueOf(info.location.longitude));

                    onGetDataSuccess(addressEntity);

                }
            }
        }

        // 获取POI详情检索结果
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }

        // Only a null indoor result or RESULT_NOT_FOUND is reported as failure; any other indoor
        // result produces no callback.
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            if (poiIndoorResult == null || poiIndoorResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                onGetDataFailure();
            }
        }
    };

    /**
     * Creates one PoiSearch per agent and binds poiListener to it, so every later search reports
     * through that listener.
     */
    public DefaultPointAgent(Context context) {
        this.context = context;
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    /**
     * Chooses the address source; without a network it reports success with a null entity, so
     * subclasses must accept null there.
     */
    public void getData() {
        if (NetworkUtil.isOpenNetwork(context)) {
            if (LoginModel.hasLogin()) {
                if (AddressUtils.hasSelectedAddress(context)) {
                    getSelectedAddress();
                } else {
                    // 没有选择地址时，获取位置信息然后通过poisearch 获取第一个地址
                    fakeAddressFromLocation();
                }
            } else {
                fakeAddressFromLocation();
            }

        } else {
            onGetDataSuccess(null);
        }
    }

    private void getDefaultAddress() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        AddressManagementActivity.AddressOperation addressOperation = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), AddressManagementActivity.AddressOperation.class).setCookie(cookieStore).create();
        if (addressOperation == null) {
            return;
        }
        String cityId = CityUtils.getCityId(context);
        addressOperation.getListFilterCity(cityId, new NCallback<List<AddressEntity>>(context, new TypeReference<List<AddressEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<AddressEntity> result) {
                if (result != null && !result.isEmpty()) {
                    AddressEntity defEntity = null;
                    for (AddressEntity item : result) {
                        if (item.isDef()) {
                            onGetDataSuccess(item);
                            defEntity = item;
                        }
                    }
                    if (defEntity == null) {
                        AddressEntity item = result.get(0);
                        onGetDataSuccess(item);
                    }
                } else {
                    fakeAddressFromLocation();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DefaultPointAgent.class, errorMsg);
            }
        });
    }

    /**
     * Expects a locally saved address, since its aid is read without a null check. The server copy
     * fetched by that aid wins; if the adapter cannot be built, the server returns null, or the
     * request fails, the saved copy is reported instead, so this path always ends in success.
     */
    private void getSelectedAddress() {
        final AddressEntity entity = AddressUtils.getAddress(context);
        final String aid = entity.getAid();
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        AddressManagementActivity.AddressOperation addressOperation = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), AddressManagementActivity.AddressOperation.class).setCookie(cookieStore).create();
        if (addressOperation == null) {
            onGetDataSuccess(entity);
            return;
        }
        addressOperation.getAddress(aid, new NCallback<AddressEntity>(context, AddressEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, AddressEntity result) {
                if (result != null) {
                    onGetDataSuccess(result);
                } else {
                    onGetDataSuccess(entity);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                onGetDataSuccess(entity);

            }
        });
    }

    /**
     * Starts a one-shot location lookup: the listener is created before init, config and start run
     * in that order, and both callbacks call finishLocation so updates stop after the first
     * outcome. A failed fix goes straight to onGetDataFailure; a successful one passes its point
     * to the nearby POI search.
     */
    private void fakeAddressFromLocation() {
        this.locationAddr = "";
        this.location = new NBDLocation(context, new LocationResultListener() {
            @Override
            public void onLocationSuccess(LocationData result) {
                locationAddr = result.getAddress();
                LatLng ll = new LatLng(result.getLatitude(), result.getLongtitude());
                mPoiSearch.searchNearby(getPoiNearbySearchOption(ll));
                location.finishLocation();
            }

            @Override
            public void onLocationFailed() {
                location.finishLocation();

                onGetDataFailure();
            }
        });
        this.location.initLocation();
        this.location.configLocation(false, -1, -1);
        this.location.startLocation();
    }


    /**
     * Asks for a single page holding one result with the keyword 房屋 within radius 1000 around the
     * fix, sorted nearest first, so the first POI in the result is the closest match.
     */
    private PoiNearbySearchOption getPoiNearbySearchOption(LatLng latLng) {
        PoiNearbySearchOption nearbyOption = new PoiNearbySearchOption();
        nearbyOption.keyword("房屋");
        nearbyOption.location(latLng);
        nearbyOption.radius(1000);
        nearbyOption.pageNum(0);
        nearbyOption.pageCapacity(1);
        nearbyOption.sortType(PoiSortType.distance_from_near_to_far);
        return nearbyOption;
    }

    /**
     * Receives the chosen address, or null when no network is available.
     */
    protected abstract void onGetDataSuccess(AddressEntity entity);

    /**
     * Called when the location fix fails or the POI search finds nothing usable.
     */
    protected abstract void onGetDataFailure();
}
