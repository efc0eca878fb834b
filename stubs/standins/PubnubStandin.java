package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in: the PubNub service as the pubnub 3.7.10 client calls it over HTTPS (pubsub-1.pubnub.com,
 * the client's default origin), and the website that hands out the PubNub keys
 * (website.example, GET /internal/pubnubconfiguration answering {PublishKey, SubscribeKey}).
 * Publish stores a message under its subscribe key and channel with a new time token; the
 * subscribe long poll (v2) answers the messages of its channels newer than its time token, waiting
 * for one when there are none; time answers the current time token; leave (presence) answers OK.
 * Only the keys the website handed out are accepted.
 */
public class PubnubStandin {

    /** How long a subscribe waits for a message before it answers with none. */
    private static final long LONG_POLL_MILLIS = 20000;

    final String publishKey = "pub-c-" + UUID.randomUUID();
    final String subscribeKey = "sub-c-" + UUID.randomUUID();

    /** Every published message: time token, channel, payload (JSON), oldest first. */
    private final List<String[]> messages = new ArrayList<String[]>();
    private long lastTimetoken;

    public static StubServer start() throws Exception {
        final PubnubStandin pubnub = new PubnubStandin();
        StubServer server = new StubServer("127.0.0.4", 443, true);
        server.route("/internal/pubnubconfiguration", request -> {
            JsonObject keys = new JsonObject();
            keys.addProperty("PublishKey", pubnub.publishKey);
            keys.addProperty("SubscribeKey", pubnub.subscribeKey);
            return json(200, keys.toString());
        });
        server.route("/publish/", pubnub::publish);
        server.route("/v2/subscribe/", pubnub::subscribe);
        server.route("/time/", request -> json(200, "[" + pubnub.nextTimetoken() + "]"));
        server.route("/v2/presence/", request -> json(200, "{\"status\": 200, \"message\": \"OK\", \"service\": \"Presence\"}"));
        return server;
    }

    /** /publish/{pub}/{sub}/{signature}/{channel}/{callback}/{message} */
    private StubServer.Response publish(StubServer.Request request) {
        String[] parts = request.path.split("/", 8);
        if (parts.length < 8 || !publishKey.equals(parts[2]) || !subscribeKey.equals(parts[3])) {
            return json(400, "[0,\"Invalid Key\"]");
        }
        String message = JsonParser.parseString(parts[7]).toString();
        synchronized (messages) {
            long timetoken = nextTimetoken();
            messages.add(new String[] {String.valueOf(timetoken), parts[5], message});
            messages.notifyAll();
            return json(200, "[1,\"Sent\",\"" + timetoken + "\"]");
        }
    }

    /** /v2/subscribe/{sub}/{channel,channel}/0?tt={time token} */
    private StubServer.Response subscribe(StubServer.Request request) throws IOException {
        String[] parts = request.path.split("/");
        if (parts.length < 5 || !subscribeKey.equals(parts[3])) {
            return json(400, "{\"status\": 400, \"message\": \"Invalid Subscribe Key\", \"error\": true}");
        }
        List<String> channels = Arrays.asList(parts[4].split(","));
        long since = Long.parseLong(queryParameter(request.query, "tt", "0"));
        JsonArray found = new JsonArray();
        long timetoken = since;
        synchronized (messages) {
            if (since == 0) {
                timetoken = nextTimetoken();
            } else {
                long deadline = System.currentTimeMillis() + LONG_POLL_MILLIS;
                while (found.size() == 0 && System.currentTimeMillis() < deadline) {
                    for (String[] message : messages) {
                        long messageTimetoken = Long.parseLong(message[0]);
                        if (messageTimetoken > since && channels.contains(message[1])) {
                            JsonObject entry = new JsonObject();
                            entry.addProperty("c", message[1]);
                            entry.add("d", JsonParser.parseString(message[2]));
                            entry.addProperty("k", subscribeKey);
                            found.add(entry);
                            timetoken = Math.max(timetoken, messageTimetoken);
                        }
                    }
                    if (found.size() == 0) {
                        try {
                            messages.wait(Math.max(1, deadline - System.currentTimeMillis()));
                        } catch (InterruptedException e) {
                            throw new IOException("stand-in stopped", e);
                        }
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        JsonObject t = new JsonObject();
        t.addProperty("t", String.valueOf(timetoken));
        t.addProperty("r", 1);
        answer.add("t", t);
        answer.add("m", found);
        return json(200, answer.toString());
    }

    /** PubNub's time tokens: tenths of microseconds since 1970, each one greater than the last. */
    private synchronized long nextTimetoken() {
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10000);
        return lastTimetoken;
    }

    private static String queryParameter(String query, String name, String otherwise) throws UnsupportedEncodingException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return otherwise;
    }

    private static StubServer.Response json(int status, String body) {
        return new StubServer.Response(status, "application/json", body);
    }
}
