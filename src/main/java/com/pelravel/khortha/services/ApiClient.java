/*
 * Lazily creates the ApiService that the whole app shares and returns that same instance on every
 * later call.
 */
package com.pelravel.khortha.services;

import android.content.Context;

import com.pelravel.khortha.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the app's one Retrofit on R.string.base_url: scalars first, for the String answers.
 */
public class ApiClient {

    private static ApiService apiService;

    public static ApiService getApiService(Context context) {
        // Only the first caller's context is used to read base_url; contexts passed in later calls
        // are ignored.
        if (apiService == null) {
            // Order matters: Retrofit tries converter factories in order, so scalars takes String
            // bodies and Gson handles the model types.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }
}
