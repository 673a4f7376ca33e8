/*
 * Builds Retrofit calls for a user's medications. Batch create and listing use
 * /medication/{userId}, and delete adds the medication id, while single create and put return
 * null. Every call sends the token as access_token. The instance and its proxy are created from
 * the shared ServiceConstants.retrofit when the class loads, and each method only builds a Call
 * that the caller must execute or enqueue.
 */
package com.cymevex.androidsdk.service.generator;

import com.cymevex.androidsdk.model.Medication;
import com.cymevex.androidsdk.service.ServiceConstants;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Service Generator for @{@link Medication} data API calls
 */

public class MedicationServiceGenerator implements ServiceGenerator<Medication> {
    private static MedicationServiceGenerator ourInstance = new MedicationServiceGenerator();

    private static RetrofitMedicationService service = ServiceConstants.retrofit.create(RetrofitMedicationService.class);

    public static MedicationServiceGenerator getInstance() {
        return ourInstance;
    }

    private MedicationServiceGenerator() {
    }

    @Override
    public Call<Medication> generateServiceForCreate(Medication object, String authToken){
        return null;
    }

    @Override
    public Call<List<Medication>> generateServiceForCreateMany(List<Medication> objects, String authToken) {
        // Posts the whole list under the first element's user id. An empty list throws
        // IndexOutOfBoundsException, and every item goes to that one user's path.
        return service.createMedications(objects, objects.get(0).getUserId(), authToken);
    }

    @Override
    public Call<List<Medication>> generateServiceForGet(String userId, String authToken) {
        return service.getMedications(userId, authToken);
    }

    /**
     * Neither id is checked here, and Retrofit rejects a null path value.
     */
    @Override
    public Call<ResponseBody> generateServiceForDelete(Medication object, String authToken) {
        // The user id and medication id come from the object.
        return service.deleteMedication(object.getUserId(), object.getId(), authToken);
    }

    @Override
    public Call<Medication> generateServiceForPut(Medication object, String authToken) {
        return null;
    }

    private interface RetrofitMedicationService {

        /**
         * The leading slash resolves this path from the host root of the base URL, as with the
         * location endpoints.
         */
        @POST("/medication/{userId}")
        Call<List<Medication>> createMedications(@Body List<Medication> medications, @Path("userId") String userId,
                                                                @Query("access_token") String accessToken);

        @GET("/medication/{userId}")
        Call<List<Medication>> getMedications(@Path("userId") String userId,
                                                         @Query("access_token") String accessToken);

        @DELETE("/medication/{userId}/{medicationId}")
        Call<ResponseBody> deleteMedication(@Path("userId") String userId, @Path("medicationId") String medicationId,
                                                        @Query("access_token") String accessToken);

    }
}
