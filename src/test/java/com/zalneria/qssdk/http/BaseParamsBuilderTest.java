/*
 * Sends a logout request through QsHttpManager to the local server and checks what the server
 * received: the md5_sign parameter and the packageId and platform headers. It then changes the
 * SDK's app secret without restarting the server, which still holds the old secret, so the same
 * request is refused.
 */
package com.zalneria.qssdk.http;

import static org.junit.Assert.assertEquals;

import com.zalneria.android.framework.common.util.MD5;
import com.zalneria.qssdk.SdkRig;
import com.zalneria.qssdk.base.QsSdkApplication;
import com.zalneria.qssdk.http.request.ReqLogout;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.server.QsSdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = QsSdkApplication.class)
public class BaseParamsBuilderTest {
    private static RespDTO send() {
        ReqLogout request = new ReqLogout();
        request.user_id = "u1";
        request.token = "t1";
        // Callbacks may run off the test thread, so the reply is held in an AtomicReference.
        // onResult and onError both set it, so the wait ends on either outcome and the caller
        // reads the code.
        final AtomicReference<RespDTO> reply = new AtomicReference<>();
        QsHttpManager.getInstance().sendPost(request, new HttpBackListener<RespDTO<String>>() {
            public void onResult(RespDTO<String> result) {
                reply.set(result);
            }

            public void onError(RespDTO error) {
                reply.set(error);
            }

            public void onFinish() {
            }
        });
        SdkRig.await(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void requestsCarryThePackageHeadersAndTheValuesSignedWithTheAppSecret() throws Exception {
        QsSdkServer server = SdkRig.startServer();
        // Code 0 means the server accepted the signature built with the app secret it was given.
        assertEquals(0, send().code);
        QsSdkServer.Call call = server.last("user/logout");
        // Values only, keys in collated order (token, user_id), then the secret.
        assertEquals(MD5.md5("t1u1qs-local-secret"), call.params.get("md5_sign"));
        assertEquals("20001", call.headers.getFirst("packageId"));
        assertEquals("2", call.headers.getFirst("platform"));

        ConfigHandler.getInstance().getQsConfigParamsBean().setQsSdkAppSecret("another-secret");
        // The server keeps the secret it got in startServer, so the new signature fails and the
        // reply carries code 1001.
        assertEquals(1001, send().code);
        server.stop();
    }
}
