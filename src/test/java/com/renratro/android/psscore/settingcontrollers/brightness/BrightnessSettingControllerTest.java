/*
 * Checks the brightness controller against Robolectric's system settings. Percentages passed to
 * setState land as raw SCREEN_BRIGHTNESS values and read back as percentages, out-of-range input
 * is clamped, and auto mode leaves the stored level alone. A second test registers the listener
 * service, collects the broadcast it sends, and has the controller turn that intent into a
 * BrightnessSettings.
 */
package com.renratro.android.psscore.settingcontrollers.brightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrightnessSettingControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final BrightnessListenerService listener = new BrightnessListenerService();
    /**
     * JUnit makes a new test instance for each test, so each test gets its own listener, and this
     * controller is wired to that same listener.
     */
    private final BrightnessSettingController controller = new BrightnessSettingController(app, listener);

    /**
     * Builds the map that setState takes, with the percentage under Brightness and the mode flag
     * under IsAutoBrightness.
     */
    private static Map<String, Object> brightness(int percent, boolean auto) {
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("Brightness", percent);
        state.put("IsAutoBrightness", auto);
        return state;
    }

    @Test
    public void controllerSetsAndReadsBrightnessInPercent() throws Exception {
        assertTrue(controller.setState(brightness(50, false)));
        // Half of the range is stored as raw 127; the raw maximum, 255, is pinned further down.
        assertEquals(127, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        BrightnessSettings state = (BrightnessSettings) controller.getState();
        assertEquals(50, state.Brightness);
        assertFalse(state.IsAutoBrightness);
        // Every percentage from 1 to 100 must survive the trip to the raw value and back, so
        // rounding can't drift by a step in either direction.
        for (int percent = 1; percent <= 100; percent++) {
            controller.setState(brightness(percent, false));
            assertEquals(percent, ((BrightnessSettings) controller.getState()).Brightness);
        }

        // out of range: 1..100
        controller.setState(brightness(0, false));
        // 0% is raised to raw 2 rather than stored as 0, and 150% is cut to the raw maximum 255.
        assertEquals(2, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        controller.setState(brightness(150, false));
        assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

        // auto mode keeps the manual level
        controller.setState(brightness(10, true));
        // Trace: setState(10, auto) leaves the raw value at the 255 written for 150%, so getState
        // reports 100, not 10.
        state = (BrightnessSettings) controller.getState();
        assertTrue(state.IsAutoBrightness);
        assertEquals(100, state.Brightness);
    }

    @Test
    public void listenerServiceBroadcastsAChangeThatTheControllerTurnsIntoState() throws Exception {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 204);
        // Raw 204 is in place before register, so the broadcast carries it, and the test expects
        // 80%.
        listener.register(app);
        Intent changed = null;
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round so
        // queued broadcasts get delivered; the last intent whose action the controller's filter
        // accepts is kept.
        for (int i = 0; i < 100 && changed == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (controller.getIntentFilter().hasAction(intent.getAction())) {
                    changed = intent;
                }
            }
        }
        // Unregistering comes before the asserts, so the listener is gone even when one of them
        // fails.
        listener.unregister();
        assertEquals(80, ((BrightnessSettings) controller.getStateFromIntent(changed)).Brightness);
        // an intent without the extras: manual mode, 0%
        BrightnessSettings empty = (BrightnessSettings) controller.getStateFromIntent(new Intent(changed.getAction()));
        assertEquals(0, empty.Brightness);
        assertFalse(empty.IsAutoBrightness);
    }
}
