/*
 * Maps a Retrofit response for a single object onto QCallback's success and error calls. Only
 * status 200 and 201 count as success. 401 and 403 get fixed messages, and every other status logs
 * the error body and reports a generic message with the real code.
 */
package com.cymevex.androidsdk.callback;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QModelCallback<T> implements Callback<T>
{
    private final QCallback<T> callback;

    public QModelCallback(QCallback<T> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response)
    {
        try
        {
            int responseCode = response.code();

            switch (responseCode)
            {
                case HttpURLConnection.HTTP_OK:
                    callback.onResponse(response.body());
                    break;
                case HttpURLConnection.HTTP_CREATED:
                    callback.onResponse(response.body());
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    callback.onError(HttpURLConnection.HTTP_UNAUTHORIZED, "Unauthorized");
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    callback.onError(HttpURLConnection.HTTP_FORBIDDEN, "Forbidden");
                    break;
                // Codes outside the four cases land here and are reported as errors, including
                // other 2xx codes: a 204 gives onError(204, generic message).
                default:
                    Log.e("ServiceError", response.errorBody().string());
                    callback.onError(responseCode,"An unknown error has occurred.");
                    break;
            }
        }
        catch (IOException ex)
        {
            // Only reading the error body can throw here; its code is replaced by 500.
            Log.e("ServiceError", "IO Exception", ex);
            callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR,"An unknown error has occurred.");
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t)
    {
        Log.e("ServiceError", "Generic Exception", t);
        callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, "An unknown error has occurred.");
    }
}
