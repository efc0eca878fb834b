/*
 * Tests two Wi-Fi controllers on Robolectric's WifiManager shadow. The simple controller switches
 * Wi-Fi and maps state-change broadcasts to a Boolean. The advanced one builds a WifiSettings with
 * one WifiNetworkData per network from the shadow's scan results and connection info. A last test
 * pins how signal levels are named.
 */
package com.renratro.android.psscore.settingcontrollers.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiSettingControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = app.getSystemService(WifiManager.class);

    /**
     * Builds the state-change broadcast with its state extra, the way the platform sends it.
     */
    private static Intent stateChanged(int state) {
        return new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state);
    }

    /**
     * Fills the public ScanResult fields that the advanced controller reads: the name, the level
     * in dBm and the capabilities.
     */
    private static ScanResult scan(String ssid, int level, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void controllerSwitchesWifiAndReportsOnlySettledStates() {
        WifiSettingController controller = new WifiSettingController(app);
        assertTrue(controller.setState(false));
        assertEquals(false, controller.getState());
        assertTrue(controller.setState(true));
        assertEquals(true, controller.getState());
        // Only the settled ENABLED and DISABLED states map to true and false; a transitional state
        // or any other action gives null.
        assertEquals(true, controller.getStateFromIntent(stateChanged(WifiManager.WIFI_STATE_ENABLED)));
        assertEquals(false, controller.getStateFromIntent(stateChanged(WifiManager.WIFI_STATE_DISABLED)));
        assertNull(controller.getStateFromIntent(stateChanged(WifiManager.WIFI_STATE_ENABLING)));
        assertNull(controller.getStateFromIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
    }

    @Test
    public void advancedControllerGivesEachNetworkFromItsStrongestAccessPoint() {
        wifi.setWifiEnabled(true);
        // Two results share the name home, at -80 and -50 dBm, and the list keeps one home entry
        // with the capabilities of the -50 one, the stronger signal.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("home", -80, "[WPA-PSK-TKIP][ESS]"), scan("cafe", -70, "[ESS]"),
                scan("home", -50, "[WPA2-PSK-CCMP][ESS]"), scan("lab", -90, "")));
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("home");
        // The connection info names home, which makes the home entry the current one.
        shadowOf(wifi).setConnectionInfo(connected);
        WifiAdvancedSettingsController controller = new WifiAdvancedSettingsController(app);
        // Right after construction with Wi-Fi on, the state reports discovery under way, and the
        // scan-results broadcast ends it.
        assertTrue(((WifiSettings) controller.getState()).IsDiscovering);

        WifiSettings state = (WifiSettings) controller.getStateFromIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertFalse(state.IsDiscovering);
        assertEquals("[home, Signal: Excellent, Security: [WPA2-PSK-CCMP][ESS], cafe, Signal: Excellent, Security: [ESS], "
                + "lab, Signal: Excellent, Security: ]", state.AvailableNetworks.toString());
        assertTrue(state.AvailableNetworks.get(0).IsCurrent);
        assertFalse(state.AvailableNetworks.get(1).IsCurrent);
        // The secure flags come out as true, false, true for home, cafe and lab, and cafe's
        // capabilities are only [ESS].
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(state.AvailableNetworks.get(0).IsSecure,
                state.AvailableNetworks.get(1).IsSecure, state.AvailableNetworks.get(2).IsSecure));
        // A disabling broadcast also gives null, so the advanced controller reports only settled
        // states too.
        assertNull(controller.getStateFromIntent(stateChanged(WifiManager.WIFI_STATE_DISABLING)));

        // results that come after Wi-Fi went off give no networks
        assertTrue(controller.setState(new WifiSettings()));
        state = (WifiSettings) controller.getStateFromIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertFalse(state.IsEnabled);
        assertTrue(state.AvailableNetworks.isEmpty());
    }

    @Test
    public void signalLevelsAreNamedFromPoorToExcellent() {
        // The numeric argument 0 becomes SignalLevel 1 and is named Poor; 1 is named Fair and 3
        // Excellent.
        assertEquals(1, new WifiNetworkData("cafe", false, 0, "[ESS]").SignalLevel);
        assertEquals("Poor", new WifiNetworkData("cafe", false, 0, "[ESS]").SignalStrength);
        assertEquals("Fair", new WifiNetworkData("cafe", false, 1, "[ESS]").SignalStrength);
        assertEquals("Excellent", new WifiNetworkData("cafe", false, 3, "[ESS]").SignalStrength);
        // The static lookup with 5 also gives Poor.
        assertEquals(WifiSignalStrength.Poor, WifiNetworkData.getSignalStrength(5));
    }
}
