package com.cymevex.androidsdk.callback;

import android.util.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 200 and 201 deliver the body, and 401 and 403 get fixed messages. Other codes log the error body
 * and report a generic message with their real code.
 */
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
                case 200:
                    callback.onResponse(response.body());
                    break;
                case 201:
                    callback.onResponse(response.body());
                    break;
                case 401:
                    callback.onError(401, "Unauthorized");
                    break;
                case 403:
                    callback.onError(403, "Forbidden");
                    break;
                default:
                    Log.e("ServiceError", response.errorBody().string());
                    callback.onError(responseCode,"An unknown error has occurred.");
                    break;
            }
        }
        catch (IOException ex)
        {
            // A failure to read the error body is reported as 500.
            Log.e("ServiceError", "IO Exception", ex);
            callback.onError(500,"An unknown error has occurred.");
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t)
    {
        Log.e("ServiceError", "Generic Exception", t);
        callback.onError(500, "An unknown error has occurred.");
    }
}
