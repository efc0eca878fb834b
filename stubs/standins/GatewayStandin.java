package standins;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in: the API and security gateways of the REST client (api.example and security.example,
 * 127.0.0.6, HTTPS port 443). POST /v1/authtoken checks username and password against the
 * stand-in's account and issues an authToken and endpointId. Every other path needs a token and
 * endpoint id it holds (query parameters authToken, endpointId), else 401; then it keeps JSON per
 * path: POST and PUT store the body and return it, GET returns it (404 if none), DELETE removes it.
 * expireTokens() forgets every issued token, as a server whose tokens ran out.
 */
public class GatewayStandin extends StubServer {

    public static final String USERNAME = "device-user";
    public static final String PASSWORD = "device-secret";

    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    public final Map<String, String> resources = new ConcurrentHashMap<String, String>();

    public GatewayStandin(String host, int port) throws Exception {
        super(host, port, true);
        route("/v1/authtoken", new Handler() {
            @Override
            public Response handle(Request request) {
                JsonObject login = JsonParser.parseString(request.bodyText()).getAsJsonObject();
                if (!"POST".equals(request.method) || !login.has("username") || !login.has("password")
                    || !USERNAME.equals(login.get("username").getAsString())
                    || !PASSWORD.equals(login.get("password").getAsString())) {
                    return new Response(401, null, null);
                }
                JsonObject issued = new JsonObject();
                issued.addProperty("authToken", UUID.randomUUID().toString());
                issued.addProperty("endpointId", "endpoint-" + (tokens.size() + 1));
                tokens.put(issued.get("authToken").getAsString(), issued.get("endpointId").getAsString());
                return new Response(200, "application/json", issued.toString());
            }
        });
        route("/", new Handler() {
            @Override
            public Response handle(Request request) {
                String token = parameter(request.query, "authToken");
                String endpointId = parameter(request.query, "endpointId");
                if (token == null || !tokens.containsKey(token) || !tokens.get(token).equals(endpointId)) {
                    return new Response(401, null, null);
                }
                String body;
                if ("POST".equals(request.method) || "PUT".equals(request.method)) {
                    body = JsonParser.parseString(request.bodyText()).toString();
                    resources.put(request.path, body);
                } else if ("GET".equals(request.method)) {
                    body = resources.get(request.path);
                } else if ("DELETE".equals(request.method)) {
                    body = resources.remove(request.path);
                } else {
                    return new Response(405, null, null);
                }
                return body == null ? new Response(404, null, null) : new Response(200, "application/json", body);
            }
        });
    }

    public static GatewayStandin start() throws Exception {
        return new GatewayStandin("127.0.0.6", 443);
    }

    public void expireTokens() {
        tokens.clear();
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}
