/*
 * Delivers a raw Retrofit response body to a QCallback as text. It follows the same status rules
 * as QModelCallback: 200 and 201 succeed, and 401 and 403 get fixed messages. Other codes log the
 * error body and report a generic message.
 */
package com.cymevex.androidsdk.callback;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QStringCallback implements Callback<ResponseBody>
{
    private final QCallback<String> callback;

    public QStringCallback(QCallback<String> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
    {
        try
        {
            int responseCode = response.code();

            switch (responseCode)
            {
                case HttpURLConnection.HTTP_OK:
                    // The body is read in full here; an IOException while reading it goes to the
                    // catch and is reported as 500 instead of 200.
                    callback.onResponse(response.body().string());
                    break;
                case HttpURLConnection.HTTP_CREATED:
                    callback.onResponse(response.body().string());
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    callback.onError(HttpURLConnection.HTTP_UNAUTHORIZED, "Unauthorized");
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    callback.onError(HttpURLConnection.HTTP_FORBIDDEN, "Forbidden");
                    break;
                default:
                    // Any other status, including a 204, is treated as an error and keeps its own
                    // code.
                    Log.e("ServiceError", response.errorBody().string());
                    callback.onError(responseCode,"An unknown error has occurred.");
                    break;
            }
        }
        catch (IOException ex)
        {
            Log.e("ServiceError", "IO Exception", ex);
            callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR,"An unknown error has occurred.");
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t)
    {
        // There is no HTTP response here, so the code is always 500.
        Log.e("ServiceError", "Generic Exception", t);
        callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, "An unknown error has occurred.");
    }
}
