/*
 * A small IService for the ServiceManager tests, with add plus methods returning short, byte and
 * char.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/** A test service api; its config is CalcApi__ServiceConfig beside it. */
public interface CalcApi extends IService {
    int add(int a, int b);

    short failShort();

    byte failByte();

    char failChar();
}
