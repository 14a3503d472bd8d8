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
 * Builds Retrofit instances. Several getters share the static retrofit and retrofitOTP fields, so
 * call order decides which configuration each getter returns.
 */
public class ApiClient {

    /**
     * Shared by getIPClient, getClient, getClientToken and getClientTokenTest. The token getters
     * overwrite it on every call. getIPClient and getClient build it only when null, so they
     * return whatever instance is already there.
     */
    private static Retrofit retrofit = null;
    /**
     * Shared by getOTPClient, getMaintainaceClient and getSessionClient. The first of them to run
     * fixes the base URL for all three: otpURL for the first two, baseURL for the last.
     */
    private static Retrofit retrofitOTP = null;

    private static String baseURL = Constants.LIVE_URL;
    private static String otpURL = Constants.LIVE_OTP_URL;

    /**
     * Allows 120s to connect but only 15s for each read or write.
     */
    public static Retrofit getIPClient() {
        if (retrofit == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(120, TimeUnit.SECONDS);
            httpClient.readTimeout(15, TimeUnit.SECONDS);
            httpClient.writeTimeout(15, TimeUnit.SECONDS);
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.IP_URL)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * auth_token is read once here, so a token saved later needs a new call. With no stored token
     * the header is "Bearer " followed by nothing.
     */
    public static Retrofit getClientToken(Context context) {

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

        // Replaces the shared retrofit field, which getClient and getIPClient then also return.
        retrofit = new Retrofit.Builder()
                .client(myClient)
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Builds the same client as getClientToken and also overwrites the shared retrofit field.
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

        retrofit = new Retrofit.Builder()
                .client(myClient)
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Builds a new uncached instance on every call, with a fixed external base URL and no auth
     * header.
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
     * Builds only when retrofit is null; otherwise returns the existing instance, which may be a
     * token client.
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

    public static Retrofit getSessionClient() {
        if (retrofitOTP == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(15, TimeUnit.SECONDS);
            httpClient.readTimeout(120, TimeUnit.SECONDS);
            httpClient.writeTimeout(15, TimeUnit.SECONDS);

            retrofitOTP = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitOTP;
    }
}
