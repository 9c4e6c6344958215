/*
 * Empty abstract class with no members and no behaviour.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

public abstract class FrameworkUtilMarker {
}
