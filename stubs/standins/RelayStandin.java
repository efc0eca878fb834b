package standins;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: the relay server (relay.example), taking TLS connections on port 80. Each connection
 * starts with the relay header: a version byte, a command byte and the session id; each one is kept
 * as a request (method RELAY, path /<version>/<command>, body the session id). The second connection
 * of a session is joined to the first: what one side sends, the other receives.
 */
public class RelayStandin extends StubServer {

    private final ServerSocket serverSocket;
    private final Map<String, Socket> waiting = new HashMap<String, Socket>();

    private RelayStandin() throws Exception {
        serverSocket = sslContext().getServerSocketFactory().createServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.5"), 80));
    }

    public static StubServer start() throws Exception {
        final RelayStandin relay = new RelayStandin();
        Thread acceptor = new Thread(() -> {
            while (!relay.serverSocket.isClosed()) {
                try {
                    final Socket socket = relay.serverSocket.accept();
                    new Thread(() -> relay.serve(socket)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "relay-standin");
        acceptor.setDaemon(true);
        acceptor.start();
        return relay;
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[256];
            int count = in.read(buffer);
            if (count < 3) {
                socket.close();
                return;
            }
            Request request = new Request();
            request.method = "RELAY";
            request.path = "/" + buffer[0] + "/" + buffer[1];
            request.headers = new LinkedHashMap<String, List<String>>();
            request.body = Arrays.copyOfRange(buffer, 2, count);
            received.add(request);
            String sessionId = new String(request.body, StandardCharsets.UTF_8);
            Socket other;
            synchronized (waiting) {
                other = waiting.remove(sessionId);
                if (other == null) {
                    waiting.put(sessionId, socket);
                    return;
                }
            }
            pipe(socket, other);
            pipe(other, socket);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pipe(final Socket from, final Socket to) {
        new Thread(() -> {
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                in.transferTo(out);
            } catch (IOException e) {
                // one side closed
            }
        }).start();
    }

    @Override
    public void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
