/*
 * Builds Retrofit instances for the app's remote services, each with Gson conversion and an OkHttp
 * client from RetrofitHelper. Every call creates a new Retrofit. The only shared state is the two
 * Gson instances, which differ only in their date pattern.
 */
package com.talvoria.justbilling.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    RetrofitClient() {
    }

    /**
     * Dates are read and written as year-month-day, a literal T, then 24-hour time, with no zone
     * and no fraction of a second.
     */
    static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    /**
     * Used only by createThawaniClient: an abbreviated month name, day, year and an hh hour on the
     * 1–12 clock.
     */
    static final Gson thawaniGson = new GsonBuilder().setDateFormat("MMM dd yyyy hh:mm:ss").create();

    /**
     * The back-office and subscription clients differ only in base URL; both use the header-adding
     * client chosen by isSubscriptionService.
     */
    public static Retrofit createBackOfficeClient(Context context, boolean isSubscriptionService) {
        return new Retrofit.Builder()
                .baseUrl(CustomizationHelper.getCloudAPIURL())
                .client(RetrofitHelper.getOkHttpClientwithHeader(context,isSubscriptionService))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public static Retrofit createSubscriptionClient(Context context, boolean isSubscriptionService) {

        return new Retrofit.Builder()
                .baseUrl(CustomizationHelper.getTalvoRiaServiceURL())
                .client(RetrofitHelper.getOkHttpClientwithHeader(context, isSubscriptionService))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Uses the plain OkHttp client, without the header setup.
     */
    public static Retrofit createBlockChainClient() {

        return new Retrofit.Builder()
                .baseUrl(CustomizationHelper.getBlockChainServiceURL())
                .client(RetrofitHelper.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Retrofit rejects a baseUrl whose path does not end in '/', so baseUrl must end with a slash.
     */
    public static Retrofit getInstance(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(RetrofitHelper.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public static Retrofit createThawaniClient() {

        return new Retrofit.Builder()
                .baseUrl(CustomizationHelper.getThawaniBaseURL())
                .client(RetrofitHelper.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(thawaniGson))
                .build();
    }

}
