/*
 * Creates Retrofit clients with Gson conversion that differ in base URL, timeouts and whether a
 * bearer token is sent. The cached clients sit in static fields and are built the first time their
 * getter runs. The token getters read auth_token from the "Falconi-demo" preferences at call time,
 * and that value is fixed into the client's interceptor. A token saved afterwards therefore
 * reaches the server only through clients built by later calls. getClient and getSessionClient
 * share baseURL but keep separate instances, with different connect timeouts.
 */
package com.garrenix.falconi.APIClient;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrenix.falconi.Constants.Constants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit instances. getIPClient, getClient and getSessionClient each keep their own;
 * getOTPClient and getMaintainaceClient share retrofitOTP, which both build alike.
 */
public class ApiClient {

    /**
     * getClient's, built on its first call. The token getters build a new instance on every call
     * and keep none.
     */
    private static Retrofit retrofit = null;
    /**
     * getIPClient's instance, built against Constants.IP_URL on its first call.
     */
    private static Retrofit retrofitIP = null;
    /**
     * Shared by getOTPClient and getMaintainaceClient, which both build it with otpURL.
     */
    private static Retrofit retrofitOTP = null;
    /**
     * getSessionClient's instance: it uses the same base URL as getClient, but its connect timeout
     * is 15 seconds instead of one minute.
     */
    private static Retrofit retrofitSession = null;

    /**
     * Read from Constants when the class is initialised; nothing in this class reassigns it, so
     * every baseURL client points at the same host.
     */
    private static String baseURL = Constants.LIVE_URL;
    private static String otpURL = Constants.LIVE_OTP_URL;

    /**
     * Allows up to 120 seconds to connect, but only 15 seconds each to read and write, unlike the
     * other clients here.
     */
    public static Retrofit getIPClient() {
        if (retrofitIP == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(120, TimeUnit.SECONDS);
            httpClient.readTimeout(15, TimeUnit.SECONDS);
            httpClient.writeTimeout(15, TimeUnit.SECONDS);
            retrofitIP = new Retrofit.Builder()
                    .baseUrl(Constants.IP_URL)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitIP;
    }

    /**
     * The token is read once, here, and captured by the interceptor below. If no token is stored,
     * every request carries "Bearer " followed by nothing.
     */
    public static Retrofit getClientToken(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        String auth_token = prefs.getString("auth_token", "");

        OkHttpClient myClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {

                        // addHeader appends rather than replaces, so any Authorization header
                        // already on the request stays alongside this one.
                        Request newRequest = chain.request().newBuilder()
                                .addHeader("Authorization", "Bearer " + auth_token)
                                .build();
                        return chain.proceed(newRequest);
                    }
                })
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(myClient)
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Builds the same client as getClientToken.
     */
    public static Retrofit getClientTokenTest(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        String auth_token = prefs.getString("auth_token", "");

        OkHttpClient myClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {

                        Request newRequest = chain.request().newBuilder()
                                .addHeader("Authorization", "Bearer " + auth_token)
                                .build();
                        return chain.proceed(newRequest);
                    }
                })
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(myClient)
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Builds a new uncached client on every call. Its base URL comes from the "falconi.iplookup"
     * system property and falls back to the built-in lookup URL when the property is unset.
     */
    public static Retrofit getClientIPAddress() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(1, TimeUnit.MINUTES);
        httpClient.readTimeout(120, TimeUnit.SECONDS);
        httpClient.writeTimeout(15, TimeUnit.SECONDS);

        return new Retrofit.Builder()
                    .baseUrl(System.getProperty("falconi.iplookup", "https://api.db-ip.com/v2/"))
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
    }

    /**
     * Builds only when retrofit is null; otherwise returns the existing instance.
     */
    public static Retrofit getClient() {

        if (retrofit == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(1, TimeUnit.MINUTES);
            httpClient.readTimeout(120, TimeUnit.SECONDS);
            httpClient.writeTimeout(15, TimeUnit.SECONDS);

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Whichever of this method and getMaintainaceClient runs first builds retrofitOTP. Both use
     * identical settings, so either one returns the same client.
     */
    public static Retrofit getOTPClient() {

        if (retrofitOTP == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(15, TimeUnit.SECONDS);
            httpClient.readTimeout(120, TimeUnit.SECONDS);
            httpClient.writeTimeout(15, TimeUnit.SECONDS);

            retrofitOTP = new Retrofit.Builder()
                    .baseUrl(otpURL)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitOTP;
    }

    public static Retrofit getMaintainaceClient() {
        if (retrofitOTP == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(15, TimeUnit.SECONDS);
            httpClient.readTimeout(120, TimeUnit.SECONDS);
            httpClient.writeTimeout(15, TimeUnit.SECONDS);

            retrofitOTP = new Retrofit.Builder()
                    .baseUrl(otpURL)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitOTP;
    }

    /**
     * Built lazily, once, and without the Authorization header that the token getters add.
     */
    public static Retrofit getSessionClient() {
        if (retrofitSession == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(15, TimeUnit.SECONDS);
            httpClient.readTimeout(120, TimeUnit.SECONDS);
            httpClient.writeTimeout(15, TimeUnit.SECONDS);

            retrofitSession = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitSession;
    }
}
