package com.renratro.android.util.net;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renratro.android.util.exception.RequestFailedException;

import java.net.UnknownHostException;

import org.apache.http.client.methods.HttpPost;
import org.junit.Test;

import standins.ListenerStandin;
import standins.StubServer;

public class HttpHelperTest {

    private static RequestFailedException failure(String uri) throws Exception {
        try {
            HttpHelper.sendPostRequest(new HttpPost(uri), "[]".getBytes(), "application/json");
        } catch (RequestFailedException e) {
            return e;
        }
        fail("sent to " + uri);
        return null;
    }

    /**
     * A reply refusing the post fails with no I/O cause (the report is not kept for a resend); a
     * host that can't be found fails with the I/O error as the cause (the report is kept).
     */
    @Test
    public void failuresTellWhetherTheNetworkWasWanting() throws Exception {
        try (StubServer listener = ListenerStandin.start()) {
            assertNull(failure("https://dev.listener.example/api/v1/devices/s1").getCause());
        }
        assertTrue(failure("https://offline.listener.example/api/v1/devices/s1/android-crash").getCause()
                instanceof UnknownHostException);
    }
}
