/*
 * Stand-in for the maker's network library (no registry serves it): builds a Retrofit 2 interface for a base
 * address given without its scheme ("host:port" or "host:port/path"); answers arrive on the main thread.
 */
package com.neusoft.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

public class ISRestAdapter<T> {

    private final Context context;
    private final String base;
    private final Class<T> service;

    public ISRestAdapter(Context context, String base, Class<T> service) {
        this.context = context;
        this.base = base;
        this.service = service;
    }

    /**
     * @return null without a network
     */
    public T create() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl("http://" + (base.endsWith("/") ? base : base + "/"))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build()
                .create(service);
    }
}
