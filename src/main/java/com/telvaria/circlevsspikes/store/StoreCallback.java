/*
 * Receives a store request's result: product and level id on success, otherwise the exception.
 */
package com.telvaria.circlevsspikes.store;

public interface StoreCallback {

    void onSuccess(String product, int levelId);

    /** Same as {@link #onError}. */
    default void logError(Exception error) {
        onError(error);
    }

    void onError(Exception error);
}
