/*
 * Declares create, read, update and delete operations for one CoreModel type, each reporting its
 * outcome through a QCallback. getValidator exposes the Validator for that type, and loadModels
 * takes the model class itself, with no user id or token.
 */
package com.cymevex.androidsdk.service;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.CoreModel;
import com.cymevex.androidsdk.service.validation.Validator;

import java.util.List;

public interface QCrudService<T extends CoreModel> {

    void createModel(T model, String authToken, QCallback<T> callback);

    void createModels(List<T> models, String authToken, QCallback<List<T>> callback);

    void getModelsForUserId(String userId, String authToken, QCallback<List<T>> callback);

    void updateModel(T model, String authToken, QCallback<T> callback);

    void deleteModel(T model, String authToken, QCallback<String> callback);

    Validator<T> getValidator();

    void loadModels(Class<T> modelClass, QCallback<List<T>> callback);
}
