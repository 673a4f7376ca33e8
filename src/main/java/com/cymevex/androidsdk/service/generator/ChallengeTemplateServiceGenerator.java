/*
 * Gives read-only Retrofit access to a user's challenge templates. Only generateServiceForGet
 * builds a call, a GET on /user/{userId}/challengetemplates with the token as access_token, and
 * the other four methods return null. The single instance and the Retrofit proxy are created when
 * the class loads.
 */
package com.cymevex.androidsdk.service.generator;

import com.cymevex.androidsdk.model.ChallengeTemplate;
import com.cymevex.androidsdk.service.ServiceConstants;

import java.util.List;

import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Service Generator for @{@link ChallengeTemplate} API calls
 */

public class ChallengeTemplateServiceGenerator implements ServiceGenerator<ChallengeTemplate> {
    private static ChallengeTemplateServiceGenerator ourInstance = new ChallengeTemplateServiceGenerator();

    private static RetrofitChallengeTemplateService service = ServiceConstants.retrofit.create(RetrofitChallengeTemplateService.class);

    static {
        // Changes the level on the interceptor that every generator shares, not on one owned by
        // this class.
        ServiceConstants.interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    public static ChallengeTemplateServiceGenerator getInstance() {
        return ourInstance;
    }

    private ChallengeTemplateServiceGenerator() {
    }

    /**
     * Create, create-many, delete and put all return null here, so code that reaches them through
     * ServiceGenerator gets no Call to run and must check for null.
     */
    @Override
    public Call<ChallengeTemplate> generateServiceForCreate(ChallengeTemplate object, String authToken) {
        return null;
    }

    @Override
    public Call<List<ChallengeTemplate>> generateServiceForCreateMany(List<ChallengeTemplate> objects, String authToken) {
        return null;
    }

    @Override
    public Call<List<ChallengeTemplate>> generateServiceForGet(String userId, String authToken) {
        return service.getChallengeTemplates(userId, authToken);
    }

    @Override
    public Call<ResponseBody> generateServiceForDelete(ChallengeTemplate object, String authToken) {
        return null;
    }

    @Override
    public Call<ChallengeTemplate> generateServiceForPut(ChallengeTemplate object, String authToken) {
        return null;
    }

    private interface RetrofitChallengeTemplateService {
        @GET("/user/{userId}/challengetemplates")
        Call<List<ChallengeTemplate>> getChallengeTemplates(@Path("userId") String userId,
                                                            @Query("access_token") String accessToken);
    }
}
