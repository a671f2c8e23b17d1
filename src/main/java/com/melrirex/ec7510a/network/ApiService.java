/*
 * Retrofit builds the calls from these declarations against RetrofitManager's base URL: login,
 * register and the update check send a JSON body, and bindDevice sends userId and devId as form
 * fields. Each call returns an Observable of a BaseResponseBean, which BaseActivity.getData
 * subscribes to on an io thread.
 */
package com.melrirex.ec7510a.network;

import com.melrirex.ec7510a.bean.request.LoginRequestBean;
import com.melrirex.ec7510a.bean.request.RegisterRequestBean;
import com.melrirex.ec7510a.bean.request.UpdateRequestBean;
import com.melrirex.ec7510a.bean.response.BaseResponseBean;
import com.melrirex.ec7510a.bean.response.LoginResponseBean;
import com.melrirex.ec7510a.bean.response.UpdateResponseBean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 服务器接口
 */
public interface ApiService {

    @POST("user/login")
    Observable<BaseResponseBean<LoginResponseBean>> login(@Body LoginRequestBean bean);

    @POST("user/register")
    Observable<BaseResponseBean<LoginResponseBean>> register(@Body RegisterRequestBean bean);

    @FormUrlEncoded
    @POST("device/bind")
    Observable<BaseResponseBean<Object>> bindDevice(@Field("userId") String userId, @Field("devId") String devId);

    @POST("app/checkUpdate")
    Observable<BaseResponseBean<UpdateResponseBean>> checkUpdate(@Body UpdateRequestBean bean);
}
