/*
 * Challenge template service limited to reading. Create, create-many, delete and update all throw
 * UnsupportedOperationException, so the only inherited operations still available are fetching a
 * user's templates from the server and loading the locally stored ones. The default validator from
 * the base class checks the user id before a fetch.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.ChallengeTemplate;
import com.cymevex.androidsdk.service.QCrudService;
import com.cymevex.androidsdk.service.generator.ChallengeTemplateServiceGenerator;
import com.cymevex.androidsdk.service.generator.ServiceGenerator;

import java.util.List;

class QChallengeTemplateServiceImpl extends QCrudServiceImpl<ChallengeTemplate> implements QCrudService<ChallengeTemplate> {
    private static QCrudService<ChallengeTemplate> ourInstance = new QChallengeTemplateServiceImpl();

    static QCrudService<ChallengeTemplate> getInstance(Context c) {
        // Writes the static context shared by all CRUD services, which the job manager uses.
        context = c;
        return ourInstance;
    }

    private QChallengeTemplateServiceImpl() {}

    @Override
    public void createModel(ChallengeTemplate model, String authToken, QCallback<ChallengeTemplate> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteModel(ChallengeTemplate model, String authToken, QCallback<String> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateModel(ChallengeTemplate model, String authToken, QCallback<ChallengeTemplate> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServiceGenerator<ChallengeTemplate> getServiceGenerator() {
        // Used only by the inherited fetch, since every write operation is disabled.
        return ChallengeTemplateServiceGenerator.getInstance();
    }

    @Override
    public void createModels(List<ChallengeTemplate> models, String authToken, QCallback<List<ChallengeTemplate>> callback) {
        throw new UnsupportedOperationException();
    }
}
