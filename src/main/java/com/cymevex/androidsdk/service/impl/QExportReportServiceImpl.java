/*
 * Export-report service that supports creating reports but not fetching, deleting or updating
 * them, which all throw UnsupportedOperationException. The inherited createModel and createModels
 * check input with the user-id validator and queue it as persistent jobs. Loading locally stored
 * reports is also still inherited.
 */
package com.cymevex.androidsdk.service.impl;

import android.content.Context;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.ExportReport;
import com.cymevex.androidsdk.service.QCrudService;
import com.cymevex.androidsdk.service.generator.ExportReportServiceGenerator;
import com.cymevex.androidsdk.service.generator.ServiceGenerator;
import com.cymevex.androidsdk.service.validation.UserIdValidator;
import com.cymevex.androidsdk.service.validation.Validator;

import java.util.List;

class QExportReportServiceImpl extends QCrudServiceImpl<ExportReport> implements QCrudService<ExportReport> {
    private static QCrudService<ExportReport> ourInstance = new QExportReportServiceImpl();

    static QCrudService<ExportReport> getInstance(Context c) {
        // Writes the static context that all CRUD services share.
        context = c;
        return ourInstance;
    }

    private QExportReportServiceImpl() {
    }

    @Override
    public void getModelsForUserId(String userId, String authToken, QCallback<List<ExportReport>> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteModel(ExportReport model, String authToken, QCallback<String> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateModel(ExportReport model, String authToken, QCallback<ExportReport> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Validator<ExportReport> getValidator() {
        // Applied to both inherited create paths: validateForCreate for one report and
        // validateForCreateMany for a list.
        return UserIdValidator.getInstance();
    }

    @Override
    public ServiceGenerator<ExportReport> getServiceGenerator() {
        return ExportReportServiceGenerator.getInstance();
    }
}
