package com.gardenix.dallero.model.api;

import com.gardenix.dallero.model.ResponseBody;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface CloudService {


    /**
     * 上传单张图片
     *
     * @param part 图片
     */
    @Multipart
    @POST("blocklyimg")
    Observable<ResponseBody> uploadImage(@Part MultipartBody.Part part);


    /**
     * 上传积木块代码
     *
     * @param bId      积木块id
     * @param name     积木块名字
     * @param des      积木块描述
     * @param deviceId 设备编码
     */
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8;")
    @FormUrlEncoded
    @POST("blocklynode")
    Observable<ResponseBody> uploadNode(@Field("bcId") int bId,
                                        @Field("name") String name,
                                        @Field("des") String des,
                                        @Field("devId") String deviceId,
                                        @Field("bcContent") String content,
                                        @Field("carMode") String carMode);


    /**
     * 获取分享的积木块 - 通过shareId获取
     *
     * @param shareId 分享码
     */
    @GET("blocklyShare")
    Observable<ResponseBody> getScriptByShareId(@Query("shareId") String shareId, @Query("carMode") int carMode);

    /**
     * 获取所有积木块
     *
     * @param from    从第几条数据开始
     * @param take    取多少条数据
     * @param inverse 是否反向，0否 1是
     */
    @GET("BlockCodeAll")
    Observable<ResponseBody> getScripts(@Query("from") int from, @Query("take") int take, @Query("inverse") int inverse, @Query("carMode") int carMode);


    /**
     * 获取最热的积木块 - 下载数量最多的
     *
     * @param from    从第几条数据开始
     * @param take    取多少条数据
     * @param inverse 是否反向，0否 1是
     */
    @GET("BlockCodeHot")
    Observable<ResponseBody> getHotScripts(@Query("from") int from, @Query("take") int take, @Query("inverse") int inverse, @Query("carMode") int carMode);


    /**
     * 获取指定设备编号下的积木。
     *
     * @param from     从第几条数据开始
     * @param take     取多少条数据
     * @param inverse  是否反向，0否 1是
     * @param deviceId 设备编号
     */
    @GET("BlockCodeMe")
    Observable<ResponseBody> getMyScripts(@Query("userId") String deviceId, @Query("from") int from, @Query("take") int take, @Query("inverse") int inverse, @Query("carMode") int carMode);

    /**
     * 使下载数+1
     *
     * @param bId 积木id
     */
    @GET("BlockDownLoad")
    Observable<ResponseBody> addDownTimes(@Query("scriptId") int bId);


    /**
     * 获取推荐积木
     */
    @GET("BlockCodeRecommend")
    Observable<ResponseBody> getRecommendScripts(@Query("carMode") int carMode);

}
