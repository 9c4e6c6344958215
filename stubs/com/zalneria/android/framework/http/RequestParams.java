// Stand-in for the framework's request parameters: URI, headers, form body and download options.
// The public fields of an annotated subclass are sent as form fields by HttpManager.
package com.zalneria.android.framework.http;

import com.zalneria.android.framework.common.util.KeyValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class RequestParams {
    private String uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<KeyValue> bodyParams = new ArrayList<>();
    private String saveFilePath;
    private boolean autoResume;
    private Executor executor;

    public RequestParams() {
    }

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public List<KeyValue> getBodyParams() {
        return bodyParams;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /** The file is always saved under the given path, so there is nothing to rename. */
    public void setAutoRename(boolean autoRename) {
    }

    /** A cancel always closes the connection at once, so every request cancels fast. */
    public void setCancelFast(boolean cancelFast) {
    }

    public Executor getExecutor() {
        return executor;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public String toString() {
        return uri + " " + headers + " " + bodyParams;
    }
}
