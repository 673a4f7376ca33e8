/*
 * Declares Retrofit endpoints for login, password reset by email and logout; raw ResponseBody
 * results leave parsing to the caller.
 */
package com.cymevex.androidsdk.service.impl;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface RetrofitAuthService {
    @POST("/authenticate")
    Call<ResponseBody> login(@Query("client_id") String clientId);

    @POST("/user/password")
    Call<ResponseBody> forgotPassword(@Query("email") String mail);

    /**
     * Logout is a DELETE on the user's access token resource, authorised by the current token.
     */
    @DELETE("/user/{userId}/accessToken")
    Call<ResponseBody> logout(@Path("userId") String currentUserId, @Query("access_token") String currentToken);
}
