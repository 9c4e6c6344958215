/*
 * ServiceManager loads a config by class name, calls newInstance once per api, and checks
 * isLifecycle to choose lifecycle targets.
 */
package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * Written beside each api as {@code <api>__ServiceConfig}: names the api and its implementation and
 * creates the implementation.
 */
public interface IServiceConfig {
    String getApiName();

    String getImplName();

    Object newInstance();

    boolean isLifecycle();
}
