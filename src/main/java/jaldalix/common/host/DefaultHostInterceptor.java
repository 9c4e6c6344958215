/*
 * Retrofit interceptor that asks the analytics service to add its common parameters to each
 * request url, then sends either the original request or a copy carrying the new url.
 */
package jaldalix.common.host;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

/**
 * Adds the analytics common parameters (device and app ids) to every API url, when the analytics
 * service is there.
 */
public class DefaultHostInterceptor implements Interceptor {
    @Override
    public SsResponse<?> intercept(Chain chain) throws Exception {
        Request request = chain.request();
        IAppLogService appLog = ServiceManager.getService(IAppLogService.class);
        String url = appLog == null ? null : appLog.addCommonParams(request.getUrl(), false);
        // No service, a null result or an unchanged url all send the original request; otherwise
        // the copy keeps the method, headers and body and changes only the url.
        if (url == null || url.equals(request.getUrl())) {
            return chain.proceed(request);
        }
        return chain.proceed(new Request(request.getMethod(), url, request.getHeaders(), request.getBody()));
    }
}
