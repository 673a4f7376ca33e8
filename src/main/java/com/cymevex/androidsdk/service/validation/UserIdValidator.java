/*
 * The loosest of the validators: a model needs only a user id that is non-null and not blank after
 * trimming, while its id and taken date are ignored. Update and delete reuse the create rule, and
 * get-by-user applies the same blank test to the bare string.
 */
package com.cymevex.androidsdk.service.validation;

import com.cymevex.androidsdk.model.CoreModel;

import java.util.List;

/**
 * User id validation, only checks that models have an user id.
 * Also checks the user id for get by user id.
 */
public class UserIdValidator<T extends CoreModel> implements Validator<T> {
    /**
     * One raw-typed instance with no fields is returned for every T, so getInstance never
     * allocates.
     */
    private static UserIdValidator ourInstance = new UserIdValidator();

    public static <T extends CoreModel> Validator<T> getInstance() {
        return ourInstance;
    }

    private UserIdValidator() {
    }

    @Override
    public Valid validateForCreate(CoreModel model) {
        Valid isValid = new Valid();
        if( model == null) {
            isValid.setValid(false);
            isValid.setErrorMessage("No model found");
        } else if (model.getUserId() == null || "".equals(model.getUserId().trim())) {
            // A user id of "\t" trims to "" and is rejected just as null is.
            isValid.setValid(false);
            isValid.setErrorMessage("Model requires User ID");
        }
        return isValid;
    }

    @Override
    public Valid validateForCreateMany(List<T> models) {
        Valid isValid = new Valid();
        if( models == null || models.size() == 0) {
            isValid.setValid(false);
            isValid.setErrorMessage("No models found");
        } else {
            // Checks the models in list order and stops at the first one without a user id.
            for(CoreModel m : models) {
                if (m.getUserId() == null || "".equals(m.getUserId().trim())) {
                    isValid.setValid(false);
                    isValid.setErrorMessage("Model requires User ID");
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
