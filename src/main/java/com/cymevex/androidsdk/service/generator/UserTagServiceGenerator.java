/*
 * Builds Retrofit calls for a user's tag templates. Each public method turns a model or user id
 * into one request on the private interface and returns the Call without running it, so the caller
 * chooses whether to execute or enqueue it. One eagerly created singleton shares a single
 * interface proxy, made from the shared Retrofit instance when the class loads. Every request
 * sends the auth token as the access_token query parameter.
 */
package com.cymevex.androidsdk.service.generator;

import com.cymevex.androidsdk.model.UserTagTemplate;
import com.cymevex.androidsdk.service.ServiceConstants;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class UserTagServiceGenerator implements ServiceGenerator<UserTagTemplate> {

    private static UserTagServiceGenerator ourInstance = new UserTagServiceGenerator();
    /**
     * Created once during class initialization, so every instance method uses this same proxy and
     * the shared Retrofit configuration.
     */
    private static RetrofitUserTagTemplateService service = ServiceConstants.retrofit.create(RetrofitUserTagTemplateService.class);

    public static UserTagServiceGenerator getInstance() {
        return ourInstance;
    }

    private UserTagServiceGenerator() {
    }

    @Override
    public Call<UserTagTemplate> generateServiceForCreate(UserTagTemplate model, String authToken) {
        return null;
    }

    @Override
    public Call<List<UserTagTemplate>> generateServiceForCreateMany(List<UserTagTemplate> models, String authToken) {
        // The path user id is read from the first element, so the list must not be empty, and
        // every template in it is posted under that one user's path.
        return service.createUserTags(models, models.get(0).getUserId(), authToken);
    }

    @Override
    public Call<List<UserTagTemplate>> generateServiceForGet(String userId, String authToken) {
        return service.getUserTags(userId, authToken);
    }

    @Override
    public Call<ResponseBody> generateServiceForDelete(UserTagTemplate model, String authToken) {
        // Both path segments come from the model, so it needs its user id and its own id set. The
        // response body is returned raw, with no model conversion.
        return service.deleteUserTag(model.getUserId(), model.getId(), authToken);
    }

    @Override
    public Call<UserTagTemplate> generateServiceForPut(UserTagTemplate model, String authToken) {
        // The model supplies the path ids and is also sent whole as the JSON body of the PUT.
        return service.updateUserTag(model.getUserId(), model.getId(), model, authToken);
    }

    /**
     * Retrofit turns each annotated method into an HTTP request. Path values fill the braces in
     * the URL, and Body is serialized by the converter configured on the shared Retrofit instance.
     */
    private interface RetrofitUserTagTemplateService {

        @POST("/user/{userId}/tagtemplates")
        Call<List<UserTagTemplate>> createUserTags(@Body List<UserTagTemplate> tagTemplates, @Path("userId") String userId, @Query("access_token") String authToken);

        @DELETE("/user/{userId}/tagtemplate/{tagTemplateId}")
        Call<ResponseBody> deleteUserTag(@Path("userId") String userId, @Path("tagTemplateId") String tagTemplateId, @Query("access_token") String authToken);

        @GET("/user/{userId}/tagtemplates")
        Call<List<UserTagTemplate>> getUserTags(@Path("userId") String userId, @Query("access_token") String authToken);

        @PUT("/user/{userId}/tagtemplate/{tagTemplateId}")
        Call<UserTagTemplate> updateUserTag(@Path("userId") String userId, @Path("tagTemplateId") String tagTemplateId, @Body UserTagTemplate tagTemplate, @Query("access_token") String authToken);
    }
}
