/*
 * Retrofit endpoint declarations: a generic GET and POST to any relative path, and a fixed IP
 * lookup.
 */
package com.garrenix.falconi.JSON;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RetrofitClass {

    /**
     * The leading slash resolves against the base URL's host root, and encoded=true keeps slashes
     * in path unescaped, so a nested path such as a/b passes through intact.
     */
    @GET("/{path}")
    Call<Object> getFeed(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

    @POST("/{path}")
    Call<Object> postFeed(@Path(value = "path", encoded = true) String path, @Body Map<String, String> map);

    @GET("free/self")
    Call<JsonObject> getFeedIpAddress();

}
