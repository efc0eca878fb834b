package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * Stand-in: the data listener, https://<prefix>.listener.example (127.0.0.2:443 through the hosts
 * file). It takes POST /api/v1/devices/<device id>/<report type> with a gzip JSON array of
 * reports, keeps each request (StubServer.received) and answers that it stored them; a malformed
 * path or body is refused. With the system property listener.down=true it is down (connections
 * are refused), as when the device has no network.
 */
public class ListenerStandin {

    public static final String PATH = "/api/v1/devices/";

    public static StubServer start() throws Exception {
        StubServer server = new StubServer("127.0.0.2", 443, true).route(PATH, new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws IOException {
                String[] deviceAndType = request.path.substring(PATH.length()).split("/");
                if (deviceAndType.length != 2 || deviceAndType[0].isEmpty() || deviceAndType[1].isEmpty()) {
                    return new StubServer.Response(404, null, null);
                }
                if (!request.method.equals("POST")) {
                    return new StubServer.Response(405, null, null);
                }
                JsonArray reports;
                try {
                    reports = JsonParser.parseString(request.bodyText()).getAsJsonArray();
                } catch (JsonParseException | IllegalStateException e) {
                    return new StubServer.Response(400, "text/plain", "not a JSON array of reports");
                }
                return new StubServer.Response(200, "application/json", "{\"stored\":" + reports.size() + "}");
            }
        });
        if (Boolean.getBoolean("listener.down")) {
            server.close();
        }
        return server;
    }
}
