package com.bytedance.ttgame.tob.common.host.api.config;

/**
 * Given by a third-party cloud game; its presence alone marks that environment.
 */
public class CloudGameInfo {
}
