/*
 * Empty marker interface; implementers need provide no methods.
 */
package com.telvaria.circlevsspikes.store;

public interface StoreEvent {
}
