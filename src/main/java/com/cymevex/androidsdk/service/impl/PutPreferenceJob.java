/*
 * Queues a single preference change for a user so it is sent to the server even if the app goes
 * offline or restarts. When the job is added, onAdded writes the value to the local User row right
 * away, so the app sees the change before it syncs. Later, onRun sends just that one name/value
 * pair, and any thrown error makes the queue retry. The job needs a network connection, is
 * persisted, and belongs to the "User" group, so it runs one at a time with other jobs in that
 * group.
 */
package com.cymevex.androidsdk.service.impl;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.model.User_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

class PutPreferenceJob extends Job {
    /**
     * Priority passed to the job queue. Its value only matters relative to other jobs' priorities.
     */
    public static final int PRIORITY = 3;
    private String userId;
    private String authToken;
    private String name;
    private String value;

    public PutPreferenceJob(String userId, String name, String value, String authToken) {
        super(new Params(PRIORITY).requireNetwork().persist().groupBy("User"));
        this.userId = userId;
        this.authToken = authToken;
        this.name = name;
        this.value = value;
    }

    @Override
    public void onAdded() {
        // Assumes the user row is already stored locally. The preference map is changed in place
        // and then saved back to the same row.
        User user = new Select().from(User.class).where(User_Table.id.eq(userId)).querySingle();
        user.getPreferences().put(name, value);
        user.save();
    }

    @Override
    public void onRun() throws Throwable {
        // Only the changed entry is sent, not the user's full preference map.
        Map<String, String> map = new HashMap<>();
        map.put(name, value);
        Call<Map<String, String>> call = QUserServiceGenerator.putPreferences(userId, map, authToken);
        // An error status throws, so the job runs again.
        Response<Map<String, String>> response = call.execute();
        if (!response.isSuccessful()) throw new HttpException(response);
    }

    @Override
    protected void onCancel() {}

    /**
     * Every throwable, including HttpException from onRun, leads to another attempt, so a request
     * that keeps failing is retried by the queue rather than dropped.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) { return true; }
}
