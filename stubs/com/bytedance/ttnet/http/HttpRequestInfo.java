// Replacement for the TTNet network stack: per-request facts the CDN check records.
package com.bytedance.ttnet.http;

public class HttpRequestInfo {
    public int cdnVerifyValue = -1;
}
