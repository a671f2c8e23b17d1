/*
 * Builds one Retrofit ApiService with 10-second connect and read timeouts, Gson for bodies and
 * RxJava 2 Observables for answers, and hands it out through a lazily created singleton.
 */
package com.melrirex.ec7510a.network;

import com.melrirex.ec7510a.BaseApplication;
import com.melrirex.ec7510a.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求管理: the server's base URL is the string resource server_url.
 */
public class RetrofitManager {
    /**
     * Volatile, so the double-checked getInstance publishes a fully built manager to other
     * threads.
     */
    private static volatile RetrofitManager instance;
    private final ApiService apiService;

    private RetrofitManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // The base URL comes from the application's resources, so BaseApplication.onCreate must
        // have run first; Retrofit rejects a base URL that does not end in a slash.
        apiService = new Retrofit.Builder()
                .baseUrl(BaseApplication.getInstance().getString(R.string.server_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static RetrofitManager getInstance() {
        if (null == instance) {
            synchronized (RetrofitManager.class) {
                if (null == instance) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
