// Stand-in for the analytics SDK's custom-params callback.
package com.bytedance.applog;

import java.util.Map;

public interface IActiveCustomParamsCallback {
    Map<String, String> getParams();
}
