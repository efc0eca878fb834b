package standins;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in: the logging server that HttpAppender and LoggerUtil.sendLogsToServer post to
 * (logs.example, 127.0.0.7, HTTP port 80; the URL is the HttpAppender serverUrl of the logging
 * settings). It decodes the body's tag-length records (a type byte and an int length, then fields
 * of a tag byte, an int length and the data), keeps each one as "header version=V client=C" or
 * "log level=L name=N message=M", and answers 400 to a body whose lengths don't add up.
 */
public class LogsStandin extends StubServer {

    public final List<String> records = new CopyOnWriteArrayList<String>();

    public LogsStandin(String host, int port) throws Exception {
        super(host, port, false);
        route("/", new Handler() {
            @Override
            public Response handle(Request request) {
                try {
                    records.addAll(decode(request.body));
                    return new Response(200, null, null);
                } catch (IOException e) {
                    return new Response(400, "text/plain", e.getMessage());
                }
            }
        });
    }

    public static LogsStandin start() throws Exception {
        return new LogsStandin("127.0.0.7", 80);
    }

    static List<String> decode(byte[] body) throws IOException {
        List<String> decoded = new CopyOnWriteArrayList<String>();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        int type;
        while ((type = in.read()) != -1) {
            byte[] record = new byte[in.readInt()];
            in.readFully(record);
            DataInputStream fields = new DataInputStream(new ByteArrayInputStream(record));
            StringBuilder line = new StringBuilder(type == 0 ? "header" : type == 3 ? "log" : "record" + type);
            int tag;
            try {
                while ((tag = fields.read()) != -1) {
                    byte[] data = new byte[fields.readInt()];
                    fields.readFully(data);
                    String value = data.length == 4 && (tag == 1 || tag == 4)
                        ? String.valueOf(new DataInputStream(new ByteArrayInputStream(data)).readInt())
                        : new String(data, StandardCharsets.UTF_8);
                    line.append(' ').append(name(tag)).append('=').append(value);
                }
            } catch (EOFException e) {
                throw new IOException("record longer than its length: " + line);
            }
            decoded.add(line.toString());
        }
        return decoded;
    }

    private static String name(int tag) {
        switch (tag) {
            case 1: return "version";
            case 2: return "client";
            case 4: return "level";
            case 5: return "name";
            case 6: return "message";
            default: return "tag" + tag;
        }
    }
}
