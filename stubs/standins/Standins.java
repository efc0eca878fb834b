package standins;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: starts the servers that stand in for the ones the app talks to, on this machine, for
 * the start and the tests, and tells what each of them received.
 */
public class Standins implements Closeable {

    public final Map<String, StubServer> servers = new LinkedHashMap<String, StubServer>();

    /** Starts every stand-in server; each one added to the project starts here. */
    public static Standins startAll() throws Exception {
        Standins standins = new Standins();
        standins.servers.put("analytics", AnalyticsStandin.start());
        standins.servers.put("pubnub", PubnubStandin.start());
        standins.servers.put("relay", RelayStandin.start());
        standins.servers.put("listener", ListenerStandin.start());
        standins.servers.put("logs", LogsStandin.start());
        standins.servers.put("gateway", GatewayStandin.start());
        standins.servers.put("files", FilesStandin.start());
        BatteryStatsStandin.install();
        return standins;
    }

    public List<String> report() {
        List<String> lines = new ArrayList<String>();
        for (Map.Entry<String, StubServer> entry : servers.entrySet()) {
            for (StubServer.Request request : entry.getValue().received) {
                lines.add(entry.getKey() + " received: " + request);
            }
        }
        return lines;
    }

    @Override
    public void close() {
        for (StubServer server : servers.values()) {
            server.close();
        }
    }
}
