package com.android.eyeshield;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The ad switch config request: a GET on the base URL with the config type and the channel.
 */
public class ConfigApi {

    public interface ConfigService {
        @GET(".")
        Call<String> fetchConfig(@Query("type") String type, @Query("channel") String channel);
    }
}
