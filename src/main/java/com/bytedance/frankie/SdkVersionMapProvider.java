/*
 * Supplies one map from sdk name to version string, against which stored patch names are kept or
 * dropped.
 */
package com.bytedance.frankie;

import java.util.Map;

/** Sdk name to version; a stored patch named config_robust_&lt;sdk&gt;_&lt;version&gt; stays only while they match. */
public interface SdkVersionMapProvider {
    Map<String, String> getSdkVersionMap();
}
