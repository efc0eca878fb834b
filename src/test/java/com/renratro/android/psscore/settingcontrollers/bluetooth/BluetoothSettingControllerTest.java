/*
 * Covers BluetoothSettingController, BluetoothAdvancedSettingsController and
 * BluetoothDevicesManager on Robolectric's shadow Bluetooth adapter. The simple controller
 * switches Bluetooth and maps state-change intents to true, false or null. The advanced controller
 * builds BluetoothSettings, with paired and found devices, from the intents it is given. The
 * manager keeps connected addresses so that new instances read them back, and broadcasts a change
 * intent that the advanced controller's filter includes.
 */
package com.renratro.android.psscore.settingcontrollers.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow adapter; the tests set its bonded devices and enabled state through shadowOf.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private static Intent stateChanged(int state) {
        return new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state);
    }

    /**
     * BluetoothClass is made through its CREATOR from a parcel holding only the class int.
     * setDataPosition(0) rewinds the parcel so createFromParcel reads that int back.
     */
    private static BluetoothDevice device(String address, String name, int bluetoothClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(bluetoothClass);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        return device;
    }

    @Test
    public void controllerSwitchesBluetoothAndReportsOnlySettledStates() {
        BluetoothSettingController controller = new BluetoothSettingController(app);
        // setState returns true, and getState then reports the new setting, first off and then on.
        assertTrue(controller.setState(false));
        assertEquals(false, controller.getState());
        assertTrue(controller.setState(true));
        assertEquals(true, controller.getState());
        assertEquals(true, controller.getStateFromIntent(stateChanged(BluetoothAdapter.STATE_ON)));
        assertEquals(false, controller.getStateFromIntent(stateChanged(BluetoothAdapter.STATE_OFF)));
        // Transitional states such as TURNING_ON, and intents with other actions, give null, so
        // only settled ON or OFF are reported.
        assertNull(controller.getStateFromIntent(stateChanged(BluetoothAdapter.STATE_TURNING_ON)));
        assertNull(controller.getStateFromIntent(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)));
    }

    @Test
    public void advancedControllerListsPairedAndFoundDevices() throws Exception {
        BluetoothDevice headset = device("00:11:22:33:44:55", "Headset", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET);
        shadowOf(adapter).setBondedDevices(Collections.singleton(headset));
        shadowOf(adapter).setEnabled(true);
        // The headset is marked connected before the controller is made, so the paired entry below
        // reports IsConnected.
        new BluetoothDevicesManager(app).deviceConnected(headset);
        BluetoothAdvancedSettingsController controller = new BluetoothAdvancedSettingsController(app);
        // The filter must include the manager's change action, or connection changes would never
        // reach the controller.
        assertTrue(controller.getIntentFilter().hasAction(BluetoothDevicesManager.mBluetoothConnectedDevicesChangedIntent));

        // turning on starts a scan
        BluetoothSettings state = (BluetoothSettings) controller.getStateFromIntent(stateChanged(BluetoothAdapter.STATE_ON));
        assertTrue(state.IsEnabled);
        assertTrue(state.IsDiscovering);
        BluetoothSettings.BluetoothDeviceInfo paired = state.PairedDevices.get(0);
        assertEquals("Headset", paired.Name);
        assertTrue(paired.IsConnected);
        assertEquals(BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET, paired.DeviceClass);
        assertEquals(BluetoothClass.Device.Major.AUDIO_VIDEO, paired.MajorDeviceClass);

        // A found device with no name and an RSSI of -60. The main looper must run before the
        // controller's receiver sees it.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("66:77:88:99:AA:BB", null, BluetoothClass.Device.PHONE_SMART))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling ends the scan on the shadow adapter, in line with the DISCOVERY_FINISHED
        // intent passed next, which must report IsDiscovering as false.
        adapter.cancelDiscovery();
        state = (BluetoothSettings) controller.getStateFromIntent(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertFalse(state.IsDiscovering);
        BluetoothSettings.BluetoothDeviceInfo found = state.AvailableDevices.get(0);
        assertEquals("66:77:88:99:AA:BB", found.Address);
        // A null name shows as "Unnamed device", and the major class PHONE comes from the
        // PHONE_SMART device class.
        assertEquals("Unnamed device", found.Name);
        assertEquals(-60, found.RSSI);
        assertEquals(BluetoothClass.Device.Major.PHONE, found.MajorDeviceClass);
        // TURNING_OFF is not a settled state, so no settings come back.
        assertNull(controller.getStateFromIntent(stateChanged(BluetoothAdapter.STATE_TURNING_OFF)));
        controller.close();

        // switched off: no lists
        shadowOf(adapter).setEnabled(false);
        // With the adapter off, a change intent still yields settings, with IsEnabled false and an
        // empty paired list, even though a bonded device is still set.
        state = (BluetoothSettings) controller.getStateFromIntent(new Intent(BluetoothDevicesManager.mBluetoothConnectedDevicesChangedIntent));
        assertFalse(state.IsEnabled);
        assertTrue(state.PairedDevices.isEmpty());
        // a controller that never scanned closes too
        new BluetoothAdvancedSettingsController(app).close();
    }

    @Test
    public void devicesManagerKeepsConnectedAddressesAcrossInstancesAndBroadcastsChanges() {
        BluetoothDevice headset = device("00:11:22:33:44:55", "Headset", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET);
        // A fresh application starts with no connected addresses.
        assertEquals(0, new BluetoothDevicesManager(app).getConnectedDevices().length);
        // The same device is connected twice from separate instances, yet only one address is
        // stored.
        new BluetoothDevicesManager(app).deviceConnected(headset);
        new BluetoothDevicesManager(app).deviceConnected(headset);
        assertArrayEquals(new String[] {"00:11:22:33:44:55"}, new BluetoothDevicesManager(app).getConnectedDevices());
        new BluetoothDevicesManager(app).deviceDisconnected(headset);
        BluetoothDevicesManager manager = new BluetoothDevicesManager(app);
        assertEquals(0, manager.getConnectedDevices().length);
        long changes = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> BluetoothDevicesManager.mBluetoothConnectedDevicesChangedIntent.equals(intent.getAction()))
                .count();
        // Three calls, the second of which leaves the set unchanged, give exactly two change
        // broadcasts.
        assertEquals(2, changes);
    }
}
