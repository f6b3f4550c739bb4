/*
 * StoreEvent implementation that keeps the Otto ThreadEnforcer it is given; the shown code only
 * stores it.
 */
package com.telvaria.circlevsspikes.platform;

import com.telvaria.circlevsspikes.store.StoreEvent;

public final class EventBusSink implements StoreEvent {
	private final com.squareup.otto.ThreadEnforcer bus;

	public EventBusSink(com.squareup.otto.ThreadEnforcer bus) {
		this.bus = bus;
	}
}
