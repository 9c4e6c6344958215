package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * Marker of every service api that ServiceManager hands out.
 */
public interface IService {
}
