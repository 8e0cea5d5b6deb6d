/*
 * On launch, gets a server user id for the device if none is stored, then requests the settings
 * with that id and the open count and stores the answer. Registration must finish first because
 * getSettings reads the saved id, so the first launch chains the two calls inside the callback.
 * Failures are dropped silently, so registration is simply tried again on the next launch.
 */
package com.pelravel.khortha;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.pelravel.khortha.model.Setting;
import com.pelravel.khortha.services.ApiClient;
import com.pelravel.khortha.services.ApiService;
import com.pelravel.khortha.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. Registers the device once, then fetches the settings and saves them, which also
 * counts this open.
 */
public class MainActivity extends Activity {

    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.getApiService(this);
        if (Util.getUserId(this).isEmpty()) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            apiService.getUserId(deviceId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        Util.saveUserId(MainActivity.this, response.body());
                        // Runs only after saveUserId, so the settings request carries the new id
                        // rather than an empty one.
                        getSettings();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        } else {
            getSettings();
        }
    }

    private void getSettings() {
        apiService.getSettings(Util.getUserId(this), Util.getAppOpenCount(this)).enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                if (response.isSuccessful()) {
                    // Null fields in the body are handled by saveSetting, which the tests show
                    // falls back to defaults.
                    Util.saveSetting(MainActivity.this, response.body());
                }
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
            }
        });
    }
}
