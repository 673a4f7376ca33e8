/*
 * Exposes medication records through the shared CRUD code of QCrudServiceImpl, with
 * MedicationServiceGenerator supplying the network calls. Creating and updating are turned off and
 * throw UnsupportedOperationException.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.Medication;
import com.cymevex.androidsdk.service.QCrudService;
import com.cymevex.androidsdk.service.generator.MedicationServiceGenerator;
import com.cymevex.androidsdk.service.generator.ServiceGenerator;

class QMedicationServiceImpl extends QCrudServiceImpl<Medication> implements QCrudService<Medication> {

    private static QCrudService<Medication> ourInstance = new QMedicationServiceImpl();

    /**
     * Stores the given context in the static context field before handing back the single
     * instance, so each call replaces the context used by later operations.
     */
    static QCrudService<Medication> getInstance(Context context){
        QMedicationServiceImpl.context = context;
        return ourInstance;
    }

    private QMedicationServiceImpl() {
    }

    @Override
    public ServiceGenerator<Medication> getServiceGenerator() {
        return MedicationServiceGenerator.getInstance();
    }

    @Override
    public void updateModel(Medication model, String authToken, QCallback<Medication> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createModel(Medication model, String authToken, QCallback<Medication> callback) {
        throw new UnsupportedOperationException();
    }


}
