// Stand-in for the analytics SDK's parameter level.
package com.bytedance.applog;

public enum Level { L0, L1 }
