// Replacement for the TTNet base network library: URI parsing that answers null instead of throwing.
package com.bytedance.frameworks.baselib.network.http.util;

import java.net.URI;

public class URIUtils {
    public static URI safeCreateUri(String url) {
        try {
            return url == null ? null : new URI(url);
        } catch (Exception e) {
            return null;
        }
    }
}
