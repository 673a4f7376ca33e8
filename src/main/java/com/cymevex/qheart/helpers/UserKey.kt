package com.cymevex.qheart.helpers

/**
 * Keys for user data; the helpers read the token, id, email and password from the secure store by
 * each constant's name.
 */
enum class UserKey {
    EMAIL_KEY,
    USER_ID_KEY,
    PASSWORD_KEY,
    ACCESS_TOKEN_KEY,
    FIRST_NAME_KEY,
    LAST_NAME_KEY
}
