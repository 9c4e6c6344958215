/*
 * ServiceManager hands out the implementation once its config is loadable; before that, getService
 * returns null for this api.
 */
package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * Data-link reporting, provided by the data-link plugin when it is loaded. On arrival it takes
 * over a call made before it was there through DataLinkReportService.getAndSetPending().
 */
public interface IDataLinkService extends IService {
    boolean onGameActive();
}
