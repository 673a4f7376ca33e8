/*
 * Turns Challenge objects into Retrofit calls against a user's challenge endpoints, using one
 * proxy created from the shared ServiceConstants.retrofit. Each method only builds a Call, and the
 * caller must execute or enqueue it. The user id in the URL comes from the model, and the token is
 * sent as the access_token query parameter. A single instance is created when the class loads and
 * is returned by getInstance.
 */
package com.cymevex.androidsdk.service.generator;

import com.cymevex.androidsdk.model.Challenge;
import com.cymevex.androidsdk.service.ServiceConstants;

import java.util.List;

import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Service Generator for @{@link Challenge} API calls
 */

public class ChallengeServiceGenerator implements ServiceGenerator<Challenge> {
    private static ChallengeServiceGenerator ourInstance = new ChallengeServiceGenerator();

    private static RetrofitChallengeService service = ServiceConstants.retrofit.create(RetrofitChallengeService.class);

    static {
        // Sets the level on the interceptor that every generator shares, so it affects the logging
        // of all their calls, not only challenge calls.
        ServiceConstants.interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    public static ChallengeServiceGenerator getInstance() {
        return ourInstance;
    }

    private ChallengeServiceGenerator() {
    }

    @Override
    public Call<Challenge> generateServiceForCreate(Challenge object, String authToken){
        // TODO This isn't complete yet
       throw new UnsupportedOperationException();
    }

    @Override
    public Call<List<Challenge>> generateServiceForCreateMany(List<Challenge> objects, String authToken) {
        // The whole batch is posted under the first element's user id. An empty list throws
        // IndexOutOfBoundsException, and every item goes to that one user's path.
        return service.createChallenges(objects, objects.get(0).getUserId(), authToken);
    }

    @Override
    public Call<List<Challenge>> generateServiceForGet(String userId, String authToken) {
        return service.getChallenges(userId, authToken);
    }

    @Override
    public Call<ResponseBody> generateServiceForDelete(Challenge object, String authToken) {
        // Both path segments are read from the object, so its user id and id must be set. Retrofit
        // rejects a null path value.
        return service.deleteChallenges(object.getUserId(), object.getId(),authToken);
    }

    @Override
    public Call<Challenge> generateServiceForPut(Challenge object, String authToken) {
        // The same object supplies the path ids and the request body, so the server receives the
        // ids that are in the URL.
        return service.updateChallenges(object.getUserId(), object.getId(), object, authToken);
    }

    private interface RetrofitChallengeService {

        @POST("/user/{userId}/challenge")
        Call<List<Challenge>> createChallenges(@Body List<Challenge> challenges, @Path("userId") String userId,
                                                    @Query("access_token") String accessToken);

        @GET("/user/{userId}/challenge")
        Call<List<Challenge>> getChallenges(@Path("userId") String userId,
                                               @Query("access_token") String accessToken);

        @PUT("/user/{userId}/challenge/{challengeId}")
        Call<Challenge> updateChallenges(@Path("userId") String userId, @Path("challengeId") String challengeId,
                                                @Body Challenge challenge, @Query("access_token") String accessToken);

        @DELETE("/user/{userId}/challenge/{challengeId}")
        Call<ResponseBody> deleteChallenges(@Path("userId") String userId, @Path("challengeId") String challengeId,
                                                @Query("access_token") String accessToken);

    }
}
