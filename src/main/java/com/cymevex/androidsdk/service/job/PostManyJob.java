package com.cymevex.androidsdk.service.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.cymevex.androidsdk.model.CoreModel;
import com.cymevex.androidsdk.service.generator.ServiceGeneratorFactory;

import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Simple post job for multiple models
 *
 * NOTE: All models are sent with the service for the first model's class.
 */
public class PostManyJob<T extends CoreModel> extends Job {
    // This job requires network connectivity,
    // and should be persisted in case the application exits before job is completed.
    public static final int PRIORITY = 1;

    protected List<T> models;
    protected String authToken;

    public PostManyJob(List<T> models, String authToken, String groupId) {
        // Persisted with models and authToken so it survives a restart. Jobs sharing a groupId run
        // one at a time.
        super(new Params(PRIORITY).requireNetwork().persist().groupBy(groupId));

        this.models = models;
        this.authToken = authToken;
    }

    @Override
    public void onAdded() {
        // Job has been added to your jobQueue and saved to disk.
        for (T model : models) {
            if (model.persistToDatabase()) {
                model.save();
            }
        }
    }

    /**
     * The list must hold at least one model, or get(0) throws IndexOutOfBoundsException. The first
     * model's class picks the service for the whole list.
     */
    @Override
    public void onRun() throws Throwable {
        // The network request is made synchronously with Retrofit2.
        Call<List<T>> call =  ServiceGeneratorFactory
                    .getGeneratorForClass((Class<T>) models.get(0).getClass())
                    .generateServiceForCreateMany(models, authToken);
        // An error status throws, so the job runs again.
        Response<List<T>> response = call.execute();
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
