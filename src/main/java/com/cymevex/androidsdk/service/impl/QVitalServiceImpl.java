/*
 * Serves Vital records through QCrudServiceImpl using VitalServiceGenerator, with creation refused
 * by UnsupportedOperationException.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.Vital;
import com.cymevex.androidsdk.service.QCrudService;
import com.cymevex.androidsdk.service.generator.ServiceGenerator;
import com.cymevex.androidsdk.service.generator.VitalServiceGenerator;

class QVitalServiceImpl extends QCrudServiceImpl<Vital> implements QCrudService<Vital> {

    /**
     * Typed as the concrete class, unlike the sibling services, so getInstance returns
     * QVitalServiceImpl itself; QServiceFactory casts it to QCrudService.
     */
    private static QVitalServiceImpl ourInstance = new QVitalServiceImpl();

    /**
     * Replaces the static context before returning the shared instance.
     */
    static QVitalServiceImpl getInstance(Context context){
        QVitalServiceImpl.context = context;
        return ourInstance;
    }

    private QVitalServiceImpl() {
    }

    @Override
    public ServiceGenerator<Vital> getServiceGenerator() {
        return VitalServiceGenerator.getInstance();
    }

    @Override
    public void createModel(Vital model, String authToken, QCallback<Vital> callback) {
        throw new UnsupportedOperationException();
    }

}
