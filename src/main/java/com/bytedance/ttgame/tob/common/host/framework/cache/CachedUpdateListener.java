/*
 * A callback with no arguments, so the listener must read the new value itself.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache;

/**
 * Told when a remote config value it listens to changes.
 */
public interface CachedUpdateListener {
    void onUpdate();
}
