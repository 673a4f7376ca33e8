/*
 * Serves UserTagTemplate records through QCrudServiceImpl, with UserTagServiceGenerator for
 * network calls and IdValidator for validation. Creating a template is refused with
 * UnsupportedOperationException, while the other inherited operations stay available.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.UserTagTemplate;
import com.cymevex.androidsdk.service.QCrudService;
import com.cymevex.androidsdk.service.generator.ServiceGenerator;
import com.cymevex.androidsdk.service.generator.UserTagServiceGenerator;
import com.cymevex.androidsdk.service.validation.IdValidator;
import com.cymevex.androidsdk.service.validation.Validator;

class QUserTagTemplateServiceImpl extends QCrudServiceImpl<UserTagTemplate> implements QCrudService<UserTagTemplate> {

    private static QCrudService<UserTagTemplate> ourInstance = new QUserTagTemplateServiceImpl();

    /**
     * Each call overwrites the statically stored context, so the most recent caller's context is
     * the one later operations use.
     */
    static QCrudService<UserTagTemplate> getInstance(Context context){
        QUserTagTemplateServiceImpl.context = context;
        return ourInstance;
    }

    private QUserTagTemplateServiceImpl() {
    }

    @Override
    public ServiceGenerator<UserTagTemplate> getServiceGenerator() {
        return UserTagServiceGenerator.getInstance();
    }

    /**
     * Validation of models for this service comes from IdValidator's shared instance.
     */
    @Override
    public Validator<UserTagTemplate> getValidator() {
        return IdValidator.getInstance();
    }

    @Override
    public void createModel(UserTagTemplate model, String authToken, QCallback<UserTagTemplate> callback) {
        throw new UnsupportedOperationException();
    }

}
