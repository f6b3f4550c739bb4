/*
 * Declares one callback that receives an on/off state as a boolean.
 */
package com.telvaria.circlevsspikes.observer;

public interface ActiveListener {
    void onToggle(boolean on);
}
