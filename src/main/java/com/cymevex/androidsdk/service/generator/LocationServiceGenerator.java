/*
 * Builds Retrofit calls for a user's locations. Batch create, listing and delete each go to
 * /location/{userId}, with delete adding the location id, while single create and put return null.
 * Every call sends the token as access_token and takes the user id from the model or from the
 * argument. The instance and its proxy are created from the shared ServiceConstants.retrofit when
 * the class loads.
 */
package com.cymevex.androidsdk.service.generator;

import com.cymevex.androidsdk.model.Location;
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
 * Service Generator for @{@link Location} data API calls
 */

public class LocationServiceGenerator implements ServiceGenerator<Location> {
    private static LocationServiceGenerator ourInstance = new LocationServiceGenerator();

    private static RetrofitLocationService service = ServiceConstants.retrofit.create(RetrofitLocationService.class);

    public static LocationServiceGenerator getInstance() {
        return ourInstance;
    }

    private LocationServiceGenerator() {
    }

    @Override
    public Call<Location> generateServiceForCreate(Location object, String authToken){
        return null;
    }

    @Override
    public Call<List<Location>> generateServiceForCreateMany(List<Location> objects, String authToken) {
        // Posts the whole list under the first element's user id. An empty list throws
        // IndexOutOfBoundsException, and every item goes to that one user's path.
        return service.createLocations(objects, objects.get(0).getUserId(), authToken);
    }

    @Override
    public Call<List<Location>> generateServiceForGet(String userId, String authToken) {
        return service.getLocations(userId, authToken);
    }

    @Override
    public Call<ResponseBody> generateServiceForDelete(Location object, String authToken) {
        // Both ids are read from the object, so they must be set, because Retrofit rejects a null
        // path value.
        return service.deleteLocation(object.getUserId(), object.getId(),authToken);
    }

    @Override
    public Call<Location> generateServiceForPut(Location object, String authToken) {
        return null;
    }

    private interface RetrofitLocationService {

        /**
         * The leading slash makes Retrofit resolve this path from the host root of the base URL,
         * so any path part of the base URL is dropped.
         */
        @POST("/location/{userId}")
        Call<List<Location>> createLocations(@Body List<Location> locations, @Path("userId") String userId,
                                                                @Query("access_token") String accessToken);

        @GET("/location/{userId}")
        Call<List<Location>> getLocations(@Path("userId") String userId,
                                                         @Query("access_token") String accessToken);

        @DELETE("/location/{userId}/{locationId}")
        Call<ResponseBody> deleteLocation(@Path("userId") String userId, @Path("locationId") String locationId,
                                                        @Query("access_token") String accessToken);

    }
}
