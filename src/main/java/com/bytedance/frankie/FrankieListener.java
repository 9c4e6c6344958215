/*
 * Callback interface reporting, for each patch name, whether that patch was applied.
 */
package com.bytedance.frankie;

/** Told of each patch Frankie applies or refuses. */
public interface FrankieListener {
    void onPatchResult(String patchName, boolean applied);
}
