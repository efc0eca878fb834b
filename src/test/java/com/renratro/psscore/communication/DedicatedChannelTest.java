package com.renratro.psscore.communication;

import static com.renratro.android.psscore.communication.pubnub.PubnubMessageBusTest.POLL;
import static com.renratro.android.psscore.communication.pubnub.PubnubMessageBusTest.await;
import static com.renratro.android.psscore.communication.pubnub.PubnubMessageBusTest.awaitNewPoll;
import static com.renratro.android.psscore.communication.pubnub.PubnubMessageBusTest.keepOnFirstOrigin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renratro.android.psscore.communication.pubnub.PubnubMessageBusCreator;
import com.renratro.psscore.utils.ICallbackRegister;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.Standins;
import standins.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DedicatedChannelTest {

    /**
     * Typed payload whose public fields let the tests build and read values directly.
     */
    public static class Point {
        public int X;
        public int Y;
    }

    private Standins standins;
    private IMessageBus agentBus;
    private IMessageBus deviceBus;

    @Before
    public void startBuses() throws Exception {
        standins = Standins.startAll();
        agentBus = new PubnubMessageBusCreator(RuntimeEnvironment.getApplication(), "https://website.example").create();
        deviceBus = new PubnubMessageBusCreator(RuntimeEnvironment.getApplication(), "https://website.example").create();
    }

    @After
    public void stopBuses() throws Exception {
        try {
            agentBus.close();
            deviceBus.close();
        } finally {
            standins.close();
        }
    }

    private void awaitSubscribed(IMessageBus... buses) throws InterruptedException {
        for (IMessageBus bus : buses) {
            // For each bus, this waits until the stub server has received a poll whose query
            // carries that bus's client id. Without it, a send could go out before the receiving
            // bus is polling.
            await(standins, POLL.and(request -> request.query.contains("uuid=" + bus.getClientId())));
        }
    }

    private static Point point(int x, int y) {
        Point point = new Point();
        point.X = x;
        point.Y = y;
        return point;
    }

    @Test
    public void carriesEventsAndTypedDataBothWaysAndSkipsOwnEchoes() throws Exception {
        DedicatedChannel agent = DedicatedChannel.Open(agentBus, "session-7");
        DedicatedChannel device = DedicatedChannel.Open(deviceBus, "session-7");
        try {
            final BlockingQueue<String> refreshes = new LinkedBlockingQueue<String>();
            final BlockingQueue<Point> moves = new LinkedBlockingQueue<Point>();
            final BlockingQueue<Point> points = new LinkedBlockingQueue<Point>();
            device.on("refresh").addCallback(nothing -> refreshes.add("at device"));
            // This handler sits on the sending side, and the empty poll at the end of the test
            // proves it never fires.
            agent.on("refresh").addCallback(nothing -> refreshes.add("echo at agent"));
            device.on("move", Point.class).addCallback(moves::add);
            // The device's send below names no event, so the typed send is expected under the
            // class's full name. That is the name this handler listens on.
            agent.on(Point.class.getName(), Point.class).addCallback(points::add);
            awaitSubscribed(agentBus, deviceBus);

            agent.send("refresh");
            agent.send("move", point(1, 2));
            device.send(point(3, 4), Point.class);

            assertEquals("at device", refreshes.poll(5, TimeUnit.SECONDS));
            Point move = moves.poll(5, TimeUnit.SECONDS);
            assertEquals(1, move.X);
            assertEquals(2, move.Y);
            assertEquals(3, points.poll(5, TimeUnit.SECONDS).X);
            // A second entry here would mean the agent heard its own "refresh".
            assertNull(refreshes.poll(1, TimeUnit.SECONDS));
        } finally {
            agent.close();
            device.close();
        }
    }

    @Test
    public void echoRuleSkipsEveryChannelOfTheSendingBusAndMatchesNamesExactly() throws Exception {
        DedicatedChannel sender = DedicatedChannel.Open(agentBus, "session-8");
        // This channel shares the sender's bus, so its "ping" handler must stay silent even though
        // it is a different channel object.
        DedicatedChannel sameBus = DedicatedChannel.Open(agentBus, "session-8");
        DedicatedChannel otherBus = DedicatedChannel.Open(deviceBus, "session-8");
        try {
            final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
            sameBus.on("ping", String.class).addCallback(heard::add);
            otherBus.on("ping", String.class).addCallback(heard::add);
            awaitSubscribed(agentBus, deviceBus);

            // "Ping" differs from "ping" only in case, and it must reach no one.
            sender.send("Ping", "wrong case");
            sender.send("ping", "from the agent's bus");

            assertEquals("from the agent's bus", heard.poll(5, TimeUnit.SECONDS));
            // Exactly one delivery, from otherBus: the wrong-case send and the same-bus echo were
            // both dropped.
            assertNull(heard.poll(1, TimeUnit.SECONDS));
        } finally {
            sender.close();
            sameBus.close();
            otherBus.close();
        }
    }

    @Test(expected = IllegalStateException.class)
    public void anEventOverAClosedBusIsRefused() throws Exception {
        IMessageBus closedBus = new PubnubMessageBusCreator(RuntimeEnvironment.getApplication(), "https://website.example").create();
        closedBus.close();
        // The test only needs Open or on to throw IllegalStateException for the closed bus; it
        // does not fix which of the two throws.
        DedicatedChannel.Open(closedBus, "session-10").on("refresh");
    }

    @Test
    public void clearingOneHandleLeavesTheOthersAndAClosedChannelOpensAgain() throws Exception {
        DedicatedChannel agent = DedicatedChannel.Open(agentBus, "session-9");
        DedicatedChannel device = DedicatedChannel.Open(deviceBus, "session-9");
        try {
            final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
            // addCallback returns a handle for that one callback. Clearing it removes only
            // "refresh", and the "move" handler registered below keeps working.
            ICallbackRegister<Void> refresh = device.on("refresh").addCallback(nothing -> heard.add("refresh"));
            device.on("move", String.class).addCallback(heard::add);
            awaitSubscribed(deviceBus);

            refresh.clear();
            agent.send("refresh");
            agent.send("move", "left");
            assertEquals("left", heard.poll(5, TimeUnit.SECONDS));
            assertNull(heard.poll(1, TimeUnit.SECONDS));

            keepOnFirstOrigin(deviceBus);
            device.close();
            // Closing the channel sends a leave request for session-9. Waiting for it makes the
            // reopen below start after the old subscription has ended.
            await(standins, request -> request.path.endsWith("/channel/session-9/leave"));
            // Snapshot of the requests the pubnub stub has received so far, so awaitNewPoll can
            // tell a poll made after the reopen from earlier ones.
            ArrayList<StubServer.Request> before = new ArrayList<StubServer.Request>(standins.servers.get("pubnub").received);
            device = DedicatedChannel.Open(deviceBus, "session-9");
            device.on("move", String.class).addCallback(heard::add);
            awaitNewPoll(standins, before);
            agent.send("move", "right");
            // "right" arriving proves that a channel name, once closed, can be opened and
            // subscribed again on the same bus.
            assertEquals("right", heard.poll(5, TimeUnit.SECONDS));
        } finally {
            agent.close();
            device.close();
        }
    }
}
