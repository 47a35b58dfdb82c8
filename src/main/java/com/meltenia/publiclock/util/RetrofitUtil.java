package com.meltenia.publiclock.util;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit for the server named by the system property "publiclock.base_url" (ending
 * in "/"). The instance is kept until that property changes.
 */
public class RetrofitUtil {

    public static final String BASE_URL_PROPERTY = "publiclock.base_url";

    private static final OkHttpClient sClient = new OkHttpClient();
    private static Retrofit sRetrofit;
    private static String sBaseUrl;

    public static synchronized Retrofit getRetrofit() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl)) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(sClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            sBaseUrl = baseUrl;
        }
        return sRetrofit;
    }
}
