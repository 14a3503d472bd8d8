/*
 * Static helpers that send asynchronous Retrofit calls through the RetrofitClass endpoints and
 * hand each outcome to a ResponseInterface. Every helper picks a client from ApiClient, builds a
 * call and enqueues it, so the callback runs later, after the method has returned. Callers must
 * check the type of what arrives: the POST helpers and getDataStringForIpAddress pass the parsed
 * body, the other GET helpers pass the whole Response, and transport failures pass the Throwable.
 * Two POST helpers also treat an expired or empty reply as a logout, clearing the stored login
 * keys and opening LoginActivity.
 */
package com.garrenix.falconi.JSON;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.garrenix.falconi.APIClient.ApiClient;
import com.garrenix.falconi.Global;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.LoginActivity;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SendRequest {

    static Retrofit apiInterface;
    static String header = "";

    static JSONObject obj;

    /**
     * Posts through the test token client with no 401 handling; Retrofit leaves body() null for
     * non-2xx codes, so an HTTP error reaches the callback as null rather than as a Throwable.
     */
    public static void postDataStringWithTokenTest(String path, Map param, final ResponseInterface responseInterface, Context context) {

        RetrofitClass retrofitClass = ApiClient.getClientTokenTest(context).create(RetrofitClass.class);
        Call<Object> call = retrofitClass.postFeed(path, param);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                responseInterface.response(response.body());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                responseInterface.response(t);
            }
        });
    }

    /**
     * Posts through the token client. On HTTP 401 it shows a toast, removes the stored login keys,
     * opens LoginActivity in a fresh task and finishes the calling Activity, then still forwards
     * the body to the callback.
     */
    public static void postDataStringWithToken(String path, Map param, final ResponseInterface responseInterface, final Context context) {
        RetrofitClass retrofitClass = ApiClient.getClientToken(context).create(RetrofitClass.class);
        Call<Object> call = retrofitClass.postFeed(path, param);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response != null) {

                    // Any exception in the logout path is swallowed, for example a context that is
                    // not an Activity failing the cast, so the callback below still runs; by then
                    // LoginActivity has already been started.
                    try {
                        if (response.code() == 401) {
                            Toast.makeText(context, "Your session has been expired,login again", Toast.LENGTH_SHORT).show();
                            // commit() blocks until the removal is written, and the same key set
                            // is removed in postDataString, so the two must be changed together.
                            context.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE)
                                    .edit()
                                    .remove("auth_token")
                                    .remove("user_id")
                                    .remove("password")
                                    .remove("user_info")
                                    .commit();
                            Intent in = new Intent(context, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back
                            // cannot return to signed-in screens; NEW_TASK also lets a
                            // non-Activity context start the activity.
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            context.startActivity(in);
                            Activity activity = (Activity) context;
                            activity.finish();
                        }
                    } catch (Exception e) {

                    }

                    // After a 401 the body is null, so the callback receives null and must not
                    // assume a parsed object.
                    responseInterface.response(response.body());
                } else {
                    Toast.makeText(context, "NoResponse", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                responseInterface.response(t);
            }
        });
    }

    /**
     * Posts through the plain client. A null body, which Retrofit gives for any non-2xx status,
     * triggers the same key removal and LoginActivity restart; that path casts responseInterface
     * to LoginActivity, so it requires the caller to be one. Null is still delivered afterwards.
     */
    public static void postDataString(String path, Map param, final ResponseInterface responseInterface) {

        RetrofitClass retrofitClass = ApiClient.getClient().create(RetrofitClass.class);
        Call<Object> call = retrofitClass.postFeed(path, param);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    LoginActivity loginActivity = (LoginActivity) responseInterface;
                    Context context = loginActivity;
                    context.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE)
                            .edit()
                            .remove("auth_token")
                            .remove("user_id")
                            .remove("password")
                            .remove("user_info")
                            .commit();
                    Intent in = new Intent(context, LoginActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(in);
                }
                // Runs for both branches, so the caller sees null after the restart has been
                // requested.
                responseInterface.response(response.body());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                responseInterface.response(t);
            }
        });
    }

    /**
     * Pass-through post on the session client: the body on any HTTP reply, null for error codes,
     * and the Throwable on transport failure.
     */
    public static void postSessionClientDataString(String path, Map param, final ResponseInterface responseInterface) {

        RetrofitClass retrofitClass = ApiClient.getSessionClient().create(RetrofitClass.class);
        Call<Object> call = retrofitClass.postFeed(path, param);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                responseInterface.response(response.body());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                responseInterface.response(t);
            }
        });
    }

    /**
     * Same pass-through pattern as the session helper, using the maintenance client.
     */
    public static void postMaintainanceDataString(String path, Map param, final ResponseInterface responseInterface) {

        RetrofitClass retrofitClass = ApiClient.getMaintainaceClient().create(RetrofitClass.class);
        Call<Object> call = retrofitClass.postFeed(path, param);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                responseInterface.response(response.body());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                responseInterface.response(t);
            }
        });
    }

    /**
     * Same pass-through pattern, using the OTP client.
     */
    public static void postOTPDataString(String path, Map param, final ResponseInterface responseInterface) {
        RetrofitClass retrofitClass = ApiClient.getOTPClient().create(RetrofitClass.class);
        Call<Object> call = retrofitClass.postFeed(path, param);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                responseInterface.response(response.body());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                responseInterface.response(t);
            }
        });
    }

    /**
     * Fetches the device's public IP details. The callback fires only for a successful reply with
     * a non-null JSON body, so an HTTP error produces no callback at all, while a transport
     * failure still delivers the Throwable.
     */
    public static void getDataStringForIpAddress(final ResponseInterface responseInterface) {

        RetrofitClass retrofitClass = ApiClient.getClientIPAddress().create(RetrofitClass.class);
        Call<JsonObject> call = retrofitClass.getFeedIpAddress();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        responseInterface.response(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                responseInterface.response(t);
            }
        });
    }

    /**
     * GET through the plain client that passes the whole Response, so callers read code() and
     * body() themselves. On failure it also shows a toast through the application context, which
     * needs no Activity.
     */
    public static void getDataString(String path, Map param, final ResponseInterface responseInterface) {

        RetrofitClass retrofitClass = ApiClient.getClient().create(RetrofitClass.class);
        Call<Object> call = retrofitClass.getFeed(path, param);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                responseInterface.response(response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                responseInterface.response(t);
                Toast.makeText(Global.getAppContext(), "Failed!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same as getDataString but through the token client; a 401 here is not treated as a logout
     * and simply arrives in the Response.
     */
    public static void getDataStringWithToken(String path, Map param, final ResponseInterface responseInterface, Context context) {

        RetrofitClass retrofitClass = ApiClient.getClientToken(context).create(RetrofitClass.class);
        Call<Object> call = retrofitClass.getFeed(path, param);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                responseInterface.response(response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                responseInterface.response(t);
                Toast.makeText(Global.getAppContext(), "Failed!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The raw-type double cast lets a Callback<String> accept a Call<Object>; generics are erased,
     * so the runtime body type is whatever the IP client's converter yields.
     */
    public static void getIPDataString(String path, Map param, final ResponseInterface responseInterface) {
        RetrofitClass retrofitClass = ApiClient.getIPClient().create(RetrofitClass.class);
        Call<Object> call = retrofitClass.getFeed(path, param);
        call.enqueue((Callback<Object>) (Callback) new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                responseInterface.response(response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                responseInterface.response(t);
                Toast.makeText(Global.getAppContext(), "Failed!", Toast.LENGTH_LONG).show();
            }
        });
    }
}
