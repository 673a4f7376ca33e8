/*
 * Builds one Retrofit client for the user profile endpoints at class load and wraps its calls in
 * static methods for QUserServiceImpl and SaveUserJob. Each method only creates a Call; the caller
 * decides whether to enqueue it or run it synchronously. Every request carries the token as the
 * access_token query parameter.
 */
package com.cymevex.androidsdk.service.impl;

import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.service.ServiceConstants;

import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

class QUserServiceGenerator {

    /**
     * Paths start with a slash, so Retrofit resolves them against the host root of the base URL
     * rather than appending them to any path the base URL has.
     */
    private interface RetrofitUserService {

        @POST("/user/profile")
        Call<User> createUser(@Body User user, @Query("access_token") String authToken);

        @PUT("/user/{userId}/profile")
        Call<User> updateUser(@Body User user, @Path("userId") String userId, @Query("access_token") String authToken);

        @GET("/user/{userId}/profile")
        Call<User> getUserById(@Path("userId") String userId, @Query("access_token") String authToken);

        @GET("/user/search")
        Call<User> getUserByEmail(@Query("email") String email, @Query("access_token") String authToken);

        @PUT("/user/{userId}/preferences")
        Call<Map<String, String>> putPreferences(@Path("userId") String userId, @Body Map<String, String> params, @Query("access_token") String authToken);

    }

    /**
     * Each static field below is built from the ones above it, and Java initializes them in
     * textual order, so this order must be kept.
     */
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    /**
     * Async callbacks are delivered through ServiceConstants.mainThread, and bodies are converted
     * with the shared Gson instance.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(ServiceConstants.API_BASE_URL)
            .callbackExecutor(ServiceConstants.mainThread)
            .addConverterFactory(GsonConverterFactory.create(ServiceConstants.gson));

    private static OkHttpClient client = httpClient
            .addInterceptor(ServiceConstants.interceptor)
            .build();

    private static Retrofit retrofit = builder.client(client).build();

    private static RetrofitUserService service = retrofit.create(RetrofitUserService.class);

    /**
     * The user id in the path is taken from the user itself, so the user must already carry its
     * id.
     */
    static Call<User> updateUser(User user, String authToken) {
        return service.updateUser(user, user.getId(), authToken);
    }

    static Call<Map<String, String>> putPreferences(String userId, Map<String, String> params, String authToken) {
        return service.putPreferences(userId, params, authToken);
    }

    static Call<User> createUser(User user, String authToken) {
        return service.createUser(user, authToken);
    }

    static Call<User> getUserById(String id, String authToken) {
        return service.getUserById(id, authToken);
    }

    static Call<User> getUserByEmail(String email, String authToken) {
        return service.getUserByEmail(email, authToken);
    }

}
