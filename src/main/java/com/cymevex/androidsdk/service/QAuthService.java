/*
 * Declares login, logout and password-reset requests that hand a String result to a QCallback
 * instead of returning it.
 */
package com.cymevex.androidsdk.service;

import com.cymevex.androidsdk.callback.QCallback;

public interface QAuthService {

    void login(String email, String password, QCallback<String> callback);

    void logout(String userId, String authToken, QCallback<String> callback);

    void forgotPassword(String email, QCallback<String> qCallback);
}
