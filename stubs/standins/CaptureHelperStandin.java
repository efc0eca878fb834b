/*
 * Serves one request per connection on a daemon thread: after "onescreen" and a width,height line
 * it reads WIDTH and HEIGHT from the PAM header of the SCREENCAP_FRAME file, then writes a 12-byte
 * header and each target pixel sampled from source row y*screenHeight/height, column
 * x*screenWidth/width. Any other first line gets no answer; close() ends the loop.
 */
package standins;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in: the on-device capture helper on localhost:42379. For the request "onescreen\n" then
 * "width,height\n" it answers width, height and format (1, RGBA_8888) as ints in native byte
 * order, then the screen scaled to that size (nearest pixel). The screen is the PAM image
 * (DEPTH 4, RGB_ALPHA) named by the environment variable SCREENCAP_FRAME, the same one
 * /system/bin/screencap shows.
 */
public class CaptureHelperStandin implements Closeable {

    private final ServerSocket server;

    private CaptureHelperStandin() throws IOException {
        server = new ServerSocket(42379, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "capture-helper");
        thread.setDaemon(true);
        thread.start();
    }

    public static CaptureHelperStandin start() throws IOException {
        return new CaptureHelperStandin();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                if (!"onescreen".equals(in.readLine())) {
                    continue;
                }
                String[] size = in.readLine().split(",");
                int width = Integer.parseInt(size[0].trim());
                int height = Integer.parseInt(size[1].trim());
                ByteBuffer answer = ByteBuffer.allocate(12 + width * height * 4).order(ByteOrder.nativeOrder());
                answer.putInt(width).putInt(height).putInt(1);
                try (DataInputStream screen = new DataInputStream(new FileInputStream(System.getenv("SCREENCAP_FRAME")))) {
                    int screenWidth = 0;
                    int screenHeight = 0;
                    for (String line = readLine(screen); !line.equals("ENDHDR"); line = readLine(screen)) {
                        String[] field = line.split(" ");
                        if (field[0].equals("WIDTH")) {
                            screenWidth = Integer.parseInt(field[1]);
                        } else if (field[0].equals("HEIGHT")) {
                            screenHeight = Integer.parseInt(field[1]);
                        }
                    }
                    byte[] pixels = new byte[screenWidth * screenHeight * 4];
                    screen.readFully(pixels);
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            answer.put(pixels, ((y * screenHeight / height) * screenWidth + x * screenWidth / width) * 4, 4);
                        }
                    }
                }
                OutputStream out = socket.getOutputStream();
                out.write(answer.array());
                out.flush();
            } catch (IOException e) {
                // the client went away, or the helper was closed
            }
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("no ENDHDR in the screen image");
            }
            line.append((char) c);
        }
        return line.toString();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
