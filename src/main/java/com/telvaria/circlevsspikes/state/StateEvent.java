/*
 * Marker interface with no members, the type passed to StateListener.onStateChanged.
 */
package com.telvaria.circlevsspikes.state;

public interface StateEvent {

}
