/*
 * STARTED is set on creation; the other three end a download.
 */
package com.zalneria.qssdk.http.download;

public enum DownloadState {
    STARTED, FINISHED, STOPPED, ERROR
}
