/*
 * Sends debug logs to the server. generateServiceForCreate posts one DebugLog to
 * /user/{userId}/debug, taking the user id from the log itself and sending the token as
 * access_token, and every other operation returns null. The instance and its Retrofit proxy, built
 * from the shared ServiceConstants.retrofit, are created when the class loads.
 */
package com.cymevex.androidsdk.service.generator;

import com.cymevex.androidsdk.model.DebugLog;
import com.cymevex.androidsdk.service.ServiceConstants;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Service Generator for @{@link DebugLog} API calls
 */

public class DebugLogServiceGenerator implements ServiceGenerator<DebugLog> {
    private static DebugLogServiceGenerator ourInstance = new DebugLogServiceGenerator();

    private static RetrofitDebugLogService service = ServiceConstants.retrofit.create(RetrofitDebugLogService.class);

    public static DebugLogServiceGenerator getInstance() {
        return ourInstance;
    }

    private DebugLogServiceGenerator() {
    }

    @Override
    public Call<DebugLog> generateServiceForCreate(DebugLog object, String authToken){
       // The user id for the path is read from the log, so a log without one cannot fill {userId},
       // because Retrofit rejects a null path value.
       return service.createDebugLog(object, object.getUserId(), authToken);
    }

    @Override
    public Call<List<DebugLog>> generateServiceForCreateMany(List<DebugLog> objects, String authToken) {
        // Batch create, get, delete and put return null, so a caller must check the result before
        // executing it.
        return null;
    }

    @Override
    public Call<List<DebugLog>> generateServiceForGet(String userId, String authToken) {
        return null;
    }

    @Override
    public Call<ResponseBody> generateServiceForDelete(DebugLog object, String authToken) {
        return null;
    }

    @Override
    public Call<DebugLog> generateServiceForPut(DebugLog object, String authToken) {
        return null;
    }

    private interface RetrofitDebugLogService {
        @POST("/user/{userId}/debug")
        Call<DebugLog> createDebugLog(@Body DebugLog debugLog, @Path("userId") String userId,
                                            @Query("access_token") String accessToken);
    }
}
