// Stand-in for the analytics SDK's event policy.
package com.bytedance.applog.event;

public enum EventPolicy { ACCEPT, DENY }
