/*
 * Receives either a location fix or a failure signal from a location provider.
 */
package com.neusoft.ihrss.shandong.linyi.base.lbs.base;

import com.neusoft.ihrss.shandong.linyi.base.lbs.data.LocationData;

/**
 * 定位结果回调
 */
public interface LocationResultListener {
    void onLocationSuccess(LocationData result);

    void onLocationFailed();
}
