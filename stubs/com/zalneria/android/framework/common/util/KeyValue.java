// Stand-in for the framework's key/value pair (request body parameters, column updates).
package com.zalneria.android.framework.common.util;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
