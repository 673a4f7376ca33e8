/*
 * Debug-log service that only supports creating one log at a time. Create-many, fetch, delete and
 * update all throw UnsupportedOperationException. The inherited createModel checks the log with
 * the user-id validator and queues it as a persistent job. Loading locally stored logs is also
 * still inherited from the base class.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.DebugLog;
import com.cymevex.androidsdk.service.QCrudService;
import com.cymevex.androidsdk.service.generator.DebugLogServiceGenerator;
import com.cymevex.androidsdk.service.generator.ServiceGenerator;
import com.cymevex.androidsdk.service.validation.UserIdValidator;
import com.cymevex.androidsdk.service.validation.Validator;

import java.util.List;

class QDebugLogServiceImpl extends QCrudServiceImpl<DebugLog> implements QCrudService<DebugLog> {
    private static QCrudService<DebugLog> ourInstance = new QDebugLogServiceImpl();

    static QCrudService<DebugLog> getInstance(Context c) {
        // Writes the static context shared by every CRUD service, which the job manager uses for
        // queued posts.
        context = c;
        return ourInstance;
    }

    private QDebugLogServiceImpl() {
    }

    @Override
    public void createModels(List<DebugLog> models, String authToken, QCallback<List<DebugLog>> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getModelsForUserId(String userId, String authToken, QCallback<List<DebugLog>> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteModel(DebugLog model, String authToken, QCallback<String> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateModel(DebugLog model, String authToken, QCallback<DebugLog> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Validator<DebugLog> getValidator() {
        // Used by the inherited createModel to check the log before it is queued.
        return UserIdValidator.getInstance();
    }

    @Override
    public ServiceGenerator<DebugLog> getServiceGenerator() {
        // Used by the create job path.
        return DebugLogServiceGenerator.getInstance();
    }
}
