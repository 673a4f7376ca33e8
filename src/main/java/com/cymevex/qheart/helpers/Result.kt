package com.cymevex.qheart.helpers

/**
 * Generic result wrapper class
 */

/**
 * The code of an error that has none of its own, e.g. missing local credentials.
 */
const val unknownError = -1

sealed class Result<out T> {
    /**
     * The value may be null, so a null value alone doesn't mean failure.
     */
    class Success<out T>(val value: T?) : Result<T>()
    /**
     * code defaults to unknownError; message is required.
     */
    class Error(val code: Int = unknownError, val message: String?) : Result<Nothing>()
}
