package com.my.city.app.utils;

public interface Callback<T> {

    /**
     * Receives the result.
     *
     * @param result Reply
     */
    void reply(T result);
}
