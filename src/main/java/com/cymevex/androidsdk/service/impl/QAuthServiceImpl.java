/*
 * Handles account actions: login, logout and password reset. Login sends Basic credentials and
 * passes the server's text reply to the caller. Logout calls the server and then, whether that
 * call succeeds or fails, deletes every locally cached model table in one async database
 * transaction and clears the pending job queue. All three actions go through the nested generator,
 * which builds a new OkHttp client and Retrofit service on every call.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;
import android.util.Base64;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.callback.QStringCallback;
import com.cymevex.androidsdk.db.QDatabase;
import com.cymevex.androidsdk.model.Challenge;
import com.cymevex.androidsdk.model.ChallengeTemplate;
import com.cymevex.androidsdk.model.ExportReport;
import com.cymevex.androidsdk.model.Location;
import com.cymevex.androidsdk.model.Medication;
import com.cymevex.androidsdk.model.QTagTemplate;
import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.model.UserTagTemplate;
import com.cymevex.androidsdk.model.Vital;
import com.cymevex.androidsdk.service.QAuthService;
import com.cymevex.androidsdk.service.ServiceConstants;
import com.cymevex.androidsdk.service.job.QJobManager;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

class QAuthServiceImpl implements QAuthService {
    private static QAuthServiceImpl ourInstance = new QAuthServiceImpl();
    static final AtomicInteger ID = new AtomicInteger(0);
    /**
     * Replaced on every getInstance call. The job manager cleared during logout uses whichever
     * context was passed most recently.
     */
    private static Context context;

    static QAuthServiceImpl getInstance(Context c) {
        context = c;
        return ourInstance;
    }

    private QAuthServiceImpl() {
        // Runs once, when the singleton is created at class load. It silences the shared logging
        // interceptor that the nested generator adds to its clients, which keeps auth requests and
        // their credentials out of the logs.
        ServiceConstants.interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    @Override
    public void login(String email, String password, QCallback<String> callback) {
        // Only this path passes credentials, so only login requests carry the Authorization
        // header.
        Call<ResponseBody> call = QAuthServiceGenerator.createService(email, password)
                .login("YOUR_CLIENT_ID");
        call.enqueue(new QStringCallback(callback));
    }

    @Override
    public void logout(String userId, String authToken, QCallback<String> callback) {
        RetrofitAuthService authService = QAuthServiceGenerator.createService(null, null);
        Call<ResponseBody> call = authService.logout(userId, authToken);
        // Local cleanup runs on both callbacks, so logging out still clears local data when the
        // server can't be reached.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                cleanup(callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                cleanup(callback);
            }

            private void cleanup(final QCallback<String> callback) {
                ITransaction it = new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        // Deleting all model tables in one transaction means they are all cleared
                        // together or, on error, nothing is reported as done.
                        Delete.tables(
                                Challenge.class
                        ,       ChallengeTemplate.class
                        ,       ExportReport.class
                        ,       Location.class
                        ,       Medication.class
                        ,       QTagTemplate.class
                        ,       UserTagTemplate.class
                        ,       Vital.class
                        ,       User.class
                        );
                    }
                };
                FlowManager.getDatabase(QDatabase.class)
                        .beginTransactionAsync(it)
                        .success(new Transaction.Success() {
                            @Override
                            public void onSuccess(Transaction transaction) {
                                // The job queue is cleared only after the delete finishes, so
                                // queued jobs for the old session are discarded whether or not the
                                // delete succeeded.
                                QJobManager.getJobManager(context).clear();
                                callback.onResponse("Ok");
                            }
                        }).error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {
                        QJobManager.getJobManager(context).clear();
                        // -1 is not an HTTP status. It marks a local database failure.
                        callback.onError(-1, error.getLocalizedMessage());
                    }
                }).build().execute();
            }
        });
    }

    @Override
    public void forgotPassword(String email, QCallback<String> callback) {
        RetrofitAuthService authService = QAuthServiceGenerator.createService(null, null);
        Call<ResponseBody> call = authService.forgotPassword(email);
        call.enqueue(new QStringCallback(callback));
    }

    static class QAuthServiceGenerator {

        /**
         * The base client shared by every call. It carries only the logging interceptor, and
         * createService copies it before adding anything.
         */
        private static OkHttpClient.Builder httpClient =
                new OkHttpClient.Builder().addInterceptor(ServiceConstants.interceptor);

        /**
         * Shared Retrofit builder. createService sets a new client on it each time, replacing the
         * previous one, before building.
         */
        private static Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(ServiceConstants.API_BASE_URL)
                        .callbackExecutor(ServiceConstants.mainThread);

        static RetrofitAuthService createService(String username, String password) {
            // Each call adds to its own copy of the shared builder, so one login's credentials
            // don't reach later calls.
            OkHttpClient.Builder clientBuilder = httpClient.build().newBuilder();
            // If either value is null, no Authorization header is added, which logout and
            // forgotPassword rely on.
            if (username != null && password != null) {
                String credentials = username + ":" + password;
                final String basic =
                        "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

                clientBuilder.addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // Request customization: add request headers
                        Request.Builder requestBuilder = original.newBuilder()
                                .header("Authorization", basic)
                                .header("Accept", "text/plain")
                                .method(original.method(), original.body());
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                });
            }
            // A new client and a new Retrofit instance are built on every call.
            OkHttpClient client = clientBuilder.build();
            Retrofit retrofit = builder.client(client).build();
            return retrofit.create(RetrofitAuthService.class);
        }
    }

}
