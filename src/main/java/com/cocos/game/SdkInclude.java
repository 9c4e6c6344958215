/*
 * The only constant, so any check against it always matches QY_AND_QGF.
 */
package com.cocos.game;

/**
 * Which SDKs this build holds. QY_AND_QGF holds both the login/pay SDK and the host SDK, and turns on
 * the consent screen and the host SDK's start.
 */
public enum SdkInclude {
    QY_AND_QGF
}
