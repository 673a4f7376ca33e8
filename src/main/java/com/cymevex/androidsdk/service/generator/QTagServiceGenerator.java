/*
 * Gives read-only Retrofit access to a user's QTagTemplate records. Only generateServiceForGet
 * builds a call, a GET on /user/{userId}/qtagtemplates with the token as access_token, and the
 * other four methods return null. The instance and its proxy are created from the shared
 * ServiceConstants.retrofit when the class loads.
 */
package com.cymevex.androidsdk.service.generator;

import com.cymevex.androidsdk.model.QTagTemplate;
import com.cymevex.androidsdk.service.ServiceConstants;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Service Generator for @{@link QTagTemplate} API calls
 */

public class QTagServiceGenerator implements ServiceGenerator<QTagTemplate> {
    private static QTagServiceGenerator ourInstance = new QTagServiceGenerator();

    private static RetrofitQTagTemplateService service = ServiceConstants.retrofit.create(RetrofitQTagTemplateService.class);

    public static QTagServiceGenerator getInstance() {
        return ourInstance;
    }

    private QTagServiceGenerator() {
    }

    @Override
    public Call<QTagTemplate> generateServiceForCreate(QTagTemplate object, String authToken){
        // Create, create-many, delete and put all return null, so code that uses this through
        // ServiceGenerator must check for null.
        return null;
    }

    @Override
    public Call<List<QTagTemplate>> generateServiceForCreateMany(List<QTagTemplate> objects, String authToken) {
        return null;
    }

    @Override
    public Call<List<QTagTemplate>> generateServiceForGet(String userId, String authToken) {
        // Builds the call without running it, so the caller must execute or enqueue it.
        return service.getQTags(userId, authToken);
    }

    @Override
    public Call<ResponseBody> generateServiceForDelete(QTagTemplate object, String authToken) {
        return null;
    }

    @Override
    public Call<QTagTemplate> generateServiceForPut(QTagTemplate object, String authToken) {
        return null;
    }

    private interface RetrofitQTagTemplateService {

        @GET("/user/{userId}/qtagtemplates")
        Call<List<QTagTemplate>> getQTags(@Path("userId") String userId,
                                                  @Query("access_token") String accessToken);
    }
}
