/*
 * Opens a relay connection through RelayConnectionFactory, with SSL sockets handled by
 * ShadowSSLCertificateSocketFactory. It checks that the relay server from Standins receives a
 * header request with path /1/1 whose body is the session id.
 */
package com.renratro.android.psscore.communication.relay;

import static org.junit.Assert.assertEquals;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standins.ShadowSSLCertificateSocketFactory;
import standins.Standins;
import standins.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSSLCertificateSocketFactory.class)
public class RelayConnectionFactoryTest {

    @Test
    public void relayReceivesTheHeaderWithTheSessionId() throws Exception {
        // Resources close in reverse order, so the socket is closed before the servers.
        try (Standins standins = Standins.startAll();
                Socket socket = RelayConnectionFactory.Instance.createConnection("session-42", "relay.example")) {
            StubServer relay = standins.servers.get("relay");
            // Polls up to 100 times, 50 ms apart (about 5 s), because the header may arrive after
            // createConnection returns; if nothing arrives, get(0) throws.
            for (int i = 0; i < 100 && relay.received.isEmpty(); i++) {
                Thread.sleep(50);
            }
            StubServer.Request header = relay.received.get(0);
            assertEquals("/1/1", header.path); // version 1, create session
            assertEquals("session-42", header.bodyText());
        }
    }
}
