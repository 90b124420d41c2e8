/*
 * Retrofit endpoint that posts the result JSON string as the request body and emits the raw
 * response.
 */
package com.sdk.wisetracker.dox.tracker.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DoxApi {

    @POST("gsshop.html")
    Observable<ResponseBody> sendTransaction(@Body String paramsString);
}
