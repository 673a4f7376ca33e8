/*
 * Generic CRUD flow for server-synced models. Writes are validated, queued as persistent jobs, and
 * confirmed to the caller right away with the model it passed in, before any server reply. Reads
 * go to the server through the subclass's generator, and QGetSaveCallback receives the results.
 * The local table can also be read asynchronously. Subclasses supply the generator and may change
 * the validator or disable operations. All subclasses share one static context, which the most
 * recent getInstance call sets.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;
import android.support.annotation.Nullable;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.callback.QGetSaveCallback;
import com.cymevex.androidsdk.model.CoreModel;
import com.cymevex.androidsdk.service.QCrudService;
import com.cymevex.androidsdk.service.generator.ServiceGenerator;
import com.cymevex.androidsdk.service.job.DeleteJob;
import com.cymevex.androidsdk.service.job.PostManyJob;
import com.cymevex.androidsdk.service.job.PostOneJob;
import com.cymevex.androidsdk.service.job.PutJob;
import com.cymevex.androidsdk.service.job.QJobManager;
import com.cymevex.androidsdk.service.validation.DefaultValidator;
import com.cymevex.androidsdk.service.validation.Valid;
import com.cymevex.androidsdk.service.validation.Validator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;

public abstract class QCrudServiceImpl<T extends CoreModel> implements QCrudService<T> {
    /**
     * Static, so it holds one value for the whole class family. Each subclass's getInstance
     * overwrites it, and every queued job uses the latest value.
     */
    protected static Context context;

    @Override
    public void createModel(T model, String authToken, QCallback<T> callback) {
        Valid valid = getValidator().validateForCreate(model);
        if (valid.isValid()) {
            // The simple class name becomes the job group name, so jobs for the same model type
            // are grouped together. For example, every Vital job joins the group "Vital".
            String groupName = model.getClass().getSimpleName();
            QJobManager.getJobManager(context).addJob(new PostOneJob<>(model, authToken, groupName));
            // Reports success as soon as the job is queued. Server errors surface only inside the
            // job, not through this callback.
            callback.onResponse(model);
        } else {
            // A validation failure is reported with the HTTP 500 code even though no request was
            // sent.
            callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, valid.getErrorMessage());
        }
    }

    @Override
    public void createModels(List<T> models, String authToken, QCallback<List<T>> callback) {
        Valid valid = getValidator().validateForCreateMany(models);
        if (valid.isValid()) {
            // The group name comes from the first element, so a mixed list is grouped under that
            // element's type.
            String groupName = models.get(0).getClass().getSimpleName();
            QJobManager.getJobManager(context).addJob(new PostManyJob<>(models, authToken, groupName));
            callback.onResponse(models);
        } else {
            callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, valid.getErrorMessage());
        }
    }

    @Override
    public void getModelsForUserId(String userId, String authToken, QCallback<List<T>> callback) {
        Valid valid = getValidator().validateForGetByUser(userId);
        if (valid.isValid()) {
            Call<List<T>> call = getServiceGenerator().generateServiceForGet(userId, authToken);
            // Unlike the writes, this callback fires only after the server responds.
            call.enqueue(new QGetSaveCallback<>(callback));
        } else {
            callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, valid.getErrorMessage());
        }
    }

    @Override
    public void deleteModel(T model, String authToken, QCallback<String> callback) {
        Valid valid = getValidator().validateForDelete(model);
        if (valid.isValid()) {
            String groupName = model.getClass().getSimpleName();
            QJobManager.getJobManager(context).addJob(new DeleteJob<>(model, authToken, groupName));
            // "Ok" means the delete was queued, not that the server has removed the model.
            callback.onResponse("Ok");
        } else {
            callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, valid.getErrorMessage());
        }
    }

    @Override
    public void updateModel(T model, String authToken, QCallback<T> callback) {
        Valid valid = getValidator().validateForUpdate(model);
        if (valid.isValid()) {
            String groupName = model.getClass().getSimpleName();
            QJobManager.getJobManager(context).addJob(new PutJob<>(model, authToken, groupName));
            callback.onResponse(model);
        } else {
            callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, valid.getErrorMessage());
        }
    }

    @Override
	public Validator<T> getValidator() {
        // The default for subclasses that don't override it. Each check method is called with the
        // single model, the list, or the user id that the operation takes.
        return DefaultValidator.getInstance();
    }

    public abstract ServiceGenerator<T> getServiceGenerator();

	@Override
	public void loadModels(Class<T> clazz, final QCallback<List<T>> callback) {
		// Reads the whole table for the given class, with no user filter, on a background
		// transaction.
		SQLite
		.select()
		.from(clazz)
		.async()
		.queryListResultCallback(new QueryTransaction.QueryResultListCallback<T>() {
			@Override
			public void onListQueryResult(QueryTransaction transaction,
					@Nullable List<T> tResult) {
				// The list is passed on as is, so the callback may receive null.
				callback.onResponse(tResult);
			}
		})
		.execute();
	}
}
