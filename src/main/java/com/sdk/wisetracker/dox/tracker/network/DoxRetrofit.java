package com.sdk.wisetracker.dox.tracker.network;

import com.sdk.wisetracker.base.common.type.HeaderType;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the services that send results. The app sets the collection server's base URL before
 * init; it must end with "/".
 */
public class DoxRetrofit {

    private static DoxRetrofit instance = null;

    public static DoxRetrofit getInstance() {
        if (instance == null) {
            instance = new DoxRetrofit();
        }
        return instance;
    }

    private Retrofit retrofit = null;

    /**
     * The scalars converter sends a String body as the JSON text itself.
     */
    public void setBaseUrl(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * BASE adds no header beyond those Retrofit sets for the body.
     */
    public Object getBaseApi(Class<?> api, HeaderType headerType) {
        return retrofit.create(api);
    }
}
