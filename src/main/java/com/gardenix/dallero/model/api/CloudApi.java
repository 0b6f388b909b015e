/*
 * Builds one shared Retrofit client for the script cloud service and exposes each CloudService
 * endpoint as a method that forwards its arguments unchanged. The instance is created on the first
 * getInstance call. Its constructor runs init, which sets up OkHttp, the Gson converter and the
 * RxJava adapter before any request is made. Each method returns an RxJava Observable, so callers
 * pick the threads and the request runs when subscribed.
 */
package com.gardenix.dallero.model.api;

import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.model.ResponseBody;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class CloudApi {

    private static CloudApi instance;
    private CloudService mCloudService;

    private CloudApi() {
        init();
    }

    public static CloudApi getInstance() {
        // Created on the first call and reused afterwards, so init runs once.
        if (instance == null)
            instance = new CloudApi();
        return instance;
    }

    private void init() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        CommonInterceptor commonInterceptor = new CommonInterceptor();

        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Logging is added first, so it sees the request before CommonInterceptor and the response
        // after it. The 15-second limit applies only to opening the connection.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(interceptor).
                addInterceptor(commonInterceptor).
                connectTimeout(15, TimeUnit.SECONDS).
                retryOnConnectionFailure(true).
                build();
        // The RxJava adapter is what lets the interface methods return Observable, and Gson turns
        // response bodies into ResponseBody objects.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Config.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        mCloudService = retrofit.create(CloudService.class);
    }


    public Observable<ResponseBody> uploadIma(MultipartBody.Part photo) {
        return mCloudService.uploadImage(photo);
    }

    /**
     * Here carMode is passed as a String, while the read endpoints take it as an int.
     */
    public Observable<ResponseBody> uploadNode(int bId, String name, String des, String devId, String content, String carMode) {
        return mCloudService.uploadNode(bId, name, des, devId, content, carMode);
    }

    public Observable<ResponseBody> getScriptByShareId(String shareId, int carMode) {
        return mCloudService.getScriptByShareId(shareId, carMode);
    }

    public Observable<ResponseBody> getScripts(int from, int take, int inverse, int carMode) {
        return mCloudService.getScripts(from, take, inverse, carMode);
    }

    public Observable<ResponseBody> getHotScripts(int from, int take, int inverse, int carMode) {
        return mCloudService.getHotScripts(from, take, inverse, carMode);
    }

    public Observable<ResponseBody> getMyScripts(String deviceId, int from, int take, int inverse, int carMode) {
        return mCloudService.getMyScripts(deviceId, from, take, inverse, carMode);
    }

    public Observable<ResponseBody> addDownTimes(int bId) {
        return mCloudService.addDownTimes(bId);
    }

    public Observable<ResponseBody> getRecommendScripts(int carMode) {
        return mCloudService.getRecommendScripts(carMode);
    }

}
