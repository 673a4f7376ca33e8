package com.cymevex.androidsdk.service.validation;

/**
 * Result of a validation. It starts valid, so a Valid that no check touched is valid; a failing
 * check clears the flag and sets the message.
 */
public class Valid {
    private boolean valid = true;
    private String errorMessage;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
