package com.cymevex.androidsdk.service.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.cymevex.androidsdk.model.CoreModel;
import com.cymevex.androidsdk.service.generator.ServiceGeneratorFactory;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Simple post job for a single model
 */
public class PostOneJob<T extends CoreModel> extends Job {
    // This job requires network connectivity,
    // and should be persisted in case the application exits before job is completed.
    public static final int PRIORITY = 1;

    protected T model;
    protected String authToken;

    public PostOneJob(T model, String authToken, String groupId) {
        // Persisted with model and authToken so it survives a restart. Jobs sharing a groupId run
        // one at a time.
        super(new Params(PRIORITY).requireNetwork().persist().groupBy(groupId));

        this.model = model;
        this.authToken = authToken;
    }

    @Override
    public void onAdded() {
        // Job has been added to your jobQueue and saved to disk.
        if (model.persistToDatabase()) {
            // Saved locally when queued, before the upload. onCancel leaves this local copy in
            // place.
            model.save();
        }
    }

    @Override
    public void onRun() throws Throwable {
        // The network request is made synchronously with Retrofit2.
        Call<T> call =  ServiceGeneratorFactory
                                .getGeneratorForClass((Class<T>) model.getClass())
                                .generateServiceForCreate(model, authToken);
        // Blocks on the queue's worker thread. An IOException propagates out of onRun, and so does
        // an error status, as an HttpException.
        Response<T> response = call.execute();
        if (!response.isSuccessful()) throw new HttpException(response);
    }

    @Override
    protected void onCancel() {
    }

    /**
     * A throw from onRun (the network call failed or the server answered an error status) runs
     * the job again, up to the retry limit.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
