/*
 * Decides whether models and user ids are fit to send, returning a Valid that is marked invalid
 * with a message at the first failing check and otherwise left as constructed. One shared instance
 * serves every model type, and update and delete apply the create rule, which needs a non-blank
 * id, a taken date and a non-blank user id.
 */
package com.cymevex.androidsdk.service.validation;

import com.cymevex.androidsdk.model.CoreModel;

import java.util.List;

/**
 * Default validation, checks that models have an id, taken date and user id.
 * Also checks the user id for get by user id.
 */
public class DefaultValidator<T extends CoreModel> implements Validator<T> {
    /**
     * Raw-typed so the one instance can be returned as a Validator of any T; it has no fields, so
     * no state carries over between calls.
     */
    private static DefaultValidator ourInstance = new DefaultValidator();

    public static <T extends CoreModel> Validator<T> getInstance() {
        return ourInstance;
    }

    private DefaultValidator() {
    }

    @Override
    public Valid validateForCreate(CoreModel model) {
        Valid isValid = new Valid();
        if( model == null) {
            isValid.setValid(false);
            isValid.setErrorMessage("No model found");
        } else if(model.getId()== null || "".equals(model.getId().trim())
                || model.getTakenDate() == null
                || model.getUserId() == null || "".equals(model.getUserId().trim())) {
            // Blank counts as missing: an id of "  " trims to "" and fails here, and the null test
            // comes first so trim is never called on null.
            isValid.setValid(false);
            isValid.setErrorMessage("Model requires ID, takenDate and user ID");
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
            // Stops at the first model that fails, so later models are not checked and the message
            // does not say which model failed.
            for(CoreModel m : models) {
                if(m.getId() == null || "".equals(m.getId().trim())
                        || m.getTakenDate() == null
                        || m.getUserId() == null || "".equals(m.getUserId().trim())) {
                    isValid.setValid(false);
                    isValid.setErrorMessage("Model requires ID, takenDate and user ID");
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
