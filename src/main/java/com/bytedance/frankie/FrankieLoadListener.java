/*
 * Single callback that gives a success flag plus a message describing how the load went.
 */
package com.bytedance.frankie;

/** Outcome of a forced remote load. */
public interface FrankieLoadListener {
    void onLoadResult(boolean success, String message);
}
