package com.cymevex.androidsdk.callback;

/**
 * Interface used to handle a data response from the server after making a request.
 *
 * @param <T> The class type.
 */
public interface QCallback<T>
{
    /**
     * Called if a data response is received from the server after making a request.
     *
     * @param response The data response from the server after making a request.
     */
    void onResponse(T response);

    /**
     * Called if the server returns back an error after making a request.
     *
     * @param code The error code.
     * @param message The error description.
     */
    void onError(int code, String message);
}
