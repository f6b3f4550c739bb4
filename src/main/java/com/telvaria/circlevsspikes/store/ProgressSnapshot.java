/*
 * Read-only accessors for progress, completion, ratio, elapsed and best time, and coins.
 */
package com.telvaria.circlevsspikes.store;

public interface ProgressSnapshot {
    double getProgress();

    boolean isComplete();

    double getRatio();

    long getElapsedTime();

    long getCoins();

    long getBestTime();
}
