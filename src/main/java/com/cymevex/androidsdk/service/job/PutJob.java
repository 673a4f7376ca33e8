package com.cymevex.androidsdk.service.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.cymevex.androidsdk.model.CoreModel;
import com.cymevex.androidsdk.service.generator.ServiceGeneratorFactory;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Simple put job for a single model
 */
public class PutJob<T extends CoreModel> extends Job {
    // This job requires network connectivity,
    // and should be persisted in case the application exits before job is completed.
    public static final int PRIORITY = 3;

    protected T model;
    protected String authToken;

    public PutJob(T model, String authToken, String groupId) {
        // Priority 3 is higher than the post (1) and delete (2) jobs. Persisted with model and
        // authToken.
        super(new Params(PRIORITY).requireNetwork().persist().groupBy(groupId));

        this.model = model;
        this.authToken = authToken;
    }

    @Override
    public void onAdded() {
        // Job has been added to your jobQueue and saved to disk.
        if (model.persistToDatabase()) {
            // The local copy is updated when the job is queued, not after the server accepts it.
            model.save();
        }
    }

    @Override
    public void onRun() throws Throwable {
        // The network request is made synchronously with Retrofit2.
        Call<T> call =  ServiceGeneratorFactory
                .getGeneratorForClass((Class<T>) model.getClass())
                .generateServiceForPut(model, authToken);
        // Runs synchronously. A thrown exception or an error status makes this run count as failed.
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
