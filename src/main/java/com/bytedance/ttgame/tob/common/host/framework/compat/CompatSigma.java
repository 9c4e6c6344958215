/*
 * Empty abstract class with no fields, methods or nested types.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

public abstract class CompatSigma {

}
