package com.telvaria.circlevsspikes.store;

/**
 * Outcome of a store request: a product with a level id, or the error.
 */
public interface StoreCallback {

    void onSuccess(String product, int levelId);

    void onError(Exception error);
}
