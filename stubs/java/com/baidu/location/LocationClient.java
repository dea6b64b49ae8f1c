/*
 * Stand-in for the Baidu location SDK (the device's position, which no registry serves). start() gives one
 * fix, on the main thread: the position held in the app's settings bd_location_lat, bd_location_lng and
 * bd_location_address (res/values/config.xml), or a failure when they are not set.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        String lat = setting("bd_location_lat");
        String lng = setting("bd_location_lng");
        final BDLocation location = lat == null || lng == null
                ? new BDLocation(BDLocation.TypeServerError, 0, 0, null)
                : new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(lat), Double.parseDouble(lng),
                option.needAddress ? setting("bd_location_address") : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private String setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
