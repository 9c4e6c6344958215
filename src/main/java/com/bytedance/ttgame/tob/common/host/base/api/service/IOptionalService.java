package com.bytedance.ttgame.tob.common.host.base.api.service;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * Marker of a service that may be absent; reached through OptionalServiceManager.
 */
public interface IOptionalService extends IService {
}
