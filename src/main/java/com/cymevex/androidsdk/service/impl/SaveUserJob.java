/*
 * Uploads a user's profile as a persistent background job. The user is saved locally when the job
 * is queued, then sent by a blocking update call once the network is available.
 */
package com.cymevex.androidsdk.service.impl;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.cymevex.androidsdk.model.User;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

class SaveUserJob extends Job {

    public static final int PRIORITY = 3;

    private User user;

    private String authToken;

    public SaveUserJob(User user, String authToken) {
        // Persisted jobs survive app restarts, and jobs sharing the User group run one at a time
        // in queue order.
        super(new Params(PRIORITY).requireNetwork().persist().groupBy("User"));
        this.user = user;
        this.authToken = authToken;
    }

    @Override
    public void onAdded() {
        user.save();
    }

    /**
     * Runs synchronously on the job thread. An exception thrown here, an error status among them,
     * is handled by the job queue.
     */
    @Override
    public void onRun() throws Throwable {
        Call<User> call = QUserServiceGenerator.updateUser(user, authToken);
        Response<User> response = call.execute();
        if (!response.isSuccessful()) throw new HttpException(response);
    }

    @Override
    protected void onCancel() {}

    /**
     * Any failure, HTTP error statuses included, asks the queue to run the job again.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) { return true; }

}
