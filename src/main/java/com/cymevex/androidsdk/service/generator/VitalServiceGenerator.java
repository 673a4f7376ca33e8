/*
 * Builds Retrofit calls for a user's vital readings. It follows the same singleton-plus-proxy
 * pattern as the other generators, and each method returns an unexecuted Call. Vitals are
 * addressed by user id and, for deletion, by the moment they were taken rather than by a separate
 * id. Reads are limited to a fixed one-year window that ends at the time of the call.
 */
package com.cymevex.androidsdk.service.generator;

import com.cymevex.androidsdk.model.Vital;
import com.cymevex.androidsdk.service.ServiceConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class VitalServiceGenerator implements ServiceGenerator<Vital> {

    private static VitalServiceGenerator ourInstance = new VitalServiceGenerator();
    private static RetrofitVitalService service = ServiceConstants.retrofit.create(RetrofitVitalService.class);

    public static VitalServiceGenerator getInstance() {
        return ourInstance;
    }

    private VitalServiceGenerator() {
    }

    @Override
    public Call<Vital> generateServiceForCreate(Vital model, String authToken) {
        return null;
    }

    @Override
    public Call<List<Vital>> generateServiceForCreateMany(List<Vital> models, String authToken) {
        // The user id for the path comes from the first vital, so the list must not be empty.
        // Every vital is posted to that user.
        return service.createVitals(models, models.get(0).getUserId(), authToken);
    }

    @Override
    public Call<List<Vital>> generateServiceForGet(String userId, String authToken) {
        // Fetch the vitals of the last year
        Date endDate = new Date();
        // Calendar works in the default time zone. Subtracting one YEAR keeps the month, day and
        // time, and a Feb 29 start moves to Feb 28 of the previous year.
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        cal.add(Calendar.YEAR, -1);
        Date startDate = cal.getTime();
        // A hard cap on how many readings the server is asked to return for the year.
        int limit = 5000;
        return service.getVitals(userId, startDate, endDate, limit, authToken);
    }

    @Override
    public Call<ResponseBody> generateServiceForDelete(Vital model, String authToken) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which keeps mutable state.
        // The pattern has second precision and a numeric offset such as +0000, so milliseconds in
        // takenDate are dropped and the path depends on the device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        return service.deleteVital(model.getUserId(), sdf.format(model.getTakenDate()), authToken);
    }

    @Override
    public Call<Vital> generateServiceForPut(Vital model, String authToken) {
        // Only the user id goes in the path. The vital itself is identified by the body it sends.
        return service.updateVital(model.getUserId(), model, authToken);
    }

    private interface RetrofitVitalService {

        @POST("/vital/{userId}")
        Call<List<Vital>> createVitals(@Body List<Vital> vitals, @Path("userId") String userId, @Query("access_token") String authToken);

        /**
         * takenDate is the formatted timestamp built by generateServiceForDelete, and it serves as
         * the record's key in the URL.
         */
        @DELETE("/vital/{userId}/{takenDate}")
        Call<ResponseBody> deleteVital(@Path("userId") String userId, @Path("takenDate") String takenDate, @Query("access_token") String authToken);

        @GET("/vital/{userId}")
        Call<List<Vital>> getVitals(@Path("userId") String userId, @Query("startDate") Date startDate, @Query("endDate") Date endDate, @Query("limit") Integer limit, @Query("access_token") String authToken);

        @PUT("/vital/{userId}")
        Call<Vital> updateVital(@Path("userId") String userId, @Body Vital vital, @Query("access_token") String authToken);
    }

}
