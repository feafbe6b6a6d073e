/*
 * Declares the hooks a controller's caller implements: pre, postSuccess with a typed result,
 * postFail with the controller and message, onTokenExp and onNetworkError.
 */
package com.my.city.app.apicontroller;

public interface WebControllerCallback<T> {
    void pre();
    void postSuccess(T object);
    void postFail(APIController controller, String message);
    void onTokenExp();
    void onNetworkError();
}
