/*
 * Declares user lookup by id or email, creation, saving and setting one preference key, each
 * passing its result to a QCallback. putUserPreference yields a map of String keys to values, and
 * loadUsers takes no user id or token.
 */
package com.cymevex.androidsdk.service;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.User;

import java.util.List;
import java.util.Map;

public interface QUserService {

    void getUserById(String userId, String authToken, QCallback<User> callback);

    void getUserByEmail(String userEmail, String authToken, QCallback<User> callback);

    void putUserPreference(String userId, String key, String value, String authToken, QCallback<Map<String, String>> callback);

    void createUser(User user, String authToken, QCallback<User> callback);

    void saveUser(User user, String authToken, QCallback<User> callback);

    void loadUsers(QCallback<List<User>> callback);
}
