// Stand-in for the Zeus plugin framework's download interceptor.
package com.volcengine.zeus.download;

public interface IZeusDownloadInterceptor {
    boolean intercept();
}
