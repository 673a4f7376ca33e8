/*
 * Challenge service that reuses all of the generic queued-write and fetch logic from the base CRUD
 * class and changes only three things. Single creates are rejected, validation uses the id-based
 * validator instead of the default one, and requests are built by the challenge generator.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.Challenge;
import com.cymevex.androidsdk.service.QCrudService;
import com.cymevex.androidsdk.service.generator.ChallengeServiceGenerator;
import com.cymevex.androidsdk.service.generator.ServiceGenerator;
import com.cymevex.androidsdk.service.validation.IdValidator;
import com.cymevex.androidsdk.service.validation.Validator;

public class QChallengeServiceImpl extends QCrudServiceImpl<Challenge> implements QCrudService<Challenge> {
    private static QCrudService<Challenge> ourInstance = new QChallengeServiceImpl();

    static QCrudService<Challenge> getInstance(Context c) {
        // context is the static field declared in the base class and shared by every CRUD service.
        // Setting it here also changes the context that all other CRUD services pass to the job
        // manager.
        context = c;
        return ourInstance;
    }

    private QChallengeServiceImpl() {
    }

    @Override
    public void createModel(Challenge model, String authToken, QCallback<Challenge> callback) {
        // Rejects single creates outright instead of validating and queueing a job as the base
        // class does.
        throw new UnsupportedOperationException();
    }

    @Override
    public ServiceGenerator<Challenge> getServiceGenerator() {
        return ChallengeServiceGenerator.getInstance();
    }

    @Override
    public Validator<Challenge> getValidator() {
        // Used by every inherited create, update, delete and get check in place of the default
        // validator.
        return IdValidator.getInstance();
    }
}
