/*
 * Receives StateEvent values through onStateChanged and reports through isActive whether it is
 * active.
 */
package com.telvaria.circlevsspikes.state;

public interface StateListener {
  void onStateChanged(StateEvent evt);
  boolean isActive();
}
