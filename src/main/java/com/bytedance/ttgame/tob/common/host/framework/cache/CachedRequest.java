/*
 * Supplies one SettingResponse each time a refresh of the cached configs asks for it.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache;

/**
 * Fetches the remote configs for CachedDataUtils.updateCached.
 */
public interface CachedRequest {
    SettingResponse request();
}
