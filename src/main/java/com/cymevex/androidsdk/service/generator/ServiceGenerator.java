package com.cymevex.androidsdk.service.generator;

import com.cymevex.androidsdk.model.CoreModel;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * ServiceGenerator
 * Builds the API calls for creating, reading, updating and deleting a CoreModel type
 */

public interface ServiceGenerator<T extends CoreModel> {
    /**
     * Each method only builds a Call. Nothing is sent until the caller executes or enqueues it.
     */
    Call<T> generateServiceForCreate(T object, String authToken);

    Call<List<T>> generateServiceForCreateMany(List<T> objects, String authToken);

    Call<List<T>> generateServiceForGet(String userId, String authToken);

    /**
     * Delete yields a raw ResponseBody rather than a parsed model.
     */
    Call<ResponseBody> generateServiceForDelete(T object, String authToken);

    Call<T> generateServiceForPut(T object, String authToken);
}
