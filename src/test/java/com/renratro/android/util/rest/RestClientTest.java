/*
 * Tests RestClient against a GatewayStandin that records every request it receives. Each test
 * clears the client singleton, points a fresh client at the gateway with a config whose password
 * is read live from a field, and then runs calls on one note path. Most checks compare the ordered
 * "METHOD path" list from requests() with the expected flow of logins and retries. The gateway is
 * started before each test and closed after it, so every test begins with no token and an empty
 * record.
 */
package com.renratro.android.util.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.GatewayStandin;
import standins.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    /**
     * JSON body that writer serializes and reader parses back; the tests use text and version to
     * tell one stored state from the next.
     */
    public static class Note {
        String text;
        int version;

        Note(String text, int version) {
            this.text = text;
            this.version = version;
        }
    }

    private static final String PATH = "/v1/notes/1";
    private final JsonRequestHandler<Note> writer = new JsonRequestHandler<Note>(Note.class);
    private final JsonResponseHandler<Note> reader = new JsonResponseHandler<Note>(Note.class);
    private GatewayStandin gateway;
    private RestClient client;
    /**
     * Not final, and the config returns this field on each call, so changing it mid-test changes
     * what the next login sends.
     */
    private String password = GatewayStandin.PASSWORD;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStandin.start();
        // RestClient keeps its singleton in the static field "instance"; setting it to null forces
        // getInstance to build a new client, so no token from an earlier test carries over.
        Field instance = RestClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        client = RestClient.getInstance(RuntimeEnvironment.getApplication());
        // the settings that point the client at the gateways' stand-in (stubs/hosts)
        client.init(new RestClientConfig() {
            public String getUsername() { return GatewayStandin.USERNAME; }
            public String getPassword() { return password; }
            public String getApiUrl() { return "https://api.example"; }
            public String getSecurityUrl() { return "https://security.example"; }
        });
    }

    @After
    public void tearDown() {
        // Closing here lets the next setUp start a gateway with an empty request record.
        gateway.close();
    }

    @Test
    public void logsInOnTheFirstCallThenPostsGetsPutsAndDeletes() throws Exception {
        // The client has no token yet, so this first call logs in before posting, as the request
        // list below confirms.
        assertEquals("first", client.post(Gateway.API, PATH, new Note("first", 1), writer, reader).text);
        assertEquals(1, client.get(Gateway.API, PATH, null, reader).version);
        client.put(Gateway.API, PATH, new Note("second", 2), writer, null);
        assertEquals("second", client.get(Gateway.API, PATH, "fields=all", reader).text);
        // Delete hands back the stored note, which the earlier put had moved to version 2.
        assertEquals(2, client.delete(Gateway.API, PATH, null, null, reader).version);
        try {
            client.get(Gateway.API, PATH, null, reader);
            fail("a removed resource is not found");
        } catch (HttpStatusException e) {
            assertEquals(404, e.getStatus());
        }

        // Only one login appears in seven requests, so every call after the first reuses the
        // token.
        assertEquals(List.of("POST /v1/authtoken", "POST " + PATH, "GET " + PATH, "PUT " + PATH,
            "GET " + PATH, "DELETE " + PATH, "GET " + PATH), requests());
        // The login body is the JSON of the config's username and password, in that field order.
        assertEquals("{\"username\":\"device-user\",\"password\":\"device-secret\"}",
            gateway.received.get(0).bodyText());
    }

    @Test
    public void logsInAgainAfterA401AndRetriesOnce() throws Exception {
        client.post(Gateway.API, PATH, new Note("kept", 3), writer, null);
        // Expiring the tokens makes the next GET get a 401, so the client logs in again and
        // repeats the GET once: GET, authtoken, GET in the list.
        gateway.expireTokens();

        assertEquals("kept", client.get(Gateway.API, PATH, null, reader).text);

        gateway.expireTokens();
        // With the new password the login is refused; the 401 then reaches the caller as
        // HttpStatusException rather than a second retry.
        password = "changed";
        try {
            client.get(Gateway.API, PATH, null, reader);
            fail("a refused login ends the call");
        } catch (HttpStatusException e) {
            assertEquals(401, e.getStatus());
        }
        // The last three entries trace the failed case: the GET gets a 401, the login is refused,
        // and no further GET follows.
        assertEquals(List.of("POST /v1/authtoken", "POST " + PATH, "GET " + PATH, "POST /v1/authtoken",
            "GET " + PATH, "GET " + PATH, "POST /v1/authtoken"), requests());
    }

    @Test
    public void writesRetriedAfterA401KeepTheirJsonContentType() throws Exception {
        client.post(Gateway.API, PATH, new Note("first", 1), writer, null);
        gateway.expireTokens();
        client.post(Gateway.API, PATH, new Note("second", 2), writer, null);
        gateway.expireTokens();
        client.put(Gateway.API, PATH, new Note("third", 3), writer, null);
        gateway.expireTokens();
        client.delete(Gateway.API, PATH, new Note("third", 3), writer, null);

        // Retried writes are rebuilt after the new login, so each one must still send a JSON
        // Content-Type; the method name is the failure message so a bad request can be told apart.
        for (StubServer.Request request : gateway.received) {
            if (!request.path.equals("/v1/authtoken")) {
                assertEquals(request.method, List.of("application/json"), request.headers.get("Content-Type"));
            }
        }
        // 11 = login + first post (2), plus three expired writes that each make write, login,
        // write again (3 × 3 = 9).
        assertEquals(11, gateway.received.size());
    }

    /**
     * Turns the recorded requests into "METHOD path" strings in arrival order, for comparison with
     * List.of.
     */
    private List<String> requests() {
        List<String> requests = new ArrayList<String>();
        for (StubServer.Request request : gateway.received) {
            requests.add(request.method + " " + request.path);
        }
        return requests;
    }
}
