/*
 * Carries out user operations by pairing network calls with the local database. Fetch and create
 * calls are enqueued through QUserServiceGenerator, and each successful result is saved locally
 * before the caller's callback sees it. Saving a user and setting a preference go to the
 * background job queue instead, and the caller is answered once the job is queued, not when the
 * server replies. loadUsers reads only the local table.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.path.android.jobqueue.AsyncAddCallback;
import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.callback.QModelCallback;
import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.service.QUserService;
import com.cymevex.androidsdk.service.job.QJobManager;
import com.raizlabs.android.dbflow.sql.language.CursorResult;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

class QUserServiceImpl implements QUserService {

    private static QUserServiceImpl ourInstance = new QUserServiceImpl();
    /**
     * Set by getInstance, the only way to reach the instance; the job queue methods need it to
     * obtain the job manager.
     */
    private static Context context;

    static QUserServiceImpl getInstance(Context context){
        QUserServiceImpl.context = context;
        return ourInstance;
    }

    private QUserServiceImpl() {
    }

    @Override
    public void createUser(final User user, String authToken, final QCallback<User> callback) {
        Call<User> call = QUserServiceGenerator.createUser(user, authToken);
        // The server's user, not the one passed in, is saved and forwarded; errors pass through
        // unchanged with their code.
        call.enqueue(new QModelCallback<>(new QCallback<User>() {
            @Override
            public void onResponse(User response) {
                response.save();
                callback.onResponse(response);
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }
        }));
    }

    @Override
    public void saveUser(final User user, String authToken, final QCallback<User> callback) {
        // The callback receives the caller's own user object once the job is added, so success
        // here means queued, not accepted by the server; SaveUserJob saves it locally when added
        // and reruns the upload on failure.
        QJobManager.getJobManager(context).addJobInBackground(new SaveUserJob(user, authToken), new AsyncAddCallback() {
            @Override
            public void onAdded(long jobId) {
                callback.onResponse(user);
            }
        });
    }

    @Override
    public void getUserByEmail(String email, String authToken, final QCallback<User> callback) {
        Call<User> call = QUserServiceGenerator.getUserByEmail(email, authToken);
        call.enqueue(new QModelCallback<>(new QCallback<User>() {
            @Override
            public void onResponse(User response) {
                // Saving first means the fetched user is already in the local table when the
                // callback runs, so a following loadUsers includes it.
                response.save();
                callback.onResponse(response);
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }
        }));
    }

    @Override
    public void getUserById(String id, String authToken, final QCallback<User> callback) {
        Call<User> call = QUserServiceGenerator.getUserById(id, authToken);
        call.enqueue(new QModelCallback<>(new QCallback<User>() {
            @Override
            public void onResponse(User response) {
                response.save();
                callback.onResponse(response);
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }
        }));
    }

    @Override
    public void putUserPreference(String userId, String key, String value, String authToken, final QCallback<Map<String, String>> callback) {
        // The callback gets a one-entry map holding only the key and value just queued, such as
        // {theme=dark}, not the full preference set from the server.
        final Map<String, String> map = new HashMap<>();
        map.put(key, value);
        QJobManager.getJobManager(context).addJobInBackground(new PutPreferenceJob(userId,key,value, authToken), new AsyncAddCallback() {
            @Override
            public void onAdded(long jobId) {
                callback.onResponse(map);
            }
        });
    }

    @Override
    public void loadUsers(final QCallback<List<User>> callback) {
        // Selects every stored User row on a DBFlow background transaction and passes the cursor
        // result on as a list; no network request is made.
        SQLite.select()
                .from(User.class)
                .async()
                .queryResultCallback(new QueryTransaction.QueryResultCallback<User>() {
                    @Override
                    public void onQueryResult(QueryTransaction transaction, @NonNull CursorResult<User> tResult) {
                        callback.onResponse(tResult.toList());
                    }
                })
                .execute();
    }

}
