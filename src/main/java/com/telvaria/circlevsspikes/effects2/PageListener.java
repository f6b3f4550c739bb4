package com.telvaria.circlevsspikes.effects2;

/**
 * A listener for load and change events.
 */
public interface PageListener {
	/**
	 * Handles a load event.
	 *
	 * @param id   The id of the loaded item
	 * @param nPages The number passed with the event
	 */
	void onLoad(String id, int nPages);
	
	/**
	 * Handles a change event.
	 */
	void onChanged();

	/** Same as {@link #onLoad}. */
	default void onFailure(String id, int nPages) { onLoad(id, nPages); }

	/** Same as {@link #onChanged}. */
	default void onSuccess() { onChanged(); }
}
