/*
 * Exercises PubnubMessageBus against the PubNub server from Standins, and PubnubMessageCollector
 * on its own. The bus test publishes a long Note from one bus to another. It checks that the keys
 * are fetched once, then unsubscribes and subscribes again with a new callback. Before each
 * publish it waits, through await and the POLL predicate, on the requests the server has recorded.
 * The collector test feeds in fragments out of order, along with a duplicate and a stray part. It
 * checks that the message can be extracted only when complete and is gone afterwards.
 */
package com.renratro.android.psscore.communication.pubnub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.renratro.psscore.communication.ChannelMessage;
import com.renratro.psscore.communication.IMessageBus;
import com.renratro.psscore.communication.IMessageBus.PublishMessageResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.Standins;
import standins.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PubnubMessageBusTest {

    /**
     * Public fields make up the message body the buses carry; both must come through for the
     * message to compare equal.
     */
    public static class Note {
        public String Text;
        public int Number;
    }

    private Standins standins;

    @Before
    public void startStandins() throws Exception {
        // Fresh servers are started for each test and closed after it, so requests recorded in one
        // test never count in another.
        standins = Standins.startAll();
    }

    @After
    public void stopStandins() {
        standins.close();
    }

    /** Waits until the PubNub stand-in has received a request that the test names. */
    public static void await(Standins standins, Predicate<StubServer.Request> wanted) throws InterruptedException {
        // Scans every recorded request up to 100 times, 50 ms apart, so it gives up after about 5
        // s. Older requests match as well, so a caller that needs a new request must exclude them
        // in the predicate.
        for (int i = 0; i < 100; i++) {
            for (StubServer.Request request : standins.servers.get("pubnub").received) {
                if (wanted.test(request)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("the PubNub stand-in got no such request");
    }

    /**
     * Keeps the bus's pubnub client on the hosts file's pubsub-1.pubnub.com: after an unsubscribe
     * it would move to a random pubsub-N.pubnub.com.
     */
    public static void keepOnFirstOrigin(IMessageBus bus) throws Exception {
        // Reaches the private mPubnub field of the bus and the generator field of PubnubCore by
        // reflection, so renaming either field breaks this helper.
        Field pubnub = PubnubMessageBus.class.getDeclaredField("mPubnub");
        Field generator = Class.forName("com.pubnub.api.PubnubCore").getDeclaredField("generator");
        pubnub.setAccessible(true);
        generator.setAccessible(true);
        // Every nextInt() call on the replaced generator returns 1, which per the note above keeps
        // the client on the first origin; the other Random methods are unchanged.
        generator.set(pubnub.get(bus), new Random() {
            @Override
            public int nextInt() {
                return 1;
            }
        });
    }

    /** Waits for a poll with a time token among the requests that came after those given. */
    public static void awaitNewPoll(Standins standins, List<StubServer.Request> before) throws InterruptedException {
        // before is a copy taken earlier, so requests already recorded are skipped and only a
        // later poll matches.
        await(standins, POLL.and(request -> !before.contains(request)));
    }

    /** A subscriber holding a time token polls with it: what is published from then on reaches it. */
    public static final Predicate<StubServer.Request> POLL = request ->
            request.path.startsWith("/v2/subscribe/") && !request.query.matches("(.*&)?tt=0(&.*)?");

    @Test
    public void longMessageArrivesWholeOnTheOtherBusUntilUnsubscribed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IMessageBus sender = new PubnubMessageBusCreator(context, "https://website.example").create();
        IMessageBus receiver = new PubnubMessageBusCreator(context, "https://website.example").create();
        try {
            final BlockingQueue<ChannelMessage<Note>> received = new LinkedBlockingQueue<ChannelMessage<Note>>();
            // The test waits for a poll before publishing, so the receiver holds a time token and
            // can see the note.
            receiver.subscribe("room", Note.class).addCallback(received::add);
            await(standins, POLL);

            Note note = new Note();
            // The text must come back identical after the packager splits it and the receiving bus
            // reassembles it.
            note.Text = String.join("", Collections.nCopies(100, "fragment ")); // 900 characters: 4 fragments
            note.Number = 7;
            final BlockingQueue<PublishMessageResult> results = new LinkedBlockingQueue<PublishMessageResult>();
            sender.publish("room", note, results::add);

            // Both queues are polled with a 5 s limit, and a null means the callback did not run
            // in that time.
            PublishMessageResult result = results.poll(5, TimeUnit.SECONDS);
            assertNotNull(result);
            assertFalse(result.ErrorDetails, result.IsError);
            ChannelMessage<Note> message = received.poll(5, TimeUnit.SECONDS);
            assertNotNull(message);
            assertEquals("room", message.ChannelName);
            assertEquals(note.Text, message.Message.Text);
            assertEquals(7, message.Message.Number);
            // the keys came from the website once, and the second bus read them from the preferences
            assertNotNull(context.getSharedPreferences("PUBNUB", 0).getString("PubnubSubscribeKey", null));
            // Configuration fetches are counted over every recorded request. One fetch for two
            // buses means the second bus took its keys from the PUBNUB preferences.
            int fetched = 0;
            for (StubServer.Request request : standins.servers.get("pubnub").received) {
                fetched += request.path.equals("/internal/pubnubconfiguration") ? 1 : 0;
            }
            assertEquals(1, fetched);

            // This is done before unsubscribe because, per its note, the origin moves on
            // unsubscribe.
            keepOnFirstOrigin(receiver);
            receiver.unsubscribe("room");
            // Waiting for the leave request makes the publish below happen after the server has
            // seen the unsubscribe.
            await(standins, request -> request.path.endsWith("/channel/room/leave"));
            sender.publish("room", note, results::add);
            assertFalse(results.poll(5, TimeUnit.SECONDS).IsError);
            // The old callback stays silent for 1.5 s; the check can only show silence within that
            // window.
            assertNull(received.poll(1500, TimeUnit.MILLISECONDS));

            // subscribing again subscribes at PubNub again; the old callback stays silent
            final BlockingQueue<ChannelMessage<Note>> again = new LinkedBlockingQueue<ChannelMessage<Note>>();
            // A snapshot of the requests so far, so that awaitNewPoll waits for the new
            // subscription's poll rather than an older one.
            List<StubServer.Request> before = new ArrayList<StubServer.Request>(standins.servers.get("pubnub").received);
            receiver.subscribe("room", Note.class).addCallback(again::add);
            awaitNewPoll(standins, before);
            note.Text = "two";
            sender.publish("room", note, results::add);
            // (the client catches up from its last time token, so the note sent meanwhile may come first)
            ChannelMessage<Note> next;
            // Skips any message other than "two", such as the note published while unsubscribed. A
            // null ends the loop and fails the next assertion.
            do {
                next = again.poll(5, TimeUnit.SECONDS);
            } while (next != null && !next.Message.Text.equals("two"));
            assertNotNull(next);
            // The first callback's queue must stay empty for 1 s, so a new subscription does not
            // bring the old callback back.
            assertNull(received.poll(1, TimeUnit.SECONDS));
        } finally {
            sender.close();
            receiver.close();
        }
    }

    @Test
    public void collectorReassemblesFragmentsInAnyOrderOnlyWhenAllAreIn() throws Exception {
        PubnubMessagePackager packager = new PubnubMessagePackager();
        PubnubMessageCollector collector = new PubnubMessageCollector(packager);
        String text = String.join("", Collections.nCopies(70, "0123456789"));
        List<SplittedPubnubMessage> fragments = new ArrayList<SplittedPubnubMessage>(packager.pack(text, "id-1"));
        // 700 characters come out as exactly three fragments; reversing the list makes the
        // collector see the last part first.
        assertEquals(3, fragments.size());
        Collections.reverse(fragments);

        collector.collect(fragments.get(0));
        collector.collect(fragments.get(0)); // a duplicate counts once
        // A part claiming position 3 of 4 does not fit this three-part message and must not help
        // complete it.
        collector.collect(new SplittedPubnubMessage("id-1", 3, 4, "out of range"));
        collector.collect(fragments.get(1));
        // Only two distinct parts of three are in at this point, so neither the duplicate nor the
        // stray part was counted as the third.
        assertFalse(collector.hasFullMessage("id-1"));
        try {
            // Extracting early must throw; any exception type passes.
            collector.extractMessage("id-1", String.class);
            fail("extracted before all parts were in");
        } catch (Exception expected) {
        }

        collector.collect(fragments.get(2));
        assertTrue(collector.hasFullMessage("id-1"));
        assertEquals(text, collector.extractMessage("id-1", String.class));
        // Extraction removes the parts, so the same id is no longer complete.
        assertFalse(collector.hasFullMessage("id-1"));
    }
}
