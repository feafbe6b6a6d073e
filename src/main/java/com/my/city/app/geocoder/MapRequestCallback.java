/*
 * Receives an async result of type T, or an error message.
 */
package com.my.city.app.geocoder;

public interface MapRequestCallback<T> {
    public void onResult(T result);

    public void onError(String errorMessage);

}
