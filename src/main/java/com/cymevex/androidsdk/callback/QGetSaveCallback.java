/*
 * Adapts a Retrofit list response to a QCallback, storing a non-empty successful result in the
 * local QDatabase first. The models are bulk-inserted asynchronously, and the caller gets
 * onResponse only after the save succeeds, or onError with 500 if it fails. Empty or null bodies
 * skip the database. Non-2xx responses, error-body read failures and transport failures all end in
 * onError.
 */
package com.cymevex.androidsdk.callback;

import android.util.Log;

import com.cymevex.androidsdk.db.QDatabase;
import com.cymevex.androidsdk.model.CoreModel;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QGetSaveCallback<T extends CoreModel> implements Callback<List<T>>
{
    private final QCallback<List<T>> callback;

    public QGetSaveCallback(QCallback<List<T>> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<List<T>> call, final Response<List<T>> response)
    {
        try
        {
            final int responseCode = response.code();

            // Any 2xx code counts as success here. Any other code goes to onError with the raw
            // error body as the message.
            if(response.isSuccessful())
            {
                final List<T> modelList = response.body();

                // A null or empty list needs no save and has no first element to pick an adapter
                // from, so it passes straight through to the caller.
                if(modelList != null && modelList.size() > 0)
                {
                    // The adapter comes from the first element's class and is used for every
                    // element, so the list must hold a single model class.
                    FastStoreModelTransaction<T> fsmt = FastStoreModelTransaction.insertBuilder(FlowManager.getModelAdapter(modelList.get(0).getClass()))
                            .addAll(response.body())
                            .build();

                    DatabaseDefinition database = FlowManager.getDatabase(QDatabase.class);
                    // Delivery waits in the transaction listeners, so the caller only sees the
                    // list once it is stored.
                    Transaction transaction = database.beginTransactionAsync(fsmt)
                            .success(new Transaction.Success()
                            {
                                @Override
                                public void onSuccess(Transaction transaction)
                                {
                                    // Return list of models through the Callback interface
                                    callback.onResponse(modelList);
                                }
                            })
                            .error(new Transaction.Error()
                            {
                                @Override
                                public void onError(Transaction transaction, Throwable error)
                                {
                                    // A failed save is reported as 500 even though the HTTP call
                                    // itself succeeded.
                                    Log.e("ServiceError", "Could not save to database", error);

                                    // Notify the caller there was a database error
                                    callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, "Could not save to database");
                                }
                            })
                            .build();

                    transaction.execute();
                }
                else
                    callback.onResponse(modelList);
            }
            else
            {
                String errorText = response.errorBody().string();
                Log.e("ServiceError", errorText);
                callback.onError(responseCode, errorText);
            }
        }
        catch (IOException ex)
        {
            // Reading the error body can throw; that case reports 500 and a generic message
            // instead of the server's code.
            Log.e("ServiceError", "IO Exception", ex);
            callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR,"An unknown error has occurred.");
        }
    }

    @Override
    public void onFailure(Call<List<T>> call, Throwable t)
    {
        // Failures with no HTTP response, such as network errors, always report 500 and a generic
        // message.
        Log.e("ServiceError", "Generic Exception", t);
        callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, "An unknown error has occurred.");
    }
}
