/*
 * Runs ReportSenderService for the batterystatus and batteryusage report keys with the stub
 * servers started, and reads what the listener server received. report calls onHandleIntent
 * directly on the test thread, so each send has finished by the time it returns. sent checks the
 * request path for session s1 and returns the first object of the JSON array body, and levels
 * lists each item's BatteryLevel in order.
 */
package com.renratro.android.pss.advancedsupport.reportsender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.BatteryStatsStandin;
import standins.Standins;
import standins.StubServer;

/** Jobs 2 and 3: battery status and battery usage reports, sent to the data listener. */
@RunWith(RobolectricTestRunner.class)
public class BatteryReportsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void report(String reportKey, boolean isFirstReport) {
        Intent intent = new Intent(app, ReportSenderService.class);
        intent.putExtra("reportKey", reportKey);
        intent.putExtra("securitySessionId", "s1");
        intent.putExtra("listenerUrlPrefix", "test");
        intent.putExtra("isFirstReport", isFirstReport);
        Robolectric.buildService(ReportSenderService.class, intent).create().get().onHandleIntent(intent);
    }

    private static JsonObject sent(StubServer.Request request, String type) {
        assertEquals("/api/v1/devices/s1/" + type, request.path);
        return JsonParser.parseString(request.bodyText()).getAsJsonArray().get(0).getAsJsonObject();
    }

    private static List<Integer> levels(JsonArray items) {
        List<Integer> levels = new ArrayList<Integer>();
        for (JsonElement item : items) {
            levels.add(item.getAsJsonObject().get("BatteryLevel").getAsInt());
        }
        return levels;
    }

    @Test
    public void firstBatteryStatusReportSendsTheBatteryHistory() throws Exception {
        try (Standins standins = Standins.startAll()) {
            report("batterystatus", true);

            // With isFirstReport set, the status report carries the whole level history, checked
            // in order, rather than one current reading.
            JsonObject report = sent(standins.servers.get("listener").received.get(0), "android-batterystatus");
            // the level changes since charged, the first while charging
            assertEquals("[100, 91, 78, 64]", levels(report.getAsJsonArray("BatteryStatusItems")).toString());
            JsonObject charging = report.getAsJsonArray("BatteryStatusItems").get(0).getAsJsonObject();
            assertEquals(BatteryManager.BATTERY_STATUS_FULL, charging.get("BatteryStatus").getAsInt());
            assertEquals(301, charging.get("BatteryTemperatureInDc").getAsInt());
        }
    }

    @Test
    public void batteryStatusSnapshotsAreKeptUntilSixteenThenSentTogether() throws Exception {
        try (Standins standins = Standins.startAll()) {
            // Fifteen snapshots, at levels 29 to 43 while discharging, are each set as the sticky
            // battery broadcast before a report that is not the first; none is sent, so snapshots
            // are held until the sixteenth.
            for (int i = 0; i < 15; i++) {
                app.sendStickyBroadcast(BatteryStatsStandin.batteryChanged(29 + i, BatteryManager.BATTERY_STATUS_DISCHARGING));
                report("batterystatus", false);
            }
            assertEquals(0, standins.servers.get("listener").received.size());
            Intent halfScale = BatteryStatsStandin.batteryChanged(45, BatteryManager.BATTERY_STATUS_CHARGING);
            // Level 45 on a scale of 50 is expected back as 90, so levels are scaled to percent:
            // 45 * 100 / 50.
            halfScale.putExtra(BatteryManager.EXTRA_SCALE, 50);
            app.sendStickyBroadcast(halfScale);
            report("batterystatus", false);

            JsonObject report = sent(standins.servers.get("listener").received.get(0), "android-batterystatus");
            Set<Integer> levels = new HashSet<Integer>(levels(report.getAsJsonArray("BatteryStatusItems")));
            // Sixteen distinct levels, 29 to 43 plus 90, show that every stored snapshot goes out
            // in the one request.
            assertEquals(16, levels.size());
            assertTrue(levels.contains(29) && levels.contains(43) && levels.contains(90));
            // the sent snapshots are gone and the count starts again
            report("batterystatus", false);
            // The seventeenth report starts a new batch of one, so the listener still holds only
            // the earlier request.
            assertEquals(1, standins.servers.get("listener").received.size());
        }
    }

    @Test
    public void batteryUsageReportSendsEachProcessPowerAndTheLevelHistory() throws Exception {
        try (Standins standins = Standins.startAll()) {
            report("batteryusage", true);

            JsonObject report = sent(standins.servers.get("listener").received.get(0), "android-batteryusage");
            assertEquals(1, report.get("StatsType").getAsInt());
            assertEquals(7200000, report.get("DurationOnBatteryInMs").getAsLong());
            assertEquals(2100, report.get("BatteryCapacityInMAh").getAsDouble(), 0);
            // The usage report repeats the same level history as the first status report.
            assertEquals("[100, 91, 78, 64]", levels(report.getAsJsonArray("BatteryHistoryItemsList")).toString());
            double percents = 0;
            Set<String> apps = new TreeSet<String>();
            for (JsonElement element : report.getAsJsonArray("BatteryProcessInfoList")) {
                JsonObject info = element.getAsJsonObject();
                // Percent is a share rather than a percentage, so all entries together must sum to
                // 1 within 1e-9.
                percents += info.get("Percent").getAsDouble();
                // Only entries with DrainType APP are collected by name, and each must draw
                // positive power; the TreeSet sorts the names for the comparison.
                if (info.get("DrainType").getAsString().equals("APP")) {
                    apps.add(info.get("Name").getAsString());
                    assertTrue(info.get("PowerInMAs").getAsDouble() > 0);
                }
            }
            assertEquals("[Android OS, com.example.mail, com.example.maps, system_server]", apps.toString());
            assertEquals(1, percents, 1e-9);
        }
    }
}
