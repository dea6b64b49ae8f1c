/*
 * Location provider backed by the Baidu location client. initLocation creates the client and
 * registers a listener. configLocation and startLocation act on that client, so both fail if they
 * are called first. Each fix the client delivers is turned into a LocationData for
 * onLocationSuccess, or into onLocationFailed. The client keeps running until finishLocation stops
 * it.
 */
package com.neusoft.ihrss.shandong.linyi.base.lbs.bd;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.neusoft.ihrss.shandong.linyi.base.lbs.base.BaseLocation;
import com.neusoft.ihrss.shandong.linyi.base.lbs.base.LocationResultListener;
import com.neusoft.ihrss.shandong.linyi.base.lbs.data.LocationData;

/**
 * 百度定位
 */
public class NBDLocation extends BaseLocation {

    private final Context context;
    /**
     * Null until initLocation runs.
     */
    private LocationClient locationClient;

    public NBDLocation(Context context, LocationResultListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public void initLocation() {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only a network-type fix counts as success. A null location, or a fix of any
                // other type, is reported as a failure.
                if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                    // Address text is included because configLocation requests addresses.
                    listener.onLocationSuccess(new LocationData(location.getLatitude(), location.getLongitude(),
                            location.getAddrStr()));
                } else {
                    listener.onLocationFailed();
                }
            }
        });
    }

    @Override
    public void configLocation(boolean openGps, int scanSpan, int timeOut) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(openGps);
        // Negative spans are clamped to 0, which the base class defines as a single fix; for
        // example, -1 becomes 0. The timeOut argument is ignored.
        option.setScanSpan(Math.max(scanSpan, 0));
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    @Override
    public void startLocation() {
        locationClient.start();
    }

    @Override
    public void finishLocation() {
        // Stops the client. Reporting stops until startLocation is called again.
        locationClient.stop();
    }
}
