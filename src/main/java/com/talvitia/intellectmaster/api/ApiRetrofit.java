/*
 * Builds one ApiService on first use and hands the same one to every caller. The base address
 * comes from the baseUrl string resource through the application context, so
 * MyApplication.onCreate must have run first.
 */
package com.talvitia.intellectmaster.api;

import com.talvitia.intellectmaster.MyApplication;
import com.talvitia.intellectmaster.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit client of the app, at the server named by the baseUrl setting.
 */
public class ApiRetrofit {
    private static ApiRetrofit instance;
    private final ApiService apiService;

    private ApiRetrofit() {
        // Scalars is added before Gson, so String-typed answers stay raw text while the entity
        // types go on to Gson.
        apiService = new Retrofit.Builder()
                .baseUrl(MyApplication.getContext().getString(R.string.baseUrl))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * synchronized keeps two first calls on different threads from building two clients.
     */
    public static synchronized ApiRetrofit getInstance() {
        if (instance == null) {
            instance = new ApiRetrofit();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
