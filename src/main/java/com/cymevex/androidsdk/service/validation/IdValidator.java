/*
 * Applies the default validator's checks without the taken date: a model passes create, update and
 * delete when its id and user id are both non-null and not blank after trimming. A result starts
 * as a fresh Valid and is only changed to invalid with a message, and a single raw-typed instance
 * is shared for every model type.
 */
package com.cymevex.androidsdk.service.validation;

import com.cymevex.androidsdk.model.CoreModel;

import java.util.List;

/**
 * Id validation, checks that models have an id and user id.
 * Also checks the user id for get by user id.
 */
public class IdValidator<T extends CoreModel> implements Validator<T> {
    private static IdValidator ourInstance = new IdValidator();

    public static <T extends CoreModel> Validator<T> getInstance() {
        return ourInstance;
    }

    private IdValidator() {
    }

    @Override
    public Valid validateForCreate(CoreModel model) {
        Valid isValid = new Valid();
        if( model == null) {
            isValid.setValid(false);
            isValid.setErrorMessage("No model found");
        } else if(model.getId()== null || "".equals(model.getId().trim())
                || model.getUserId() == null || "".equals(model.getUserId().trim())) {
            isValid.setValid(false);
            isValid.setErrorMessage("Model requires ID and user ID");
        }
        return isValid;
    }

    @Override
    public Valid validateForCreateMany(List<T> models) {
        Valid isValid = new Valid();
        // A null list and an empty list both fail with the same message, so a caller cannot tell
        // them apart from the result.
        if( models == null || models.size() == 0) {
            isValid.setValid(false);
            isValid.setErrorMessage("No models found");
        } else {
            // Breaks on the first model missing either field; for the list [ok, bad, bad] only one
            // generic message is recorded and the third model is never checked.
            for(CoreModel m : models) {
                if(m.getId() == null || "".equals(m.getId().trim())
                        || m.getUserId() == null || "".equals(m.getUserId().trim())) {
                    isValid.setValid(false);
                    isValid.setErrorMessage("Model requires ID and user ID");
                    break;
                }
            }
        }
        return isValid;
    }

    @Override
    public Valid validateForGetByUser(String userId) {
        Valid isValid = new Valid();
        if( userId == null || "".equals(userId.trim()) ) {
            isValid.setValid(false);
            isValid.setErrorMessage("No userId found");
        }
        return isValid;
    }

    @Override
    public Valid validateForDelete(T model) {
        return validateForCreate(model);
    }

    @Override
    public Valid validateForUpdate(T model) {
        return validateForCreate(model);
    }
}
