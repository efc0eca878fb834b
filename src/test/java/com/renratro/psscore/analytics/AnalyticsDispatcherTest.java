/*
 * Drives a root AnalyticsDispatcher directly, with an empty scope, the type "Android" and a sink
 * that appends each event entity to a list, so the assertions read events in dispatch order.
 * Scoped children made by createScopedDispatcher are used to check how scope, type, extra fields,
 * filters and a caller-supplied context combine into one written entity.
 */
package com.renratro.psscore.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renratro.psscore.utils.Extra;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 33: AnalyticsDispatcher and AnalyticsContext called directly. */
public class AnalyticsDispatcherTest {

    private final List<AnalyticsEventEntity> written = new ArrayList<AnalyticsEventEntity>();
    /**
     * The empty root scope adds nothing to joined scopes, so a child named "app" gives "app" and
     * not "_app".
     */
    private final AnalyticsDispatcher root = new AnalyticsDispatcher(new AnalyticsContext("", "Android"), written::add);

    @Test
    public void scopesJoinRootToLeafSkippingBlanksAndTheNearestTypeWins() {
        IAnalyticsDispatcher app = root.createScopedDispatcher("app");
        // The blank " " level is skipped, giving "app_sync". The type "Sync", given at the leaf,
        // beats the root's "Android".
        app.createScopedDispatcher(" ").createScopedDispatcher("sync", "Sync").dispatch("Open");
        app.dispatch("Close");

        assertEquals("app_sync", written.get(0).Scope);
        assertEquals("Sync", written.get(0).Type);
        assertEquals("Open", written.get(0).Name);
        assertEquals("app", written.get(1).Scope);
        // "app" names no type of its own, so the type is inherited from the root.
        assertEquals("Android", written.get(1).Type);
    }

    @Test
    public void extraDataNearestWinsNullBecomesEmptyAndParentFieldsReachChildren() {
        root.putExtraField("Source", "root");
        IAnalyticsDispatcher screen = root.createScopedDispatcher("Main");
        screen.putExtraField("Source", "screen");
        // This field is added after the child exists but still reaches the child's event, so
        // parent fields are read when an event is dispatched, not copied when the child is
        // created.
        root.putExtraField("Late", 1);

        // A null extra value is written as "". For the duplicate key "Try", the later value 2
        // replaces 1.
        screen.dispatch("Click", new Extra("Step", null), new Extra("Try", 1), new Extra("Try", 2));
        screen.dispatch("View");

        assertEquals("screen", written.get(0).ExtraData.get("Source"));
        assertEquals(1, written.get(0).ExtraData.get("Late"));
        assertEquals("", written.get(0).ExtraData.get("Step"));
        assertEquals(2, written.get(0).ExtraData.get("Try"));
        // Extras passed to one dispatch do not carry over to the next one.
        assertFalse(written.get(1).ExtraData.containsKey("Step"));
    }

    @Test
    public void filtersRunBaseFirstAndKeepGivenValues() {
        // Filters are keyed by name. The child's "id" key runs after the base one and overwrites
        // the "Device" identity.
        root.getSettings().Filters.put("id", identity("base"));
        root.getSettings().Filters.put("time", new DynamicExtraDataFilter("Time") {
            @Override
            public Object getValue() {
                return "now";
            }
        });
        IAnalyticsDispatcher screen = root.createScopedDispatcher("Main");
        screen.getSettings().Filters.put("id", identity("screen"));
        // An identity of "" is dropped, which is why Identities holds exactly one entry below.
        screen.getSettings().Filters.put("none", identity(""));

        screen.dispatch("View");
        screen.dispatch("Sync", new Extra("Time", "then"));

        assertEquals("screen", written.get(0).Identities.get("Device"));
        assertEquals(1, written.get(0).Identities.size());
        assertEquals("now", written.get(0).ExtraData.get("Time"));
        // When the event carries its own "Time" extra, that value is kept and the dynamic filter's
        // "now" does not replace it.
        assertEquals("then", written.get(1).ExtraData.get("Time"));
    }

    @Test
    public void aContextAlreadyLinkedKeepsItsOwnChain() {
        AnalyticsContext used = new AnalyticsContext("Other", "Web");
        root.createScopedDispatcher("Main").dispatch("First", used);
        root.createScopedDispatcher("Settings").dispatch("Second", used);

        // The first dispatch links the context under "Main". The later dispatch from "Settings"
        // still gives "Main_Other", so a context keeps the chain it was first linked into.
        assertEquals("Main_Other", written.get(0).Scope);
        assertEquals("Main_Other", written.get(1).Scope);
        assertTrue(written.get(1).ExtraData.isEmpty());
    }

    /**
     * Builds an identity filter that always reports the fixed value under the identity key
     * "Device".
     */
    private static IdentityProviderFilter identity(final String value) {
        return new IdentityProviderFilter("Device") {
            @Override
            public String getIdentity() {
                return value;
            }
        };
    }
}
