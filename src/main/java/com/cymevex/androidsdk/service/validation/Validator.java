/*
 * Contract for checking models and user ids before a request; each method returns a Valid that
 * reports success or an error message.
 */
package com.cymevex.androidsdk.service.validation;

import com.cymevex.androidsdk.model.CoreModel;

import java.util.List;

/**
 * Validation interface.
 */
public interface Validator<T extends CoreModel> {
    Valid validateForCreate(T model);

    Valid validateForCreateMany(List<T> models);

    Valid validateForGetByUser(String userId);

    Valid validateForUpdate(T model);

    Valid validateForDelete(T model);
}
