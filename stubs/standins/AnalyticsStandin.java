/*
 * Answers 200 to a JSON POST whose object has a Name field; any other request gets 400.
 */
package standins;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in: the analytics collector, https://analytics.example (127.0.0.3:443). Takes each event
 * as a JSON POST and keeps it (StubServer.received); anything else is refused with 400.
 */
public class AnalyticsStandin {

    public static StubServer start() throws Exception {
        return new StubServer("127.0.0.3", 443, true).route("/", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                java.util.List<String> type = request.headers.get("Content-Type");
                try {
                    JsonObject event = JsonParser.parseString(request.bodyText()).getAsJsonObject();
                    if ("POST".equals(request.method) && type != null && type.get(0).startsWith("application/json")
                            && event.has("Name")) {
                        return new StubServer.Response(200, null, null);
                    }
                } catch (RuntimeException notJson) {
                }
                return new StubServer.Response(400, null, null);
            }
        });
    }
}
