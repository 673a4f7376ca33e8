/*
 * Serves QTagTemplate records through QCrudServiceImpl, backed by QTagServiceGenerator. Deleting,
 * updating and creating, single or in bulk, all throw UnsupportedOperationException, leaving only
 * the other operations inherited from QCrudServiceImpl.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.QTagTemplate;
import com.cymevex.androidsdk.service.QCrudService;
import com.cymevex.androidsdk.service.generator.QTagServiceGenerator;
import com.cymevex.androidsdk.service.generator.ServiceGenerator;

import java.util.List;

class QQTagTemplateServiceImpl extends QCrudServiceImpl<QTagTemplate> implements QCrudService<QTagTemplate> {

    private static QCrudService<QTagTemplate> ourInstance = new QQTagTemplateServiceImpl();

    /**
     * Replaces the statically stored context with this one on every call, then returns the one
     * instance built at class load.
     */
    static QCrudService<QTagTemplate> getInstance(Context context){
        QQTagTemplateServiceImpl.context = context;
        return ourInstance;
    }

    private QQTagTemplateServiceImpl() {
    }

    @Override
    public ServiceGenerator<QTagTemplate> getServiceGenerator() {
        return QTagServiceGenerator.getInstance();
    }

    @Override
    public void deleteModel(QTagTemplate model, String authToken, QCallback<String> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateModel(QTagTemplate model, String authToken, QCallback<QTagTemplate> callback) {
        throw new UnsupportedOperationException();
    }

    /**
     * Bulk creation is blocked as well as single creation, so neither path can send new templates.
     */
    @Override
    public void createModels(List<QTagTemplate> models, String authToken, QCallback<List<QTagTemplate>> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createModel(QTagTemplate model, String authToken, QCallback<QTagTemplate> callback) {
        throw new UnsupportedOperationException();
    }
}
