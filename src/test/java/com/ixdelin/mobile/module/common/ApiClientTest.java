/*
 * Checks that ApiClient delivers errors to onFailure in two cases. One is a backend refusal of a
 * request made without sign-in. The other is a connection failure when nothing listens at the base
 * URL.
 */
package com.ixdelin.mobile.module.common;

import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Issues a GET and polls until onFailure stores the throwable, then returns it. onSuccess
     * throws instead of recording anything.
     */
    private Throwable failureOf(String path) throws Exception {
        // The one-element array lets the anonymous callback write a value this method reads after
        // the wait.
        final Throwable[] failure = new Throwable[1];
        ApiClient.getInstance().get(path, ResponseBody.class, new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                throw new AssertionError("expected a failure");
            }

            @Override
            public void onFailure(Throwable throwable) {
                failure[0] = throwable;
            }
        });
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failure[0] != null;
            }
        });
        return failure[0];
    }

    @Test
    public void failuresReachTheCallback() throws Exception {
        TestBackend.start();
        // The backend is started with no sign-in, so it refuses the request with the please-log-in
        // message.
        assertEquals("请先登录", failureOf("/addresses").getMessage());

        // Binding port 0 lets the system pick a free port. Closing the socket at once leaves that
        // port with no listener, so the request below fails to connect with an IOException.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("ixdelin.base.url", "http://localhost:" + port);
        try {
            assertTrue(failureOf("/addresses") instanceof IOException);
        } finally {
            // The backend is restarted even when the assertion fails.
            TestBackend.start();
        }
    }
}
