package standins;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in: the device's TLS sockets behind SSLCertificateSocketFactory (the platform's native
 * Conscrypt socket, which the JVM has not): a TLS socket of the JVM's provider, with the factory's
 * handshake timeout, and the host name checked when the factory is a secure one.
 */
@Implements(SSLCertificateSocketFactory.class)
public class ShadowSSLCertificateSocketFactory {

    @RealObject
    private SSLCertificateSocketFactory realFactory;

    @Implementation
    protected Socket createSocket(String host, int port) throws IOException {
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
        if (ReflectionHelpers.<Boolean>getField(realFactory, "mSecure")) {
            SSLParameters parameters = socket.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            socket.setSSLParameters(parameters);
        }
        socket.setSoTimeout(ReflectionHelpers.<Integer>getField(realFactory, "mHandshakeTimeoutMillis"));
        socket.startHandshake();
        socket.setSoTimeout(0);
        return socket;
    }
}
