package com.bytedance.ttgame.tob.common.host.base.api.core;

/** A step the channel plugin runs during init; handed on to the channel. */
public interface InitInterceptor {
}
