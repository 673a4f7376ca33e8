package com.cymevex.androidsdk.service.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.cymevex.androidsdk.model.CoreModel;
import com.cymevex.androidsdk.service.generator.ServiceGeneratorFactory;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Simple delete job for a single model
 */
public class DeleteJob<T extends CoreModel> extends Job {
    // This job requires network connectivity,
    // and should be persisted in case the application exits before job is completed.
    public static final int PRIORITY = 2;

    protected T model;
    protected String authToken;

    public DeleteJob(T model, String authToken, String groupId) {
        // persist() writes this job, including model and authToken, to disk so it survives an app
        // restart. Jobs sharing a groupId run one at a time.
        super(new Params(PRIORITY).requireNetwork().persist().groupBy(groupId));

        this.model = model;
        this.authToken = authToken;
    }

    @Override
    public void onAdded() {
        // Job has been added to your jobQueue and saved to disk.
        if (model.persistToDatabase()) {
            // The local row is deleted as soon as the job is queued, before the server is called,
            // so local reads see the delete at once.
            model.delete();
        }
    }

    @Override
    public void onRun() throws Throwable {
        // The network request is made synchronously with Retrofit2.
        Call<ResponseBody> call =  ServiceGeneratorFactory
                .getGeneratorForClass((Class<T>) model.getClass())
                .generateServiceForDelete(model, authToken);
        // Blocks on the queue's worker thread. An IOException from execute() propagates out of
        // onRun to the job queue, and so does an error status, as an HttpException.
        Response<ResponseBody> response = call.execute();
        if (!response.isSuccessful()) throw new HttpException(response);
    }


    @Override
    protected void onCancel() {
        // Job has exceeded retry attempts or shouldReRunOnThrowable() has
        // decided to cancel.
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
