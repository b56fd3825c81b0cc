package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.service_layer.common_helper.WebServiceHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp clients for the Retrofit factories in RetrofitClient. The back-office and subscription
 * clients add the same "justbilling" header that WebServiceHelper sends, built fresh for each
 * request; the others add nothing.
 */
public class RetrofitHelper {

    RetrofitHelper() {
    }

    /**
     * isStaticTokenService picks the static token instead of the stored dynamic one, as
     * ValidationHelper.isStaticTokenService decides for the called path.
     */
    public static OkHttpClient getOkHttpClientwithHeader(final Context context, final boolean isStaticTokenService) {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request().newBuilder()
                            .header("justbilling", WebServiceHelper.getHeader(context, isStaticTokenService))
                            .build();
                    return chain.proceed(request);
                })
                .build();
    }

    public static OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder().build();
    }

    /**
     * Used for calls whose full URL is given at call time (the user's SMS gateway).
     */
    public static OkHttpClient getOkHttpClientForEmptyAPI() {
        return new OkHttpClient.Builder().build();
    }
}
