/*
 * Opens a TLS socket to a relay host and writes a binary session header on it before returning the
 * socket to the caller.
 */
package com.renratro.android.psscore.communication.relay;

import android.net.SSLCertificateSocketFactory;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.SocketFactory;

public enum RelayConnectionFactory {
	Instance;

	/**
	 * Creates relay connection
	 * 
	 * @param aSessionId
	 * @param aHost
	 */
	public Socket createConnection(String aSessionId, String aHost) throws IOException
	{
		// The argument is the TLS handshake timeout, 5000 ms.
		SocketFactory factory = SSLCertificateSocketFactory.getDefault(5000);
		final Socket relaySocket = factory.createSocket(aHost, 80);
		OutputStream relaystream = new BufferedOutputStream(relaySocket.getOutputStream());
		writeRelayHeader(aSessionId, relaystream);

		return relaySocket;
	}

	/**
	 * Writes relay headers
	 * 
	 * @param aSessionId
	 * @param aStream
	 * @throws IOException
	 */
	private void writeRelayHeader(String aSessionId, OutputStream aStream) throws IOException
	{
		byte rpssVersion = 0x1;
		byte createPssSession = 0x1;

		aStream.write(new byte[] { rpssVersion });
		aStream.write(new byte[] { createPssSession });
		// The session id bytes use the platform default charset and have no length prefix; they
		// follow right after the two one-byte fields.
		aStream.write(aSessionId.getBytes());
		aStream.flush();
	}
}
